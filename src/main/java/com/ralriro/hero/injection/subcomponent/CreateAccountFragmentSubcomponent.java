/*
 * HeroComponentImpl's Builder lambda ignores the fragment passed to it and returns an injector
 * that sets preferences, then the view model factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.onboarding.CreateAccountFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a CreateAccountFragment; Builder creates one injector per instance.
 */
public interface CreateAccountFragmentSubcomponent extends AndroidInjector<CreateAccountFragment> {
  interface Builder extends AndroidInjector.Factory<CreateAccountFragment> { }
}
