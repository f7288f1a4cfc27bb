/*
 * Assigns the factory directly to OnboardingActivity's mViewModelFactory field, storing whatever
 * value it is given.
 */
package com.ralriro.hero.view.onboarding;

import com.ralriro.hero.injection.ViewModelFactory;

public final class OnboardingActivityMembersInjector {
  public static void injectViewModelFactory(OnboardingActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
