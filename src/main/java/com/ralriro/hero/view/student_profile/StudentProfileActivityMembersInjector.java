package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class StudentProfileActivityMembersInjector {
  /**
   * Writes mSharedPref on StudentProfileActivity; all three setters assign one field each and
   * store nulls unchecked, so order does not matter.
   */
  public static void injectSharedPref(StudentProfileActivity instance, AppPreferences sharedPrefs) {
    instance.mSharedPref = sharedPrefs;
  }

  public static void injectViewModelFactory(StudentProfileActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectRepository(StudentProfileActivity instance, Repository repository) {
    instance.repository = repository;
  }
}
