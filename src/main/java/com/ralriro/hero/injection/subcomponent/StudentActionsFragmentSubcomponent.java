/*
 * HeroComponentImpl keys this by StudentActionsFragment.class; its injector sets only the view
 * model factory through StudentActionsFragmentInjector.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.StudentActionsFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a StudentActionsFragment; Builder creates one injector per instance.
 */
public interface StudentActionsFragmentSubcomponent extends AndroidInjector<StudentActionsFragment> {
  interface Builder extends AndroidInjector.Factory<StudentActionsFragment> { }
}
