/*
 * Assigns AppPreferences straight into DrawerFragment's sharedPref field, which must be visible to
 * this package.
 */
package com.ralriro.hero.view.main;

import com.ralriro.hero.AppPreferences;

public final class DrawerFragmentMembersInjector {
  public static void injectSharedPref(DrawerFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
