/*
 * HeroComponentImpl registers it under MainFragment.class with an injector that sets the view
 * model factory and preferences.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.main.MainFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a MainFragment; Builder creates one injector per instance.
 */
public interface MainFragmentSubcomponent extends AndroidInjector<MainFragment> {
  interface Builder extends AndroidInjector.Factory<MainFragment> { }
}
