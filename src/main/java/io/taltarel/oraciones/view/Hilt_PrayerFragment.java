/*
 * Takes over ReadingFragment's inject hook without a super call, so PrayerFragment's injector is
 * the one that runs, once, guarded by this class's own flag.
 */
package io.taltarel.oraciones.view;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for PrayerFragment: ReadingFragment already builds the fragment component; this injects PrayerFragment through it.
 */
public abstract class Hilt_PrayerFragment extends ReadingFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((PrayerFragment_GeneratedInjector) this.generatedComponent()).injectPrayerFragment(UnsafeCasts.<PrayerFragment>unsafeCast(this));
    }
  }
}
