/*
 * Replaces ReadingFragment's inject hook without calling super, so only DailyPrayerFragment's
 * injector runs, through the component generatedComponent returns; the private flag allows one
 * injection however often the hook runs.
 */
package io.taltarel.oraciones.view;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for DailyPrayerFragment: ReadingFragment already builds the fragment component; this injects DailyPrayerFragment through it.
 */
public abstract class Hilt_DailyPrayerFragment extends ReadingFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DailyPrayerFragment_GeneratedInjector) this.generatedComponent()).injectDailyPrayerFragment(UnsafeCasts.<DailyPrayerFragment>unsafeCast(this));
    }
  }
}
