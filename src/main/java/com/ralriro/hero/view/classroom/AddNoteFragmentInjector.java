/*
 * Fills AddNoteFragment's view-model factory and preferences by direct assignment; this class has
 * no repository setter.
 */
package com.ralriro.hero.view.classroom;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

/**
 * Has only static members, and the fields it writes must not be private for this same-package
 * access to compile.
 */
public final class AddNoteFragmentInjector {
    public static void injectViewModelFactory(AddNoteFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    /**
     * The preferences are stored in AddNoteFragment's mSharedPref field.
     */
    public static void injectSharedPref(AddNoteFragment target, AppPreferences settings) {
        target.mSharedPref = settings;
    }
}
