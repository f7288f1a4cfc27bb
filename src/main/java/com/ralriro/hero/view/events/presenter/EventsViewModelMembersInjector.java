package com.ralriro.hero.view.events.presenter;

/**
 * Assigns after construction, replacing any earlier value.
 */
public final class EventsViewModelMembersInjector {
  public static void injectDispatcher(EventsViewModel instance,
      b.o.a.a dispatcher) {
    instance.localBroadcastManager = dispatcher;
  }
}
