/*
 * One static setter writes the ViewModelFactory straight into mViewModelFactory of a
 * StudentActionsFragment, replacing any earlier value. A null passes through.
 */
package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentActionsFragmentInjector {
  /**
   * Fills the view-model factory field of StudentActionsFragment.
   */
  public static void injectViewModelFactory(StudentActionsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
