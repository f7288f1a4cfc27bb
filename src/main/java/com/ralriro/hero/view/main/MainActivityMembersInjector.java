/*
 * Two static setters each write one MainActivity field directly: the factory goes to
 * mViewModelFactory and the preferences to sharedPref. Neither reads the other, so call order does
 * not matter.
 */
package com.ralriro.hero.view.main;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class MainActivityMembersInjector {
  public static void injectViewModelFactory(MainActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(MainActivity instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
