/*
 * Declares a Dagger Android injector for StudentProfileFragment whose nested factory type is named
 * Factory rather than Builder.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_profile.StudentProfileFragment;

import dagger.android.AndroidInjector;

public interface StudentProfileFragmentSubcomponent extends AndroidInjector<StudentProfileFragment> {

    interface Factory extends AndroidInjector.Factory<StudentProfileFragment> {}
}
