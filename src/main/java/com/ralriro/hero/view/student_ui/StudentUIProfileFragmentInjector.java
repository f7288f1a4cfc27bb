/*
 * Fills three fields of a StudentUIProfileFragment by direct assignment: the repository, the
 * view-model factory and the preferences, each in its own static method. The three calls can run
 * in any order, but all must finish before the fragment uses those fields.
 */
package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class StudentUIProfileFragmentInjector {
  public static void injectRepository(StudentUIProfileFragment instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectViewModelFactory(StudentUIProfileFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(StudentUIProfileFragment instance,
      AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
