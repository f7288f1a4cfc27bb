/*
 * In HeroComponentImpl the injector sets preferences and the view model factory; the Builder
 * lambda ignores the fragment passed to create.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.landing.LoginFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a LoginFragment; Builder creates one injector per instance.
 */
public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
  interface Builder extends AndroidInjector.Factory<LoginFragment> { }
}
