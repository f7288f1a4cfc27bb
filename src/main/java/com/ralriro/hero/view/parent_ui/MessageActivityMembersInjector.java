/*
 * Writes MessageActivity's mViewModelFactory and sharedPref fields through two separate setters.
 * Each setter is independent of the other.
 */
package com.ralriro.hero.view.parent_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class MessageActivityMembersInjector {
  public static void injectViewModelFactory(MessageActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectSharedPref(MessageActivity instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
