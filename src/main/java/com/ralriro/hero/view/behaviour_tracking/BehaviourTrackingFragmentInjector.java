/*
 * Writes a view-model factory, a repository and an app preferences object straight into fields of
 * a BehaviourTrackingFragment, one static setter per field; each setter touches only its own
 * field, so they can run in any order.
 */
package com.ralriro.hero.view.behaviour_tracking;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class BehaviourTrackingFragmentInjector {
    public static void injectViewModelFactory(BehaviourTrackingFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectRepository(BehaviourTrackingFragment target, Repository repo) {
        target.repository = repo;
    }
    public static void injectSharedPref(BehaviourTrackingFragment target, AppPreferences settings) {
        target.mSharedPref = settings;
    }
}
