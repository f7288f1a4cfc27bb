/*
 * Builds OnboardingViewModel objects. get() asks the stored Provider for a Repository and forwards
 * it to the static newInstance, which constructs the view model and can also be used on its own.
 */
package com.ralriro.hero.view.onboarding.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class OnboardingViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public OnboardingViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static OnboardingViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new OnboardingViewModelFactory(repositoryProvider);
  }

  public static OnboardingViewModel newInstance(Repository repository) {
    return new OnboardingViewModel(repository);
  }

  @Override
  public OnboardingViewModel get() {
    // Every call returns a new OnboardingViewModel around the provider's current Repository.
    return newInstance(repositoryProvider.get());
  }
}
