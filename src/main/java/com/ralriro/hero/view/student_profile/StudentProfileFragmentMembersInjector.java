/*
 * One static setter fills the mViewModelFactory of a StudentProfileFragment. The field is written
 * directly, so it must stay visible within this package.
 */
package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentProfileFragmentMembersInjector {
  /**
   * Stores the factory on StudentProfileFragment as given, replacing any earlier value.
   */
  public static void injectViewModelFactory(StudentProfileFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
