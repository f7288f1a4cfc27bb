/*
 * Declares the Dagger Android injector for OnboardingScannerActivity, with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.onboarding.OnboardingScannerActivity;

import dagger.android.AndroidInjector;

public interface OnboardingScannerActivitySubcomponent extends AndroidInjector<OnboardingScannerActivity> {
  interface Builder extends AndroidInjector.Factory<OnboardingScannerActivity> { }
}
