/*
 * Fills EventDetailFragment's broadcast manager, view-model factory and preferences through three
 * static setters that can run in any order, each one a single field write.
 */
package com.ralriro.hero.view.events;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets fields on EventDetailFragment directly. There is no null check, and a repeated call
 * replaces the earlier value.
 */
public final class EventDetailFragmentFieldInjector {
  /**
   * Stores the dispatcher in mLocalBroadcastManager.
   */
  public static void injectLocalBroadcastManager(EventDetailFragment instance,
      LocalBroadcastManager dispatcher) {
    instance.mLocalBroadcastManager = dispatcher;
  }

  public static void injectViewModelFactory(EventDetailFragment instance,
      ViewModelFactory viewModelFactory) {
    // The factory goes to the m-prefixed mViewModelFactory, while the preferences field below is
    // the unprefixed sharedPref.
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(EventDetailFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
