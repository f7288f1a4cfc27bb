/*
 * Wraps AppModule.provideLocalBroadcastManager as a Provider; no instance is kept here, so every
 * get() asks the module again and the module decides whether the same manager comes back.
 */
package com.ralriro.hero.injection.subcomponent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalBroadcastManagerProviderFactory implements Provider {
  private final AppModule module;

  public LocalBroadcastManagerProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocalBroadcastManager get() {
    return provideLocalBroadcastManager(module);
  }

  public static LocalBroadcastManagerProviderFactory create(AppModule module) {
    return new LocalBroadcastManagerProviderFactory(module);
  }

  // Static so code holding the module can obtain the manager without building a factory; a null
  // result raises a NullPointerException instead of being handed on.
  public static LocalBroadcastManager provideLocalBroadcastManager(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideLocalBroadcastManager());
  }
}
