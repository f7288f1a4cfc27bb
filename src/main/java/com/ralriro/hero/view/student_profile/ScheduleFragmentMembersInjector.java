/*
 * Static setters that give a ScheduleFragment its preferences and its ViewModelFactory by direct
 * field writes, so both fields need at least package visibility.
 */
package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class ScheduleFragmentMembersInjector {
  /**
   * Sets sharedPref on ScheduleFragment; this and injectViewModelFactory write separate fields, so
   * either may run first.
   */
  public static void injectSharedPref(ScheduleFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectViewModelFactory(ScheduleFragment instance,
      ViewModelFactory viewModelFactory) {
    // Overwrites any earlier factory without checks.
    instance.viewModelFactory = viewModelFactory;
  }
}
