/*
 * Declares the Dagger Android injector for ActionDetailActivity, with a nested Builder factory
 * that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.ActionDetailActivity;

import dagger.android.AndroidInjector;

public interface ActionDetailActivitySubcomponent extends AndroidInjector<ActionDetailActivity> {
  interface Builder extends AndroidInjector.Factory<ActionDetailActivity> { }
}
