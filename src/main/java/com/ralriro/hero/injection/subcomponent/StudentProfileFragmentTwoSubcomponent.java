/*
 * Declares a second Dagger Android injector for StudentProfileFragment, this one with a nested
 * Builder factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_profile.StudentProfileFragment;

import dagger.android.AndroidInjector;

public interface StudentProfileFragmentTwoSubcomponent extends AndroidInjector<StudentProfileFragment> {
  interface Builder extends AndroidInjector.Factory<StudentProfileFragment> { }
}
