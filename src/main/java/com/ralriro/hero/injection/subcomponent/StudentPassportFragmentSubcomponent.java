/*
 * Declares the Dagger Android injector for StudentPassportFragment, together with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.StudentPassportFragment;

import dagger.android.AndroidInjector;

public interface StudentPassportFragmentSubcomponent extends AndroidInjector<StudentPassportFragment> {
  interface Builder extends AndroidInjector.Factory<StudentPassportFragment> { }
}
