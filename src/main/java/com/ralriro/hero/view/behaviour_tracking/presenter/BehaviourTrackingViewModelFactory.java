package com.ralriro.hero.view.behaviour_tracking.presenter;

import com.ralriro.hero.repository.Repository;

/**
 * Each get() fetches a repository from the provider and builds a new BehaviourTrackingViewModel.
 * This class caches nothing.
 */
public final class BehaviourTrackingViewModelFactory implements f.a.a<BehaviourTrackingViewModel> {
    private final f.a.a<Repository> repositoryProvider;
    public BehaviourTrackingViewModelFactory (f.a.a<Repository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
    @Override
    public BehaviourTrackingViewModel get() {
        return newInstance(this.repositoryProvider.get());
    }
    public static BehaviourTrackingViewModelFactory create(f.a.a<Repository> repositoryProvider) {
        return new BehaviourTrackingViewModelFactory(repositoryProvider);
    }
    /**
     * Builds the view model directly when the caller already holds a Repository and needs no
     * provider.
     */
    public static BehaviourTrackingViewModel newInstance(Repository repository) {
        return new BehaviourTrackingViewModel(repository);
    }
}
