/*
 * Declares the single call a component uses to fill in a BaseApplication's injected members.
 */
package io.taltarel.oraciones;

public interface BaseApplication_GeneratedInjector {
  void injectBaseApplication(BaseApplication baseApplication);
}
