/*
 * Gives BaseApplication its singleton dependency graph: the component manager holds a supplier
 * that builds the singleton component with this application as its context. onCreate injects the
 * application from that component, and every other entry point reaches the same graph through
 * generatedComponent().
 */
package io.taltarel.oraciones;

import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import io.taltarel.firebasemodule.FirebaseApplication;

/**
 * Hilt's base for BaseApplication: it stands on FirebaseApplication, creates the singleton component
 * (DaggerBaseApplication_HiltComponents_SingletonC, which dagger-compiler generates) and injects the application.
 */
public abstract class Hilt_BaseApplication extends FirebaseApplication implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The supplier only builds a component; Hilt's ApplicationComponentManager calls it on the first
   * request and keeps the result, so callers go through componentManager() or
   * generatedComponent().
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerBaseApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BaseApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting before super.onCreate means the fields are already set when
    // FirebaseApplication.onCreate runs and when BaseApplication continues after its own super
    // call.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag is set first, so a repeated call does nothing.
    if (!injected) {
      injected = true;
      ((BaseApplication_GeneratedInjector) generatedComponent()).injectBaseApplication(UnsafeCasts.<BaseApplication>unsafeCast(this));
    }
  }
}
