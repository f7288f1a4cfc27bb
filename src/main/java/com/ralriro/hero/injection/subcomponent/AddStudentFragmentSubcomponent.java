/*
 * HeroComponentImpl implements Factory as a lambda that ignores its argument; the injector it
 * returns sets preferences, view model factory and Repository.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.groups.AddStudentFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for AddStudentFragment; Factory builds one per fragment instance.
 */
public interface AddStudentFragmentSubcomponent extends AndroidInjector<AddStudentFragment> {

    interface Factory extends AndroidInjector.Factory<AddStudentFragment> {}
}
