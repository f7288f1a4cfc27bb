/*
 * Gives ClassesFragment its view-model factory and preferences through two independent static
 * setters; there is no repository setter.
 */
package com.ralriro.hero.view.classroom;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Assigns ClassesFragment's fields directly. A null argument is stored unchecked.
 */
public final class ClassesFragmentInjector {
    public static void injectViewModelFactory(ClassesFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectSharedPref(ClassesFragment target, AppPreferences settings) {
        // Writes the m-prefixed mSharedPref; a later call replaces it.
        target.mSharedPref = settings;
    }
}
