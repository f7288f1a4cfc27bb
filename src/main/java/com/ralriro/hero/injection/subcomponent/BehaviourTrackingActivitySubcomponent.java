/*
 * Declares the Dagger Android injector for BehaviourTrackingActivity, with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.behaviour_tracking.BehaviourTrackingActivity;

import dagger.android.AndroidInjector;

public interface BehaviourTrackingActivitySubcomponent extends AndroidInjector<BehaviourTrackingActivity> {
  interface Builder extends AndroidInjector.Factory<BehaviourTrackingActivity> { }
}
