package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentUIActivityInjector {
  public static void injectDependency(StudentUIActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * Despite its name, this stores AppPreferences into the activity's navigator field, not a
   * factory.
   */
  public static void injectViewModelFactory(StudentUIActivity instance,
      AppPreferences navigator) {
    instance.navigator = navigator;
  }
}
