/*
 * Sits at the centre of the network graph. HeroComponentImpl wraps it in DoubleCheck and hands the
 * resulting provider to both the Picasso and Retrofit factories, so image loading and API calls
 * share one client. Because of that memoization the four inputs are pulled once, on the first
 * request for a client. Later changes to what those providers would return do not reach the
 * client.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.network2.HostOverrideInterceptor;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the OkHttpClient from a cache, logging interceptor, host override interceptor and
 * preferences, each taken from its own provider.
 */
public final class OkHttpClientProviderFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Memoized in HeroComponentImpl, so only one Cache over the cache directory exists per
   * component.
   */
  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  /**
   * In HeroComponentImpl this provider is memoized, so the interceptor inside the client is the
   * same object the Repository factory receives.
   */
  private final Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider;

  private final Provider<AppPreferences> sharedPrefProvider;

  /**
   * First to fourth providers supply cache, logging interceptor, host override interceptor and
   * preferences, in that order.
   */
  public OkHttpClientProviderFactory(NetworkModule module, Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider,
      Provider<AppPreferences> sharedPrefProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.hostSelectionInterceptorProvider = hostSelectionInterceptorProvider;
    this.sharedPrefProvider = sharedPrefProvider;
  }

  @Override
  public OkHttpClient get() {
    // All four providers are queried on every get, so each client receives whatever instances they
    // return at that moment; nothing is cached here.
    return provideOkHttpClient(module, cacheProvider.get(), loggingInterceptorProvider.get(), hostSelectionInterceptorProvider.get(), sharedPrefProvider.get());
  }

  /**
   * create and the constructor are interchangeable; HeroComponentImpl uses create.
   */
  @SuppressWarnings("NullableProblems")
  public static OkHttpClientProviderFactory create(NetworkModule module,
      Provider<Cache> cacheProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider, Provider<AppPreferences> sharedPrefProvider) {
    return new OkHttpClientProviderFactory(module, cacheProvider, loggingInterceptorProvider, hostSelectionInterceptorProvider, sharedPrefProvider);
  }

  @SuppressWarnings("unused")
  public static OkHttpClient provideOkHttpClient(NetworkModule module, Cache cache,
      HttpLoggingInterceptor interceptor, HostOverrideInterceptor hostOverrideInterceptor, AppPreferences appPreferences) {
    // A null client from the module is turned into a NullPointerException here rather than handed
    // to Picasso or Retrofit.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(cache, interceptor, hostOverrideInterceptor, appPreferences));
  }
}
