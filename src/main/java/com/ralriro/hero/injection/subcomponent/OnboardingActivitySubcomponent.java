/*
 * Declares the Dagger Android injector for OnboardingActivity, together with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.onboarding.OnboardingActivity;

import dagger.android.AndroidInjector;

public interface OnboardingActivitySubcomponent extends AndroidInjector<OnboardingActivity> {
  interface Builder extends AndroidInjector.Factory<OnboardingActivity> { }
}
