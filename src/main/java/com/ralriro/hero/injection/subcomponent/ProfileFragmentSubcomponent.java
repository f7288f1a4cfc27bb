/*
 * HeroComponentImpl registers an injector for ProfileFragment.class that sets the view model
 * factory and nothing else.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.student_profile.ProfileFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for ProfileFragment; Factory builds one per fragment instance.
 */
public interface ProfileFragmentSubcomponent extends AndroidInjector<ProfileFragment> {

    interface Factory extends AndroidInjector.Factory<ProfileFragment> {}
}
