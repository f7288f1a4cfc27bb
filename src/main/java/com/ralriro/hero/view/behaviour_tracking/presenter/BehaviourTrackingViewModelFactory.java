/*
 * Supplies BehaviourTrackingViewModel instances on demand: get() pulls a Repository from the held
 * provider and hands it to newInstance, so each call builds a new view model.
 */
package com.ralriro.hero.view.behaviour_tracking.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class BehaviourTrackingViewModelFactory implements Provider<BehaviourTrackingViewModel> {
    private final Provider<Repository> repositoryProvider;
    public BehaviourTrackingViewModelFactory (Provider<Repository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
    @Override
    public BehaviourTrackingViewModel get() {
        // The repository is fetched on each call rather than at construction, so the provider
        // decides whether successive view models share one repository.
        return newInstance(this.repositoryProvider.get());
    }
    public static BehaviourTrackingViewModelFactory create(Provider<Repository> repositoryProvider) {
        return new BehaviourTrackingViewModelFactory(repositoryProvider);
    }
    /**
     * Builds a view model from a repository already in hand, without going through any provider.
     */
    public static BehaviourTrackingViewModel newInstance(Repository repository) {
        return new BehaviourTrackingViewModel(repository);
    }
}
