package com.ralriro.hero.view.parent_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class ParentActivityMembersInjector {
  /**
   * Sets viewModelFactory on ParentActivity; injectSharedPref separately sets sharedPref, and
   * neither depends on the other.
   */
  public static void injectViewModelFactory(ParentActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(ParentActivity instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
