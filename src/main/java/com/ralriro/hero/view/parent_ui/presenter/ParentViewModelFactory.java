/*
 * Builds ParentViewModel objects. get() takes a Repository from the stored Provider and forwards
 * it to the static newInstance, which can also be called on its own.
 */
package com.ralriro.hero.view.parent_ui.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class ParentViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public ParentViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static ParentViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new ParentViewModelFactory(repositoryProvider);
  }

  public static ParentViewModel newInstance(Repository repository) {
    return new ParentViewModel(repository);
  }

  @Override
  public ParentViewModel get() {
    // Every call returns a new ParentViewModel built from the provider's current Repository.
    return newInstance(repositoryProvider.get());
  }
}
