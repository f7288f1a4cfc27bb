/*
 * Both setters take a BaseScannerFragment, so an instance of any subclass can be passed. Each
 * directly writes one field, localBroadcastManager or sharedPref, independently of the other.
 */
package com.ralriro.hero.view.scanner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.AppPreferences;

public final class ScannerMembersInjector {
  public static void injectLocalBroadcastManager(BaseScannerFragment instance,
      LocalBroadcastManager localBroadcastManager) {
    instance.localBroadcastManager = localBroadcastManager;
  }

  public static void injectSharedPref(BaseScannerFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
