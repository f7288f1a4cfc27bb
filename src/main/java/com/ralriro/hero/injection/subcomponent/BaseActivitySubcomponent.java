/*
 * Declares the Dagger Android injector for BaseActivity and its nested Builder factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.base.BaseActivity;

import dagger.android.AndroidInjector;

public interface BaseActivitySubcomponent extends AndroidInjector<BaseActivity> {
  interface Builder extends AndroidInjector.Factory<BaseActivity> { }
}
