/*
 * Declares a Dagger AndroidInjector for StudentComplianceActionActivity, with a nested Factory
 * interface that creates injectors for that activity.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.compliance.StudentComplianceActionActivity;

import dagger.android.AndroidInjector;

public interface StudentComplianceActionActivitySubcomponent extends AndroidInjector<StudentComplianceActionActivity> {

    interface Factory extends AndroidInjector.Factory<StudentComplianceActionActivity> {}
}
