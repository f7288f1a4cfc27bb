/*
 * Declares the Dagger Android injector for MainActivity and its nested Builder factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.main.MainActivity;

import dagger.android.AndroidInjector;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
  interface Builder extends AndroidInjector.Factory<MainActivity> { }
}
