/*
 * Declares the Dagger Android injector for StudentUIProfileFragment, with a nested Builder factory
 * that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.StudentUIProfileFragment;

import dagger.android.AndroidInjector;

public interface StudentUIProfileFragmentSubcomponent extends AndroidInjector<StudentUIProfileFragment> {
  interface Builder extends AndroidInjector.Factory<StudentUIProfileFragment> { }
}
