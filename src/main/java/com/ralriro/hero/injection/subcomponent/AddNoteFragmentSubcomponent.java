/*
 * HeroComponentImpl implements Builder and this interface as lambdas, and its injector sets the
 * view model factory and preferences only.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.classroom.AddNoteFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of an AddNoteFragment; Builder creates one injector per instance.
 */
public interface AddNoteFragmentSubcomponent extends AndroidInjector<AddNoteFragment> {
  interface Builder extends AndroidInjector.Factory<AddNoteFragment> { }
}
