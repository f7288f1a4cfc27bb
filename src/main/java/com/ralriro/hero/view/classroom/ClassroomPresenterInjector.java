package com.ralriro.hero.view.classroom;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.injection.ViewModelFactory;

public final class ClassroomPresenterInjector {
    public static void injectAppTracker(AddNoteFragment target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    /**
     * The preferences are stored in AddNoteFragment's navigator field.
     */
    public static void injectAppSettings(AddNoteFragment target, AppPreferences settings) {
        target.navigator = settings;
    }
}
