/*
 * Declares the Dagger Android injector for ClassroomFragment, with a nested Builder factory
 * creating it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.classroom.ClassroomFragment;

import dagger.android.AndroidInjector;

public interface ClassroomFragmentSubcomponent extends AndroidInjector<ClassroomFragment> {
  interface Builder extends AndroidInjector.Factory<ClassroomFragment> { }
}
