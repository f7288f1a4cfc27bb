/*
 * Two independent static setters write ComplianceSearchFragment's fields by name, and a repeated
 * call replaces the earlier value.
 */
package com.ralriro.hero.view.compliance;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Sets ComplianceSearchFragment's factory and preferences. This class gives it no repository.
 */
public final class ComplianceSearchFragmentInjector {
    public static void injectViewModelFactory(ComplianceSearchFragment target, ViewModelFactory factory) {
        // Both fields here are unprefixed: viewModelFactory and sharedPref.
        target.viewModelFactory = factory;
    }
    public static void injectSharedPref(ComplianceSearchFragment target, AppPreferences settings) {
        target.sharedPref = settings;
    }
}
