/*
 * HeroComponentImpl's injector for it sets preferences, a view model factory and the memoized
 * Repository, keyed by GroupStudentsFragment.class.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.groups.GroupStudentsFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a GroupStudentsFragment; Builder creates one injector per instance.
 */
public interface GroupStudentsFragmentSubcomponent extends AndroidInjector<GroupStudentsFragment> {
  interface Builder extends AndroidInjector.Factory<GroupStudentsFragment> { }
}
