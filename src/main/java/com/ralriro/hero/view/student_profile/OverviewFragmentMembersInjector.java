/*
 * Static setters through which an OverviewFragment gets its view-model factory and preferences.
 * Both fields are written directly, so they must stay visible within this package.
 */
package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class OverviewFragmentMembersInjector {
  /**
   * Sets viewModelFactory on OverviewFragment; injectSharedPref below sets sharedPref, and each
   * overwrites without checks.
   */
  public static void injectViewModelFactory(OverviewFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(OverviewFragment instance, AppPreferences sharedPref) {
    // A null is stored as given.
    instance.sharedPref = sharedPref;
  }
}
