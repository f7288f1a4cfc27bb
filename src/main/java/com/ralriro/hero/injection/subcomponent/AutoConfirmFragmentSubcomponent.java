/*
 * Registered in HeroComponentImpl under AutoConfirmFragment.class; its injector sets the view
 * model factory, the Repository and the preferences, in that order.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.behaviour_tracking.AutoConfirmFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of an AutoConfirmFragment; Builder creates one injector per instance.
 */
public interface AutoConfirmFragmentSubcomponent extends AndroidInjector<AutoConfirmFragment> {
  interface Builder extends AndroidInjector.Factory<AutoConfirmFragment> { }
}
