/*
 * Supplies ClassroomViewModel instances on demand: get() asks the stored provider for a Repository
 * and passes it to newInstance, which constructs a fresh view model every time.
 */
package com.ralriro.hero.view.classroom.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class ClassroomViewModelFactory implements Provider<ClassroomViewModel> {
    private final Provider<Repository> repositoryProvider;
    public ClassroomViewModelFactory (Provider<Repository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
    @Override
    public ClassroomViewModel get() {
        // Resolving the repository here rather than in the constructor means the provider is first
        // consulted when a view model is actually requested.
        return newInstance(this.repositoryProvider.get());
    }
    /**
     * Same result as calling the constructor directly.
     */
    public static ClassroomViewModelFactory create(Provider<Repository> repositoryProvider) {
        return new ClassroomViewModelFactory(repositoryProvider);
    }
    public static ClassroomViewModel newInstance(Repository repository) {
        return new ClassroomViewModel(repository);
    }
}
