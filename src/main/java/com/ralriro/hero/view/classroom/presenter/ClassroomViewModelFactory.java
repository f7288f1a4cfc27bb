package com.ralriro.hero.view.classroom.presenter;

import com.ralriro.hero.repository.Repository;

/**
 * get() fetches a repository from the provider on every call and builds a new ClassroomViewModel
 * each time.
 */
public final class ClassroomViewModelFactory implements f.a.a<ClassroomViewModel> {
    private final f.a.a<Repository> repositoryProvider;
    public ClassroomViewModelFactory (f.a.a<Repository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }
    @Override
    public ClassroomViewModel get() {
        return newInstance(this.repositoryProvider.get());
    }
    public static ClassroomViewModelFactory create(f.a.a<Repository> repositoryProvider) {
        return new ClassroomViewModelFactory(repositoryProvider);
    }
    /**
     * Bypasses the provider when a Repository is already at hand.
     */
    public static ClassroomViewModel newInstance(Repository repository) {
        return new ClassroomViewModel(repository);
    }
}
