package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class StudentPassportFragmentInjector {
  /**
   * Each method sets a single field. All three must run before the fragment uses repository,
   * mViewModelFactory or sharedPref.
   */
  public static void injectRepository(StudentPassportFragment instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectViewModelFactory(StudentPassportFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(StudentPassportFragment instance,
      AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
