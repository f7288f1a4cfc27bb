/*
 * Sets the localBroadcastManager field on an already built EventsViewModel;
 * EventsViewModelFactory.get calls it right after construction.
 */
package com.ralriro.hero.view.events.presenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class EventsViewModelMembersInjector {
  public static void injectLocalBroadcastManager(EventsViewModel instance,
      LocalBroadcastManager dispatcher) {
    instance.localBroadcastManager = dispatcher;
  }
}
