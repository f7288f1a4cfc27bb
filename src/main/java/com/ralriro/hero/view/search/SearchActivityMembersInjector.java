package com.ralriro.hero.view.search;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class SearchActivityMembersInjector {
  /**
   * Writes the field mSharedPref on SearchActivity; the three setters each touch one field, so
   * order is irrelevant.
   */
  public static void injectSharedPref(SearchActivity instance, AppPreferences sharedPrefs) {
    instance.mSharedPref = sharedPrefs;
  }

  public static void injectViewModelFactory(SearchActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.mViewModelFactory = viewModelFactory;
  }

  public static void injectRepository(SearchActivity instance, Repository repository) {
    instance.repository = repository;
  }
}
