/*
 * Builds StudentUIViewModel objects for a dependency-injection graph. A Provider of Repository is
 * held, and each get call passes a repository from it to the view-model constructor.
 */
package com.ralriro.hero.view.student_ui.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class StudentUIViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public StudentUIViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StudentUIViewModel get() {
    // A new view model is built on every call. Whether it shares a repository with earlier ones
    // depends on the provider.
    return newInstance(repositoryProvider.get());
  }

  public static StudentUIViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new StudentUIViewModelFactory(repositoryProvider);
  }

  /**
   * Static path for callers that already hold a Repository.
   */
  public static StudentUIViewModel newInstance(Repository repository) {
    return new StudentUIViewModel(repository);
  }
}
