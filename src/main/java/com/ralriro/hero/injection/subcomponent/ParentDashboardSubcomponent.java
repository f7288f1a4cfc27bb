package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.parent_ui.ParentDashboardFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for ParentDashboardFragment; Factory builds one per fragment instance.
 */
public interface ParentDashboardSubcomponent extends AndroidInjector<ParentDashboardFragment> {

    interface Factory extends AndroidInjector.Factory<ParentDashboardFragment> {}
}
