/*
 * Declares a Dagger AndroidInjector for ClassroomFragment, with a nested Factory type that creates
 * such injectors.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.classroom.ClassroomFragment;

import dagger.android.AndroidInjector;

public interface ClassroomFragmentSubcomponent2 extends AndroidInjector<ClassroomFragment> {

    interface Factory extends AndroidInjector.Factory<ClassroomFragment> {}
}
