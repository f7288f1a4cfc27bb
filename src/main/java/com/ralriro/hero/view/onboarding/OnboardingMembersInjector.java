package com.ralriro.hero.view.onboarding;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class OnboardingMembersInjector {
  /**
   * Writes the field sharedPrefs on CreateAccountFragment; the value is stored as given, null
   * included.
   */
  public static void injectRouter(CreateAccountFragment instance, AppPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectPreferences(CreateAccountFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
