package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.network2.HostOverrideInterceptor;

import javax.inject.Provider;

/**
 * Provides the HostOverrideInterceptor from NetworkModule's host selection method.
 */
public final class ModuleInstanceFactory implements Provider<HostOverrideInterceptor> {
  private final NetworkModule module;

  public ModuleInstanceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HostOverrideInterceptor get() {
    // Calls the module on every get; this factory keeps no instance.
    return provideInstance(module);
  }

  @SuppressWarnings("NullableProblems")
  public static ModuleInstanceFactory create(NetworkModule module) {
    return new ModuleInstanceFactory(module);
  }

  @SuppressWarnings("unused")
  public static HostOverrideInterceptor provideInstance(NetworkModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideHostSelectionInterceptor());
  }
}
