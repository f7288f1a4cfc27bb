/*
 * Fills GroupStudentsFragment's preferences, factory and repository by direct field writes, using
 * the same field names as AddStudentFragmentFieldInjector. The setters are independent of order.
 */
package com.ralriro.hero.view.groups;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

/**
 * Sets GroupStudentsFragment fields directly. Note that this fragment's field is named
 * mSharedPref, not sharedPref.
 */
public final class GroupStudentsFragmentFieldInjector {
  public static void injectSharedPref(GroupStudentsFragment instance, AppPreferences preferences) {
    instance.mSharedPref = preferences;
  }

  public static void injectViewModelFactory(GroupStudentsFragment instance,
      ViewModelFactory viewModelFactory) {
    // The factory is stored in mViewModelFactory, and like the other two setters this replaces
    // whatever was stored before.
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * Stored as given. A repeated call replaces the earlier repository.
   */
  public static void injectRepository(GroupStudentsFragment instance, Repository repository) {
    instance.repository = repository;
  }
}
