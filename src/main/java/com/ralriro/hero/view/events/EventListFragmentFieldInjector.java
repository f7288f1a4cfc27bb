/*
 * Three order-independent static setters write EventListFragment's broadcast manager, factory and
 * preferences straight into its fields, with no null check.
 */
package com.ralriro.hero.view.events;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets EventListFragment fields directly. A repeated call replaces the earlier value.
 */
public final class EventListFragmentFieldInjector {
  /**
   * Stores the dispatcher in localBroadcastManager.
   */
  public static void injectLocalBroadcastManager(EventListFragment instance,
      LocalBroadcastManager dispatcher) {
    instance.localBroadcastManager = dispatcher;
  }

  public static void injectViewModelFactory(EventListFragment instance,
      ViewModelFactory viewModelFactory) {
    // Every field on this fragment is unprefixed, unlike EventDetailFragment's mViewModelFactory
    // and mLocalBroadcastManager.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(EventListFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
