/*
 * Declares the Dagger Android injector for GroupsFragment; its nested factory type is named
 * Factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.groups.GroupsFragment;

import dagger.android.AndroidInjector;

public interface GroupsFragmentSubcomponent extends AndroidInjector<GroupsFragment> {

    interface Factory extends AndroidInjector.Factory<GroupsFragment> {}
}
