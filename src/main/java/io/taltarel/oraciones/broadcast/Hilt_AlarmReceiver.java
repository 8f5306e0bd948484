/*
 * A receiver has no hook before onReceive, so the context passed there is the first place the
 * application component can be looked up. Subclasses have to call super.onReceive before they
 * touch injected fields.
 */
package io.taltarel.oraciones.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for AlarmReceiver: injects it from the application's component on its first broadcast.
 */
public abstract class Hilt_AlarmReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  /**
   * Double-checked: the volatile read skips the lock on every later broadcast, and the re-check
   * inside stops two concurrent first broadcasts from both injecting.
   */
  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((AlarmReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectAlarmReceiver(UnsafeCasts.<AlarmReceiver>unsafeCast(this));
          // The flag is set only after the call returns, so if injection throws, the next
          // broadcast tries again.
          injected = true;
        }
      }
    }
  }

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
