/*
 * Supplies ComplianceViewModel instances through the Provider interface. create wraps a Repository
 * provider, and each get call asks that provider for a Repository and hands it to newInstance.
 */
package com.ralriro.hero.view.compliance.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class ComplianceViewModelFactory implements Provider<ComplianceViewModel> {
  private final Provider<Repository> repositoryProvider;

  public ComplianceViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ComplianceViewModel get() {
    // A new view model is built on every call, and nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static ComplianceViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new ComplianceViewModelFactory(repositoryProvider);
  }

  public static ComplianceViewModel newInstance(Repository repository) {
    return new ComplianceViewModel(repository);
  }
}
