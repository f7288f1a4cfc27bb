/*
 * Declares the Dagger Android injector for GroupsActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.groups.GroupsActivity;

import dagger.android.AndroidInjector;

public interface GroupsActivitySubcomponent extends AndroidInjector<GroupsActivity> {
  interface Builder extends AndroidInjector.Factory<GroupsActivity> { }
}
