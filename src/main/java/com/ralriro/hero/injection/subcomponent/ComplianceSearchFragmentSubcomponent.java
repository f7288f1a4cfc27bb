/*
 * Keyed by ComplianceSearchFragment.class in HeroComponentImpl's injector map; injection sets the
 * view model factory, then preferences, and nothing else.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.compliance.ComplianceSearchFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a ComplianceSearchFragment; Builder creates one injector per instance.
 */
public interface ComplianceSearchFragmentSubcomponent extends AndroidInjector<ComplianceSearchFragment> {
  interface Builder extends AndroidInjector.Factory<ComplianceSearchFragment> { }
}
