/*
 * Builds MainViewModel objects from two providers, one for Repository and one for AppPreferences.
 * get() fetches one value from each and passes both to the static newInstance, which can also be
 * called directly with ready-made values.
 */
package com.ralriro.hero.view.main.presenter;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.repository.Repository;
import javax.inject.Provider;

public final class MainViewModelFactory implements Provider {
  private final Provider<Repository> repositoryProvider;

  /**
   * Supplies the AppPreferences that becomes MainViewModel's second constructor argument.
   */
  private final Provider<AppPreferences> navigatorProvider;

  public MainViewModelFactory(Provider<Repository> repositoryProvider,
      Provider<AppPreferences> navigatorProvider) {
    this.repositoryProvider = repositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MainViewModelFactory create(Provider<Repository> repositoryProvider,
      Provider<AppPreferences> navigatorProvider) {
    return new MainViewModelFactory(repositoryProvider, navigatorProvider);
  }

  public static MainViewModel newInstance(Repository repository, AppPreferences navigator) {
    return new MainViewModel(repository, navigator);
  }

  @Override
  public MainViewModel get() {
    // The repository provider is queried before navigatorProvider. Every call builds a new
    // MainViewModel from the two fetched values.
    return newInstance(repositoryProvider.get(), navigatorProvider.get());
  }
}
