/*
 * Declares the Dagger Android injector for ComplianceFragment, together with a nested Builder
 * factory that creates it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.compliance.ComplianceFragment;

import dagger.android.AndroidInjector;

public interface ComplianceFragmentSubcomponent extends AndroidInjector<ComplianceFragment> {
  interface Builder extends AndroidInjector.Factory<ComplianceFragment> { }
}
