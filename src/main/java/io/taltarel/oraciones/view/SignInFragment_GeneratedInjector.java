/*
 * Hilt entry point installed in the fragment component whose only method injects a SignInFragment;
 * OriginatingElement ties it to that class.
 */
package io.taltarel.oraciones.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SignInFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SignInFragment_GeneratedInjector {
  void injectSignInFragment(SignInFragment signInFragment);
}
