/*
 * Declares the Dagger Android injector for LandingActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.landing.LandingActivity;

import dagger.android.AndroidInjector;

public interface LandingActivitySubcomponent extends AndroidInjector<LandingActivity> {
  interface Builder extends AndroidInjector.Factory<LandingActivity> { }
}
