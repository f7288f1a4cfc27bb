/*
 * Separate from EventListFragment: HeroComponentImpl's injector here sets only the view model
 * factory and preferences, with no broadcast manager.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.events.EventsListFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of an EventsListFragment; Builder creates one injector per instance.
 */
public interface EventsListFragmentSubcomponent extends AndroidInjector<EventsListFragment> {
  interface Builder extends AndroidInjector.Factory<EventsListFragment> { }
}
