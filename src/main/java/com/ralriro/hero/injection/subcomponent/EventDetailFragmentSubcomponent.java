/*
 * Its HeroComponentImpl injector sets the local broadcast manager, then the view model factory,
 * then the preferences, keyed by EventDetailFragment.class.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.events.EventDetailFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of an EventDetailFragment; Builder creates one injector per instance.
 */
public interface EventDetailFragmentSubcomponent extends AndroidInjector<EventDetailFragment> {
  interface Builder extends AndroidInjector.Factory<EventDetailFragment> { }
}
