/*
 * HeroComponentImpl's Builder lambda ignores its argument and returns an injector that gives
 * StudentRecognitionsFragment a view model factory and nothing else.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.StudentRecognitionsFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a StudentRecognitionsFragment; Builder creates one injector per instance.
 */
public interface StudentRecognitionsFragmentSubcomponent extends AndroidInjector<StudentRecognitionsFragment> {
  interface Builder extends AndroidInjector.Factory<StudentRecognitionsFragment> { }
}
