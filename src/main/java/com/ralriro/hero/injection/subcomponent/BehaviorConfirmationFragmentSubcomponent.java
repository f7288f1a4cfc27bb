/*
 * HeroComponentImpl keys this injector by BehaviorConfirmationFragment.class and gives the
 * fragment a view model factory, the memoized Repository and the preferences.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.classroom.BehaviorConfirmationFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a BehaviorConfirmationFragment; Builder creates one injector per instance.
 */
public interface BehaviorConfirmationFragmentSubcomponent extends AndroidInjector<BehaviorConfirmationFragment> {
  interface Builder extends AndroidInjector.Factory<BehaviorConfirmationFragment> { }
}
