/*
 * Two independent static setters assign ComplianceListFragment's fields directly, so those fields
 * must be reachable from this package.
 */
package com.ralriro.hero.view.compliance;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets ComplianceListFragment's factory and preferences. This class gives it no repository.
 */
public final class ComplianceListFragmentInjector {
    public static void injectViewModelFactory(ComplianceListFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectSharedPref(ComplianceListFragment target, AppPreferences settings) {
        // The factory goes to mViewModelFactory, but the preferences go to the unprefixed
        // sharedPref.
        target.sharedPref = settings;
    }
}
