/*
 * Declares the Dagger Android injector for BehaviourTrackingFragment, with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.behaviour_tracking.BehaviourTrackingFragment;

import dagger.android.AndroidInjector;

public interface BehaviourTrackingFragmentSubcomponent extends AndroidInjector<BehaviourTrackingFragment> {
  interface Builder extends AndroidInjector.Factory<BehaviourTrackingFragment> { }
}
