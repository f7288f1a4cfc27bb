/*
 * Keyed by ScheduleFragment.class in HeroComponentImpl; its injector sets the preferences and then
 * the view model factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_profile.ScheduleFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a ScheduleFragment; Builder creates one injector per instance.
 */
public interface ScheduleFragmentSubcomponent extends AndroidInjector<ScheduleFragment> {
  interface Builder extends AndroidInjector.Factory<ScheduleFragment> { }
}
