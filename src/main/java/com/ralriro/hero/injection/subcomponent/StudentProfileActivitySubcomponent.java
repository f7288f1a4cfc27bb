/*
 * Declares a Dagger AndroidInjector for StudentProfileActivity, together with a nested Factory
 * interface that creates such injectors.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_profile.StudentProfileActivity;

import dagger.android.AndroidInjector;

public interface StudentProfileActivitySubcomponent extends AndroidInjector<StudentProfileActivity> {

    interface Factory extends AndroidInjector.Factory<StudentProfileActivity> {}
}
