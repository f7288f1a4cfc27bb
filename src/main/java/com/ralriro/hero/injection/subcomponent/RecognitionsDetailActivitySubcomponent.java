/*
 * Declares the Dagger Android injector for RecognitionsDetailActivity, with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_ui.RecognitionsDetailActivity;

import dagger.android.AndroidInjector;

public interface RecognitionsDetailActivitySubcomponent extends AndroidInjector<RecognitionsDetailActivity> {
  interface Builder extends AndroidInjector.Factory<RecognitionsDetailActivity> { }
}
