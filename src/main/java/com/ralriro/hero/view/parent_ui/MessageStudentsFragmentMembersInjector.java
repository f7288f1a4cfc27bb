/*
 * Four static setters fill MessageStudentsFragment's fields directly: localBroadcastManager,
 * viewModelFactory, repository and sharedPref. Each writes exactly one field and reads nothing, so
 * the calls have no required order.
 */
package com.ralriro.hero.view.parent_ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class MessageStudentsFragmentMembersInjector {
  public static void injectLocalBroadcastManager(MessageStudentsFragment instance,
      LocalBroadcastManager localBroadcastManager) {
    // Only stores the manager; this setter registers no receiver.
    instance.localBroadcastManager = localBroadcastManager;
  }

  public static void injectViewModelFactory(MessageStudentsFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRepository(MessageStudentsFragment instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectSharedPref(MessageStudentsFragment instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
