/*
 * Fills MessageCenterFragment's broadcast manager, view-model factory and preferences, each with
 * one field assignment and no null check.
 */
package com.ralriro.hero.view.parent_ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class MessageCenterFragmentMembersInjector {
  /**
   * Stores the manager in localBroadcastManager on MessageCenterFragment; the three setters
   * are independent of order.
   */
  public static void injectLocalBroadcastManager(MessageCenterFragment instance,
      LocalBroadcastManager localBroadcastManager) {
    instance.localBroadcastManager = localBroadcastManager;
  }

  public static void injectViewModelFactory(MessageCenterFragment instance,
      ViewModelFactory viewModelFactory) {
    // All three fields are unprefixed (localBroadcastManager, viewModelFactory and sharedPref), so
    // a field renamed on the fragment must be renamed here too.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(MessageCenterFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
