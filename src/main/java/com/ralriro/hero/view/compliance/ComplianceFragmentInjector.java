/*
 * Writes a view-model factory and an app preferences object straight into fields of a
 * ComplianceFragment, one static setter per field, replacing earlier values.
 */
package com.ralriro.hero.view.compliance;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class ComplianceFragmentInjector {
    public static void injectViewModelFactory(ComplianceFragment target, ViewModelFactory factory) {
        target.viewModelFactory = factory;
    }
    public static void injectSharedPref(ComplianceFragment target, AppPreferences settings) {
        target.sharedPref = settings;
    }
}
