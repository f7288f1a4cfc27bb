package com.ralriro.hero.view.events;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets fields on EventDetailFragment directly. There is no null check, and a repeated call
 * replaces the earlier value.
 */
public final class EventsActivityFieldInjector {
  /**
   * Stores the dispatcher in localBroadcastManager.
   */
  public static void injectDispatcher(EventDetailFragment instance,
      b.o.a.a dispatcher) {
    instance.localBroadcastManager = dispatcher;
  }

  public static void injectAnalytics(EventDetailFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSession(EventDetailFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
