package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_profile.StudentDetailsFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for StudentDetailsFragment; Factory builds one per fragment instance.
 */
public interface StudentProfileSubcomponent extends AndroidInjector<StudentDetailsFragment> {

    interface Factory extends AndroidInjector.Factory<StudentDetailsFragment> {}
}
