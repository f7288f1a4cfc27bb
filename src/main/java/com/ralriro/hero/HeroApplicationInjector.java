/*
 * Assigns dependencies directly into a HeroApplication's fields, with one static method per field.
 * Each call overwrites the field with the value it is given.
 */
package com.ralriro.hero;

import com.ralriro.hero.repository.Repository;

import dagger.android.DispatchingAndroidInjector;

public final class HeroApplicationInjector {
  public static void injectRepository(HeroApplication instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectSharedPref(HeroApplication instance,
      AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }

  /**
   * The dispatching injector is stored in the activityInjector field.
   */
  public static void injectAndroidInjector(HeroApplication instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.activityInjector = androidInjector;
  }
}
