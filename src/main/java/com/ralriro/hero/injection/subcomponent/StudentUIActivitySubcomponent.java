/*
 * Declares a Dagger AndroidInjector for StudentUIActivity, with a nested Factory type that creates
 * such injectors.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.StudentUIActivity;

import dagger.android.AndroidInjector;

public interface StudentUIActivitySubcomponent extends AndroidInjector<StudentUIActivity> {

    interface Factory extends AndroidInjector.Factory<StudentUIActivity> {}
}
