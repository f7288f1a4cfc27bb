/*
 * Declares the Dagger Android injector for MessageActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.MessageActivity;

import dagger.android.AndroidInjector;

public interface MessageActivitySubcomponent extends AndroidInjector<MessageActivity> {
  interface Builder extends AndroidInjector.Factory<MessageActivity> { }
}
