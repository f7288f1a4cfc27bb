/*
 * Builds EventsViewModel objects in two steps. The Repository goes through the constructor, then
 * EventsViewModelMembersInjector sets a LocalBroadcastManager on the finished object. Both
 * dependencies come from providers held by this factory and are resolved again on each get call.
 */
package com.ralriro.hero.view.events.presenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class EventsViewModelFactory implements Provider<EventsViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public EventsViewModelFactory(Provider<Repository> repositoryProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public EventsViewModel get() {
    // The constructor step must come first, because the field can only be set once the instance
    // exists.
    EventsViewModel instance = newInstance(repositoryProvider.get());
    EventsViewModelMembersInjector.injectLocalBroadcastManager(instance, localBroadcastManagerProvider.get());
    return instance;
  }

  public static EventsViewModelFactory create(Provider<Repository> repositoryProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new EventsViewModelFactory(repositoryProvider, localBroadcastManagerProvider);
  }

  public static EventsViewModel newInstance(Repository repository) {
    return new EventsViewModel(repository);
  }
}
