/*
 * Writes a view-model factory and a repository straight into fields of a ComplianceActivity, one
 * static setter per field, replacing any value already held.
 */
package com.ralriro.hero.view.compliance;

import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.repository.Repository;

public final class ComplianceActivityInjector {
    public static void injectViewModelFactory(ComplianceActivity target, ViewModelFactory factory) {
        target.mViewModelFactory = factory;
    }
    public static void injectRepository(ComplianceActivity target, Repository repo) {
        target.repository = repo;
    }
}
