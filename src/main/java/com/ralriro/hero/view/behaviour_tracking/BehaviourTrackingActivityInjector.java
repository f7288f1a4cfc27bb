/*
 * Writes a view-model factory and an app preferences object straight into fields of a
 * BehaviourTrackingActivity, one static setter per field, so those fields must be reachable from
 * this package.
 */
package com.ralriro.hero.view.behaviour_tracking;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class BehaviourTrackingActivityInjector {
    public static void injectViewModelFactory(BehaviourTrackingActivity target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectSharedPref(BehaviourTrackingActivity target, AppPreferences settings) {
        target.mSharedPref = settings;
    }
}
