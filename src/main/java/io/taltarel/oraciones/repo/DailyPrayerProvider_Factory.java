/*
 * Supplies DailyPrayerProvider objects to Dagger: get asks the held Context provider for a Context
 * and passes it to newInstance, which calls the constructor. Each call to get therefore builds a
 * new DailyPrayerProvider.
 */
package io.taltarel.oraciones.repo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DailyPrayerProvider_Factory implements Factory<DailyPrayerProvider> {
  private final Provider<Context> contextProvider;

  public DailyPrayerProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DailyPrayerProvider get() {
    return newInstance(contextProvider.get());
  }

  public static DailyPrayerProvider_Factory create(Provider<Context> contextProvider) {
    return new DailyPrayerProvider_Factory(contextProvider);
  }

  /**
   * Static, so a caller that already holds a Context can build the provider without going through
   * a Provider.
   */
  public static DailyPrayerProvider newInstance(Context context) {
    return new DailyPrayerProvider(context);
  }
}
