/*
 * Dagger-style provider that builds a ViewModelFactory from a provided map of ViewModel classes to
 * their providers. get asks the map provider on each call and builds a new factory, so no instance
 * is cached here.
 */
package com.ralriro.hero.injection;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Provider<ViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    this.viewModelFactoriesProvider = viewModelFactoriesProvider;
  }

  @Override
  public ViewModelFactory get() {
    return newViewModelFactory(viewModelFactoriesProvider.get());
  }

  public static ViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoriesProvider) {
    return new ViewModelFactory_Factory(viewModelFactoriesProvider);
  }

  /**
   * Static builder usable without a provider; it passes the map straight to the constructor.
   */
  public static ViewModelFactory newViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelFactories) {
    return new ViewModelFactory(viewModelFactories);
  }
}
