/*
 * HeroComponentImpl's injector for it sets the local broadcast manager, view model factory and
 * preferences, registered under MessageCenterFragment.class.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.MessageCenterFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for MessageCenterFragment; Factory builds one per fragment instance.
 */
public interface MessageCenterFragmentSubcomponent extends AndroidInjector<MessageCenterFragment> {

    interface Factory extends AndroidInjector.Factory<MessageCenterFragment> {}
}
