/*
 * Declares the Dagger Android injector for ConversationActivity, together with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.ConversationActivity;

import dagger.android.AndroidInjector;

public interface ConversationActivitySubcomponent extends AndroidInjector<ConversationActivity> {
  interface Builder extends AndroidInjector.Factory<ConversationActivity> { }
}
