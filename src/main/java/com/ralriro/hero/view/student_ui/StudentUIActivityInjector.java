/*
 * Sets the view-model factory and preferences fields of a StudentUIActivity by direct assignment.
 * Both calls must run before the activity reads mViewModelFactory or sharedPref.
 */
package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentUIActivityInjector {
  public static void injectViewModelFactory(StudentUIActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(StudentUIActivity instance,
      AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
