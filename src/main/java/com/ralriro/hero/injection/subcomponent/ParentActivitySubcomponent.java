/*
 * Declares the Dagger Android injector for ParentActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.ParentActivity;

import dagger.android.AndroidInjector;

public interface ParentActivitySubcomponent extends AndroidInjector<ParentActivity> {
  interface Builder extends AndroidInjector.Factory<ParentActivity> { }
}
