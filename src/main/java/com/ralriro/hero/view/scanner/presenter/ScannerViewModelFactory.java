/*
 * Builds ScannerViewModel objects. get() asks the stored Provider for a Repository and hands it to
 * the static newInstance, which can also be called with a Repository already at hand.
 */
package com.ralriro.hero.view.scanner.presenter;

import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class ScannerViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  public ScannerViewModelFactory(Provider<Repository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static ScannerViewModelFactory create(Provider<Repository> repositoryProvider) {
    return new ScannerViewModelFactory(repositoryProvider);
  }

  public static ScannerViewModel newInstance(Repository repository) {
    return new ScannerViewModel(repository);
  }

  @Override
  public ScannerViewModel get() {
    // Each call makes a new ScannerViewModel on the provider's current Repository.
    return newInstance(repositoryProvider.get());
  }
}
