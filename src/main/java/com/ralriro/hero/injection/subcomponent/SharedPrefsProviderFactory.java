/*
 * Exposes AppModule's AppPreferences as a Provider; note that the static method here is
 * provideSharedPrefs while the module method it calls is provideSharedPref.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.AppPreferences;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SharedPrefsProviderFactory implements Provider {
  private final AppModule module;

  public SharedPrefsProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppPreferences get() {
    return provideSharedPrefs(module);
  }

  public static SharedPrefsProviderFactory create(AppModule module) {
    return new SharedPrefsProviderFactory(module);
  }

  public static AppPreferences provideSharedPrefs(AppModule instance) {
    // Throws a NullPointerException if the module returns null, so callers never receive a null
    // AppPreferences.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSharedPref());
  }
}
