/*
 * Hilt entry point in the fragment component whose single method injects a PrayersFragment;
 * OriginatingElement links it to that class.
 */
package io.taltarel.oraciones.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PrayersFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PrayersFragment_GeneratedInjector {
  void injectPrayersFragment(PrayersFragment prayersFragment);
}
