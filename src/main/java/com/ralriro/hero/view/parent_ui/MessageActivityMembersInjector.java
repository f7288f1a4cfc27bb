package com.ralriro.hero.view.parent_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class MessageActivityMembersInjector {
  public static void injectPreferences(MessageActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  /**
   * Stores the preferences in sharedPref on MessageActivity, replacing any earlier value.
   */
  public static void injectRouter(MessageActivity instance, AppPreferences router) {
    instance.sharedPref = router;
  }
}
