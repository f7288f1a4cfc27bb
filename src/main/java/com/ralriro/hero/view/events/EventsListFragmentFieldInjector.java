/*
 * Gives EventsListFragment its view-model factory and preferences; unlike EventListFragment, it
 * receives no broadcast manager.
 */
package com.ralriro.hero.view.events;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets EventsListFragment fields directly. A null argument is stored as-is.
 */
public final class EventsListFragmentFieldInjector {
  public static void injectViewModelFactory(EventsListFragment instance,
      ViewModelFactory viewModelFactory) {
    // Writes the m-prefixed mViewModelFactory, while the preferences field is unprefixed.
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * A later call overwrites the earlier preferences.
   */
  public static void injectSharedPref(EventsListFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
