/*
 * Produces GroupsViewModel objects through the Provider interface. Each get call fetches a
 * Repository from the stored provider and passes it to newInstance, which only calls the
 * constructor.
 */
package com.ralriro.hero.view.groups.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class GroupsViewModelFactory implements Provider<GroupsViewModel> {
  private final Provider<Repository> repositoryProvider;

  public GroupsViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GroupsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * Gives the same result as the public constructor.
   */
  public static GroupsViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new GroupsViewModelFactory(repositoryProvider);
  }

  public static GroupsViewModel newInstance(Repository repository) {
    return new GroupsViewModel(repository);
  }
}
