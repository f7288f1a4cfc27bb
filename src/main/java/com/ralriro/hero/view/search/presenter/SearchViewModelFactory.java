/*
 * Builds SearchViewModel objects. get() pulls a Repository from the stored Provider and passes it
 * to the static newInstance, which can also be called on its own.
 */
package com.ralriro.hero.view.search.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class SearchViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public SearchViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static SearchViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new SearchViewModelFactory(repositoryProvider);
  }

  public static SearchViewModel newInstance(Repository repository) {
    return new SearchViewModel(repository);
  }

  @Override
  public SearchViewModel get() {
    // Every call returns a new SearchViewModel built from the provider's current Repository.
    return newInstance(repositoryProvider.get());
  }
}
