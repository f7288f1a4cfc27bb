/*
 * Writes the factory, repository and preferences fields that BaseClassroomFragment declares or
 * inherits, each by direct assignment.
 */
package com.ralriro.hero.view.classroom;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

/**
 * The parameter type is BaseClassroomFragment, so any subclass instance can be filled through
 * these same methods.
 */
public final class BaseClassroomFragmentInjector {
    public static void injectViewModelFactory(BaseClassroomFragment target, ViewModelFactory factory) {
        // Java resolves field access by the declared type, so a subclass field with the same name
        // would not be the one written here.
        target.mViewModelFactory = factory;
    }
    public static void injectRepository(BaseClassroomFragment target, Repository repo) {
        target.repository = repo;
    }

    public static void injectSharedPref(BaseClassroomFragment target, AppPreferences settings) {
        target.mSharedPref = settings;
    }
}
