/*
 * Supplies RssReader objects to Dagger: get takes a Context from the held provider and passes it
 * to newInstance, which calls the RssReader constructor, so every get creates a new reader.
 */
package io.taltarel.oraciones.rss;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RssReader_Factory implements Factory<RssReader> {
  private final Provider<Context> contextProvider;

  public RssReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RssReader get() {
    return newInstance(contextProvider.get());
  }

  public static RssReader_Factory create(Provider<Context> contextProvider) {
    return new RssReader_Factory(contextProvider);
  }

  public static RssReader newInstance(Context context) {
    return new RssReader(context);
  }
}
