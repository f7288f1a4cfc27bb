package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentSummaryFragmentInjector {
  /**
   * Targets StudentRecognitionsFragment, whatever the class name suggests, and sets only its
   * factory.
   */
  public static void injectViewModelFactory(StudentRecognitionsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
