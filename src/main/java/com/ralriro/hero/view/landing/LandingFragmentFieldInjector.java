package com.ralriro.hero.view.landing;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets LoginFragment fields directly. A repeated call replaces the earlier value.
 */
public final class LandingFragmentFieldInjector {
  public static void injectSession(LoginFragment instance, AppPreferences sharedPref) {
    instance.mSharedPref = sharedPref;
  }

  public static void injectAnalytics(LoginFragment instance, ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
