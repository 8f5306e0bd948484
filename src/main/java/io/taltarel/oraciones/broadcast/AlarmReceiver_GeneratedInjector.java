/*
 * Holds the one method the singleton component uses to fill AlarmReceiver's injected members.
 * Hilt_AlarmReceiver casts the component found from the broadcast's context to this interface and
 * calls it.
 */
package io.taltarel.oraciones.broadcast;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Installed in SingletonComponent: a broadcast receiver is injected from the application's component.
 */
@OriginatingElement(
    topLevelClass = AlarmReceiver.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface AlarmReceiver_GeneratedInjector {
  void injectAlarmReceiver(AlarmReceiver alarmReceiver);
}
