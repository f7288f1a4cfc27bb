/*
 * Declares the Dagger Android injector for DrawerFragment, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.main.DrawerFragment;

import dagger.android.AndroidInjector;

public interface DrawerFragmentSubcomponent extends AndroidInjector<DrawerFragment> {
  interface Builder extends AndroidInjector.Factory<DrawerFragment> { }
}
