package com.ralriro.hero.view.onboarding;

import com.ralriro.hero.injection.ViewModelFactory;

public final class OnboardingScannerActivityMembersInjector {
  /**
   * The factory is stored in the field mViewModelFactory on OnboardingScannerActivity.
   */
  public static void injectViewModelFactory(OnboardingScannerActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }
}
