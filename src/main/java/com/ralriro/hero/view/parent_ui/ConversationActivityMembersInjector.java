/*
 * Three independent static setters write ConversationActivity's mViewModelFactory, repository and
 * sharedPref fields by direct assignment. Each setter touches only its own field, so they can run
 * in any order.
 */
package com.ralriro.hero.view.parent_ui;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class ConversationActivityMembersInjector {
  public static void injectViewModelFactory(ConversationActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectRepository(ConversationActivity instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectSharedPref(ConversationActivity instance, AppPreferences sharedPref) {
    instance.sharedPref = sharedPref;
  }
}
