/*
 * Overrides ReadingFragment's inject without calling super, so LegalFragment's injector alone
 * fills the fields, and its own flag stops repeated hook calls from injecting again.
 */
package io.taltarel.oraciones.view;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base for LegalFragment: ReadingFragment already builds the fragment component; this injects LegalFragment through it.
 */
public abstract class Hilt_LegalFragment extends ReadingFragment {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((LegalFragment_GeneratedInjector) this.generatedComponent()).injectLegalFragment(UnsafeCasts.<LegalFragment>unsafeCast(this));
    }
  }
}
