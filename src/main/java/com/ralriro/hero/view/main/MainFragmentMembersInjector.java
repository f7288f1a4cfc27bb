/*
 * Two independent static setters give MainFragment its view-model factory and preferences by
 * direct field assignment.
 */
package com.ralriro.hero.view.main;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class MainFragmentMembersInjector {
  /**
   * Sets viewModelFactory on MainFragment; each call overwrites the field without any null check.
   */
  public static void injectViewModelFactory(MainFragment instance,
      ViewModelFactory viewModelFactory) {
    // The field written is mViewModelFactory.
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(MainFragment instance, AppPreferences sharedPref) {
    // The preferences go to the unprefixed sharedPref.
    instance.sharedPref = sharedPref;
  }
}
