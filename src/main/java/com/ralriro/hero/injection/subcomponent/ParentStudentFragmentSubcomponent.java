/*
 * In HeroComponentImpl, Factory is a lambda returning an injector that sets view model factory,
 * Repository and preferences on the fragment.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.ParentStudentFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for ParentStudentFragment; Factory builds one per fragment instance.
 */
public interface ParentStudentFragmentSubcomponent extends AndroidInjector<ParentStudentFragment> {

    interface Factory extends AndroidInjector.Factory<ParentStudentFragment> {}
}
