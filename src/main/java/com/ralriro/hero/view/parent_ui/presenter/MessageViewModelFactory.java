/*
 * Builds MessageViewModel objects. get() asks the stored Provider for a Repository and passes it
 * to the static newInstance, which can also be called directly with a Repository.
 */
package com.ralriro.hero.view.parent_ui.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class MessageViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public MessageViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MessageViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new MessageViewModelFactory(repositoryProvider);
  }

  public static MessageViewModel newInstance(Repository repository) {
    return new MessageViewModel(repository);
  }

  @Override
  public MessageViewModel get() {
    // Each call creates a new MessageViewModel around the provider's current Repository.
    return newInstance(repositoryProvider.get());
  }
}
