/*
 * A static setter stores a ViewModelFactory in mViewModelFactory of a StudentRecognitionsFragment
 * by direct field write, so that field must stay package-visible.
 */
package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentRecognitionsFragmentInjector {
  /**
   * Sets only the factory of StudentRecognitionsFragment.
   */
  public static void injectViewModelFactory(StudentRecognitionsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
