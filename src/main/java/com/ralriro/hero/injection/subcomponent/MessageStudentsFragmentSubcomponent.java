/*
 * Declares a Dagger AndroidInjector for MessageStudentsFragment, plus a nested Factory interface
 * that produces injectors for that fragment.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.MessageStudentsFragment;

import dagger.android.AndroidInjector;

public interface MessageStudentsFragmentSubcomponent extends AndroidInjector<MessageStudentsFragment> {

    interface Factory extends AndroidInjector.Factory<MessageStudentsFragment> {}
}
