/*
 * Declares the Dagger Android injector for StudentHistoryFragment, together with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.StudentHistoryFragment;

import dagger.android.AndroidInjector;

public interface StudentHistoryFragmentSubcomponent extends AndroidInjector<StudentHistoryFragment> {
  interface Builder extends AndroidInjector.Factory<StudentHistoryFragment> { }
}
