/*
 * Feeds CacheProviderFactory. HeroComponentImpl leaves this provider unmemoized, but the Cache
 * that reads it is memoized there. As a result, the directory is requested only when that single
 * Cache is first built.
 */
package com.ralriro.hero.injection.subcomponent;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

/**
 * Provides the HTTP cache directory that NetworkModule derives from a Context.
 */
public final class HttpCacheDirectoryProviderFactory implements Provider<File> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public HttpCacheDirectoryProviderFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // Context is fetched on every get and the module asked again; no directory is held by this
    // factory.
    return provideHttpCacheDirectory(module, contextProvider.get());
  }

  @SuppressWarnings("NullableProblems")
  public static HttpCacheDirectoryProviderFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new HttpCacheDirectoryProviderFactory(module, contextProvider);
  }

  @SuppressWarnings({"SameParameterValue", "unused"})
  public static File provideHttpCacheDirectory(NetworkModule module, Context context) {
    // checkNotNullFromProvides rejects a null directory from the module with a
    // NullPointerException, so the Cache factory never receives null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideHttpCacheDirectory(context));
  }
}
