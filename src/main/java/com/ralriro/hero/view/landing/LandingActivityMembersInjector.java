/*
 * Static setters write a DispatchingAndroidInjector and an AppPreferences into fields of an
 * existing LandingActivity. The two are independent, and each assigns only one field.
 */
package com.ralriro.hero.view.landing;

import com.ralriro.hero.AppPreferences;
import dagger.android.DispatchingAndroidInjector;

public final class LandingActivityMembersInjector {
  public static void injectAndroidInjector(LandingActivity instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectSharedPref(LandingActivity instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
