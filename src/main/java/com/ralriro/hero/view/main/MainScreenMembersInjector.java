package com.ralriro.hero.view.main;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class MainScreenMembersInjector {
  /**
   * Sets viewModelFactory on MainFragment; each call overwrites the field without any null check.
   */
  public static void injectPreferences(MainFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectRouter(MainFragment instance, AppPreferences navigator) {
    instance.sharedPref = navigator;
  }
}
