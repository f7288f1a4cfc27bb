package com.ralriro.hero.injection.subcomponent;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the HttpLoggingInterceptor from NetworkModule.
 */
public final class ModuleTypeFactory implements Provider<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public ModuleTypeFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Calls the module on every get; no instance is kept here.
    return provideType(module);
  }

  @SuppressWarnings("NullableProblems")
  public static ModuleTypeFactory create(NetworkModule module) {
    return new ModuleTypeFactory(module);
  }

  @SuppressWarnings("unused")
  public static HttpLoggingInterceptor provideType(NetworkModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideHttpLoggingInterceptor());
  }
}
