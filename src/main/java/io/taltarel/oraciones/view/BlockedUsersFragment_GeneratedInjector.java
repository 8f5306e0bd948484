/*
 * Hilt entry point installed in the fragment component; its single method is how that component
 * injects a BlockedUsersFragment, and OriginatingElement ties it to that fragment class.
 */
package io.taltarel.oraciones.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BlockedUsersFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BlockedUsersFragment_GeneratedInjector {
  void injectBlockedUsersFragment(BlockedUsersFragment blockedUsersFragment);
}
