/*
 * Writes a view-model factory and an app preferences object into fields of a
 * StudentComplianceActionActivity; the two setters touch separate fields, so their calling order
 * does not matter.
 */
package com.ralriro.hero.view.compliance;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class StudentComplianceActionInjector {
    public static void injectViewModelFactory(StudentComplianceActionActivity target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }

    public static void injectSharedPref(StudentComplianceActionActivity target, AppPreferences settings) {
        target.sharedPref = settings;
    }
}
