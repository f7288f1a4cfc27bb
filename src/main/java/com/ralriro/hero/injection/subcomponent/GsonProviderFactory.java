/*
 * Exposes RetrofitModule's Gson as a Provider; get() routes to the static provideGson, which asks
 * the module afresh on each call and throws if the module returns null.
 */
package com.ralriro.hero.injection.subcomponent;

import com.google.gson.Gson;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GsonProviderFactory implements Provider {
  private final RetrofitModule module;

  public GsonProviderFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static GsonProviderFactory create(RetrofitModule module) {
    return new GsonProviderFactory(module);
  }

  public static Gson provideGson(RetrofitModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideGson());
  }
}
