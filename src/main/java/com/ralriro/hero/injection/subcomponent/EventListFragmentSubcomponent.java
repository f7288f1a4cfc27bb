/*
 * HeroComponentImpl keys it by EventListFragment.class, separate from EventsListFragment, and
 * injects the broadcast manager, view model factory and preferences.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.events.EventListFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of an EventListFragment; Builder creates one injector per instance.
 */
public interface EventListFragmentSubcomponent extends AndroidInjector<EventListFragment> {
  interface Builder extends AndroidInjector.Factory<EventListFragment> { }
}
