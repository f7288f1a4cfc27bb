/*
 * Writes a ViewModelFactory straight into an EventsActivity field, so the activity must already
 * exist when this is called.
 */
package com.ralriro.hero.view.events;

import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets EventsActivity.mViewModelFactory with no null check.
 */
public final class EventsActivityMembersInjector {
  public static void injectViewModelFactory(EventsActivity instance, ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
