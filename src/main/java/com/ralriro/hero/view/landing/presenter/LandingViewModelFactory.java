/*
 * Builds LandingViewModel objects from an injected Provider of Repository. get() pulls a
 * Repository and hands it to the static newInstance, which callers holding a Repository can also
 * call directly.
 */
package com.ralriro.hero.view.landing.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class LandingViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public LandingViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static LandingViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new LandingViewModelFactory(repositoryProvider);
  }

  public static LandingViewModel newInstance(Repository repository) {
    return new LandingViewModel(repository);
  }

  @Override
  public LandingViewModel get() {
    // Each call makes a new LandingViewModel, built on whatever Repository the provider returns at
    // that moment.
    return newInstance(repositoryProvider.get());
  }
}
