package com.ralriro.hero.view.events;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets EventListFragment fields directly. A repeated call replaces the earlier value.
 */
public final class EventsDetailFieldInjector {
  /**
   * Stores the dispatcher in localBroadcastManager.
   */
  public static void injectDispatcher(EventListFragment instance,
      LocalBroadcastManager dispatcher) {
    instance.localBroadcastManager = dispatcher;
  }

  public static void injectAnalytics(EventListFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSession(EventListFragment instance, AppPreferences sharedPref) {
    instance.extraDependency = sharedPref;
  }
}
