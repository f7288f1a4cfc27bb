/*
 * Exposes AppModule's Context as a javax.inject Provider: get() and callers of the static
 * provideContext both reach the module, and Dagger's checkNotNullFromProvides throws a
 * NullPointerException if the module returns null.
 */
package com.ralriro.hero.injection.subcomponent;

import android.content.Context;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContextProviderFactory implements Provider {
  private final AppModule module;

  public ContextProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextProviderFactory create(AppModule module) {
    return new ContextProviderFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
