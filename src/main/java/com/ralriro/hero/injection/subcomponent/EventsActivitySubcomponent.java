/*
 * Declares the Dagger Android injector for EventsActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.events.EventsActivity;

import dagger.android.AndroidInjector;

public interface EventsActivitySubcomponent extends AndroidInjector<EventsActivity> {
  interface Builder extends AndroidInjector.Factory<EventsActivity> { }
}
