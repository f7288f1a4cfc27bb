/*
 * A single static setter that gives ProfileFragment its ViewModelFactory by writing the field
 * directly, so that field must stay package-visible.
 */
package com.ralriro.hero.view.student_profile;

import com.ralriro.hero.injection.ViewModelFactory;

public final class ProfileFragmentMembersInjector {
  /**
   * Stores the factory on ProfileFragment as given; a null passes through.
   */
  public static void injectViewModelFactory(ProfileFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
