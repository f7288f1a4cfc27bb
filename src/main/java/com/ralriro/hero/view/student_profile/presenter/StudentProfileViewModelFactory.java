/*
 * Builds StudentProfileViewModel objects for a dependency-injection graph. It holds a Provider of
 * Repository, and each get call asks that provider for a repository and passes it to the
 * view-model constructor.
 */
package com.ralriro.hero.view.student_profile.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class StudentProfileViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public StudentProfileViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StudentProfileViewModel get() {
    // Each get builds a new view model. Whether the repository is shared between them depends on
    // the provider.
    return newInstance(repositoryProvider.get());
  }

  public static StudentProfileViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new StudentProfileViewModelFactory(repositoryProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a Repository.
   */
  public static StudentProfileViewModel newInstance(Repository repository) {
    return new StudentProfileViewModel(repository);
  }
}
