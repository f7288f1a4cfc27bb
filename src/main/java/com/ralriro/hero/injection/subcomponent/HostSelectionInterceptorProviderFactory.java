/*
 * HeroComponentImpl wraps it in DoubleCheck and passes the resulting provider to both the
 * OkHttpClient factory and the Repository factory, so get here runs once per component.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.network2.HostOverrideInterceptor;

import javax.inject.Provider;

/**
 * Provides the HostOverrideInterceptor from NetworkModule's host selection method.
 */
public final class HostSelectionInterceptorProviderFactory implements Provider<HostOverrideInterceptor> {
  private final NetworkModule module;

  public HostSelectionInterceptorProviderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HostOverrideInterceptor get() {
    // Calls the module on every get; this factory keeps no instance.
    return provideHostSelectionInterceptor(module);
  }

  @SuppressWarnings("NullableProblems")
  public static HostSelectionInterceptorProviderFactory create(NetworkModule module) {
    return new HostSelectionInterceptorProviderFactory(module);
  }

  @SuppressWarnings("unused")
  public static HostOverrideInterceptor provideHostSelectionInterceptor(NetworkModule module) {
    // A null from the module becomes a NullPointerException here instead of being passed on to the
    // client or the Repository.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideHostSelectionInterceptor());
  }
}
