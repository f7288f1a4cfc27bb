/*
 * HeroComponentImpl registers a lambda for it under ComplianceListFragment.class that sets the
 * view model factory and then the preferences.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.compliance.ComplianceListFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a ComplianceListFragment; Builder creates one injector per instance.
 */
public interface ComplianceListFragmentSubcomponent extends AndroidInjector<ComplianceListFragment> {
  interface Builder extends AndroidInjector.Factory<ComplianceListFragment> { }
}
