/*
 * HeroComponentImpl injects it with injectClassroom, the BaseClassroomFragment injector that sets
 * view model factory, Repository and preferences.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.groups.GroupMembersFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a GroupMembersFragment; Builder creates one injector per instance.
 */
public interface GroupMembersFragmentSubcomponent extends AndroidInjector<GroupMembersFragment> {
  interface Builder extends AndroidInjector.Factory<GroupMembersFragment> { }
}
