/*
 * Declares the Dagger Android injector for SearchActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.search.SearchActivity;

import dagger.android.AndroidInjector;

public interface SearchActivitySubcomponent extends AndroidInjector<SearchActivity> {
  interface Builder extends AndroidInjector.Factory<SearchActivity> { }
}
