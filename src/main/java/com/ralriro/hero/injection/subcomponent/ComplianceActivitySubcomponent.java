/*
 * Declares the Dagger Android injector for ComplianceActivity, together with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.compliance.ComplianceActivity;

import dagger.android.AndroidInjector;

public interface ComplianceActivitySubcomponent extends AndroidInjector<ComplianceActivity> {
  interface Builder extends AndroidInjector.Factory<ComplianceActivity> { }
}
