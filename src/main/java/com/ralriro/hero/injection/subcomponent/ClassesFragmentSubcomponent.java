/*
 * HeroComponentImpl looks this up by ClassesFragment.class; the injector sets the view model
 * factory and preferences, not the Repository.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.classroom.ClassesFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a ClassesFragment; Builder creates one injector per instance.
 */
public interface ClassesFragmentSubcomponent extends AndroidInjector<ClassesFragment> {
  interface Builder extends AndroidInjector.Factory<ClassesFragment> { }
}
