/*
 * HeroComponentImpl wraps this factory in DoubleCheck, so get runs once and every later request
 * reuses that first Cache, even though the directory provider it is given is not memoized.
 */
package com.ralriro.hero.injection.subcomponent;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Provides the OkHttp Cache built by NetworkModule from a directory supplied by the File provider.
 */
public final class CacheProviderFactory implements Provider<Cache> {
  private final NetworkModule module;

  private final Provider<File> fileProvider;

  public CacheProviderFactory(NetworkModule module, Provider<File> fileProvider) {
    this.module = module;
    this.fileProvider = fileProvider;
  }

  @Override
  public Cache get() {
    // The directory is requested again on every get; nothing is kept here.
    return provideCache(module, fileProvider.get());
  }

  @SuppressWarnings("NullableProblems")
  public static CacheProviderFactory create(NetworkModule module, Provider<File> fileProvider) {
    return new CacheProviderFactory(module, fileProvider);
  }

  @SuppressWarnings({"SameParameterValue", "unused"})
  public static Cache provideCache(NetworkModule module, File file) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so no
    // caller receives a null Cache.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideCache(file));
  }
}
