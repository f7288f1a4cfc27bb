/*
 * Declares the Dagger Android injector for ClassroomActivity, with a nested Builder factory
 * creating it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.classroom.ClassroomActivity;

import dagger.android.AndroidInjector;

public interface ClassroomActivitySubcomponent extends AndroidInjector<ClassroomActivity> {
  interface Builder extends AndroidInjector.Factory<ClassroomActivity> { }
}
