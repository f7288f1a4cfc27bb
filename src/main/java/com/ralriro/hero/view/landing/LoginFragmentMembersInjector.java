/*
 * Gives LoginFragment its preferences and view-model factory through two setters with no order
 * between them; both fields are m-prefixed.
 */
package com.ralriro.hero.view.landing;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets LoginFragment fields directly. A repeated call replaces the earlier value.
 */
public final class LoginFragmentMembersInjector {
  public static void injectSharedPref(LoginFragment instance, AppPreferences sharedPref) {
    instance.mSharedPref = sharedPref;
  }

  public static void injectViewModelFactory(LoginFragment instance, ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
