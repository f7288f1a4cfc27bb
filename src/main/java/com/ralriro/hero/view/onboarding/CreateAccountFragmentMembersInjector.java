/*
 * Two static setters, usable in either order, give CreateAccountFragment its preferences and
 * view-model factory by assigning its fields.
 */
package com.ralriro.hero.view.onboarding;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class CreateAccountFragmentMembersInjector {
  /**
   * Writes the field mSharedPref on CreateAccountFragment; the value is stored as given, null
   * included.
   */
  public static void injectSharedPref(CreateAccountFragment instance, AppPreferences sharedPrefs) {
    instance.mSharedPref = sharedPrefs;
  }

  public static void injectViewModelFactory(CreateAccountFragment instance,
      ViewModelFactory viewModelFactory) {
    // The factory goes to mViewModelFactory, and a later call replaces the earlier one.
    instance.mViewModelFactory = viewModelFactory;
  }
}
