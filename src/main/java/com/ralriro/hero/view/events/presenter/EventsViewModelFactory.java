package com.ralriro.hero.view.events.presenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

/**
 * Builds EventsViewModel in two steps: construct it, then set its dispatcher field.
 */
public final class EventsViewModelFactory implements Provider<EventsViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<LocalBroadcastManager> dependencyProvider;

  public EventsViewModelFactory(Provider<Repository> repositoryProvider,
      Provider<LocalBroadcastManager> dependencyProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public EventsViewModel get() {
    // The constructor runs first, so it cannot see localBroadcastManager; the field is set only
    // afterwards.
    EventsViewModel instance = newInstance(repositoryProvider.get());
    // Without this step the view model keeps the field's default.
    EventsViewModelMembersInjector.injectDispatcher(instance, dependencyProvider.get());
    return instance;
  }

  public static EventsViewModelFactory create(Provider<Repository> repositoryProvider,
      Provider<LocalBroadcastManager> dependencyProvider) {
    return new EventsViewModelFactory(repositoryProvider, dependencyProvider);
  }

  /**
   * Returns an instance whose localBroadcastManager has not been set.
   */
  public static EventsViewModel newInstance(Repository repository) {
    return new EventsViewModel(repository);
  }
}
