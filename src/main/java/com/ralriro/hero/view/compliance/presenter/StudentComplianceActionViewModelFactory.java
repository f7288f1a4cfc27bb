/*
 * Supplies StudentComplianceActionViewModel instances. The constructor or create stores a
 * Repository provider, and get resolves it and builds the view model through newInstance.
 */
package com.ralriro.hero.view.compliance.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class StudentComplianceActionViewModelFactory
    implements Provider<StudentComplianceActionViewModel> {
  /**
   * The provider is held instead of a Repository, so a Repository is fetched only when get runs,
   * once per call.
   */
  private final Provider<Repository> repositoryProvider;

  public StudentComplianceActionViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StudentComplianceActionViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static StudentComplianceActionViewModelFactory create(
      Provider<Repository> repositoryProvider) {
    return new StudentComplianceActionViewModelFactory(repositoryProvider);
  }

  public static StudentComplianceActionViewModel newInstance(Repository repository) {
    return new StudentComplianceActionViewModel(repository);
  }
}
