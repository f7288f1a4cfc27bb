/*
 * Sets BehaviorConfirmationFragment's factory, repository and preferences by plain assignment. The
 * three calls are independent, and a repeated call overwrites the earlier value.
 */
package com.ralriro.hero.view.classroom;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

/**
 * BehaviorConfirmationFragment uses m-prefixed names, so the factory and preferences go into
 * mViewModelFactory and mSharedPref.
 */
public final class BehaviorConfirmationFragmentInjector {
    public static void injectViewModelFactory(BehaviorConfirmationFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectRepository(BehaviorConfirmationFragment target, Repository repo) {
        // The repository field, unlike the other two, has no m prefix.
        target.repository = repo;
    }
    public static void injectSharedPref(BehaviorConfirmationFragment target, AppPreferences settings) {
        target.mSharedPref = settings;
    }
}
