/*
 * HeroComponentImpl does not wrap this in DoubleCheck; it is read only inside the memoized
 * OkHttpClient factory, so one interceptor is requested, when the client is first built.
 */
package com.ralriro.hero.injection.subcomponent;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the HttpLoggingInterceptor from NetworkModule.
 */
public final class HttpLoggingInterceptorProviderFactory implements Provider<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public HttpLoggingInterceptorProviderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Calls the module on every get; no instance is kept here.
    return provideHttpLoggingInterceptor(module);
  }

  @SuppressWarnings("NullableProblems")
  public static HttpLoggingInterceptorProviderFactory create(NetworkModule module) {
    return new HttpLoggingInterceptorProviderFactory(module);
  }

  @SuppressWarnings("unused")
  public static HttpLoggingInterceptor provideHttpLoggingInterceptor(NetworkModule module) {
    // A null from the module becomes a NullPointerException instead of reaching the client
    // builder.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideHttpLoggingInterceptor());
  }
}
