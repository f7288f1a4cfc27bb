/*
 * Two static setters place an AppPreferences and a ViewModelFactory into a GroupsFragment. Each
 * writes one field directly, so they can be called in either order.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets GroupsFragment fields. The preferences field here is mSharedPref.
 */
public final class GroupsFragmentFieldInjector {
  public static void injectSharedPref(GroupsFragment instance, AppPreferences sharedPrefs) {
    instance.mSharedPref = sharedPrefs;
  }

  public static void injectViewModelFactory(GroupsFragment instance, ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
