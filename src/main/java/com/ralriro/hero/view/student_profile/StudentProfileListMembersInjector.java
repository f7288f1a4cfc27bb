package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentProfileListMembersInjector {
  /**
   * Sets sharedPref on ScheduleFragment; this and injectPreferences write separate fields, so
   * either may run first.
   */
  public static void injectRouter(ScheduleFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectPreferences(ScheduleFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
