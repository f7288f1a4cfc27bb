/*
 * Two independent setters write ScannerActivity's sharedPref and viewModelFactory fields by plain
 * assignment. Neither depends on the other being called first.
 */
package com.ralriro.hero.view.scanner;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class ScannerActivityMembersInjector {
  public static void injectSharedPref(ScannerActivity instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectViewModelFactory(ScannerActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
