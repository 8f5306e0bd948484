/*
 * Supplies RssViewModel objects. get asks the stored RssReader provider for a reader on each call
 * and hands it to newInstance, which just runs the constructor. create wraps the provider without
 * resolving it.
 */
package io.taltarel.oraciones.viewmodel;

import dagger.internal.Factory;

import io.taltarel.oraciones.rss.RssReader;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RssViewModel_Factory implements Factory<RssViewModel> {
  private final Provider<RssReader> rssReaderProvider;

  public RssViewModel_Factory(Provider<RssReader> rssReaderProvider) {
    this.rssReaderProvider = rssReaderProvider;
  }

  @Override
  public RssViewModel get() {
    return newInstance(rssReaderProvider.get());
  }

  public static RssViewModel_Factory create(Provider<RssReader> rssReaderProvider) {
    return new RssViewModel_Factory(rssReaderProvider);
  }

  public static RssViewModel newInstance(RssReader rssReader) {
    return new RssViewModel(rssReader);
  }
}
