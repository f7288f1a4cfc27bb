/*
 * Three static setters fill AutoConfirmFragment's factory, repository and preferences by plain
 * field assignment. Those fields must stay visible to this package, and renaming one means editing
 * its setter. The setters do not depend on each other's order.
 */
package com.ralriro.hero.view.behaviour_tracking;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

/**
 * Writes dependencies straight into AutoConfirmFragment's fields. Nothing is checked, so a null
 * argument is stored as given.
 */
public final class AutoConfirmFragmentInjector {
    public static void injectViewModelFactory(AutoConfirmFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectRepository(AutoConfirmFragment target, Repository repo) {
        target.repository = repo;
    }
    public static void injectSharedPref(AutoConfirmFragment target, AppPreferences settings) {
        target.mSharedPref = settings;
    }
}
