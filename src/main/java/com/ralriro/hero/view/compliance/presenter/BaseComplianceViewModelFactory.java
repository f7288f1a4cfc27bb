/*
 * Builds BaseComplianceViewModel objects on demand. Each get call pulls a Repository from the
 * stored provider and passes it to newInstance, so every call yields a new view model.
 */
package com.ralriro.hero.view.compliance.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class BaseComplianceViewModelFactory implements Provider<BaseComplianceViewModel> {
  private final Provider<Repository> repositoryProvider;

  public BaseComplianceViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BaseComplianceViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static BaseComplianceViewModelFactory create(
      Provider<Repository> repositoryProvider) {
    return new BaseComplianceViewModelFactory(repositoryProvider);
  }

  /**
   * Static, so a caller that already holds a Repository can build the view model without going
   * through a provider.
   */
  public static BaseComplianceViewModel newInstance(Repository repository) {
    return new BaseComplianceViewModel(repository);
  }
}
