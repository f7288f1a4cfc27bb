package com.ralriro.hero.view.printer;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.repository.Repository;

public final class PrinterMembersInjector {
  /**
   * Stores the preferences in mSharedPref on PrinterSetupFragment, with no null check.
   */
  public static void injectSharedPref(PrinterSetupFragment instance, AppPreferences sharedPref) {
    instance.mSharedPref = sharedPref;
  }

  public static void injectRepository(PrinterSetupFragment instance, Repository repository) {
    instance.repository = repository;
  }
}
