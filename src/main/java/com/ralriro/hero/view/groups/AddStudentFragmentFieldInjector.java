/*
 * Fills AddStudentFragment's preferences, factory and repository through three static setters that
 * may run in any order, each one a direct field write.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

/**
 * Sets AddStudentFragment fields directly. A later call overwrites the earlier value.
 */
public final class AddStudentFragmentFieldInjector {
  public static void injectSharedPref(AddStudentFragment instance, AppPreferences sharedPref) {
    // The preferences go to the m-prefixed mSharedPref here, not to sharedPref.
    instance.mSharedPref = sharedPref;
  }

  public static void injectViewModelFactory(AddStudentFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * Stored as given, with no null check.
   */
  public static void injectRepository(AddStudentFragment instance, Repository repository) {
    instance.repository = repository;
  }
}
