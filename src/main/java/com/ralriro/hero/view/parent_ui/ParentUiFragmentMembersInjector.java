package com.ralriro.hero.view.parent_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class ParentUiFragmentMembersInjector {
  /**
   * Stores the b.o.a.a value in localBroadcastManager on MessageCenterFragment; the three setters
   * are independent of order.
   */
  public static void injectFragmentManager(MessageCenterFragment instance,
      b.o.a.a localBroadcastManager) {
    instance.localBroadcastManager = localBroadcastManager;
  }

  public static void injectPreferences(MessageCenterFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRouter(MessageCenterFragment instance, AppPreferences router) {
    instance.sharedPref = router;
  }
}
