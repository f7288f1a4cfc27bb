package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.groups.GroupListFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for GroupListFragment; Factory builds one per fragment instance.
 */
public interface GroupsActivitySubcomponent2 extends AndroidInjector<GroupListFragment> {

    interface Factory extends AndroidInjector.Factory<GroupListFragment> {}
}
