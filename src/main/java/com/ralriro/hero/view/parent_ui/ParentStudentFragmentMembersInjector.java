/*
 * Static setters that hand a ParentStudentFragment its view-model factory, repository and
 * preferences. The caller passes a built fragment and each value. Every method writes a separate
 * field, so they may run in any order.
 */
package com.ralriro.hero.view.parent_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class ParentStudentFragmentMembersInjector {
  /**
   * Targets ParentStudentFragment; each method writes one field directly, so those fields must
   * remain visible within this package.
   */
  public static void injectViewModelFactory(ParentStudentFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRepository(ParentStudentFragment instance, Repository repository) {
    instance.repository = repository;
  }

  /**
   * A null is stored as given, and an earlier value is overwritten.
   */
  public static void injectSharedPref(ParentStudentFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
