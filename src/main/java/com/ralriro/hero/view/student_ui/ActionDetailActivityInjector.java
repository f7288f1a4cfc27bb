package com.ralriro.hero.view.student_ui;

import com.ralriro.hero.injection.ViewModelFactory;

public final class ActionDetailActivityInjector {
  public static void injectViewModelFactory(ActionDetailActivity instance,
      ViewModelFactory viewModelFactory) {
    // Assigns the field directly, so it must run before the activity reads mViewModelFactory.
    instance.mViewModelFactory = viewModelFactory;
  }
}
