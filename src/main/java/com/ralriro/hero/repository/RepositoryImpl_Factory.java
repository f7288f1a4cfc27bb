/*
 * Creates RepositoryImpl objects directly from their constructor rather than through a module
 * method. It holds the same five dependency Providers as the RepositoryModule factory: ApiService,
 * AppPreferences, Picasso, LocalBroadcastManager and HostOverrideInterceptor. get() resolves them
 * in that order and passes them to newInstance. No instance is kept, so every get() builds a fresh
 * RepositoryImpl.
 */
package com.ralriro.hero.repository;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.network2.ApiService;
import com.ralriro.hero.network2.HostOverrideInterceptor;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

public final class RepositoryImpl_Factory implements Provider {
  private final Provider<ApiService> webServiceProvider;

  private final Provider<AppPreferences> sharedPrefProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider;

  public RepositoryImpl_Factory(Provider<ApiService> webServiceProvider,
      Provider<AppPreferences> sharedPrefProvider, Provider<Picasso> picassoProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider) {
    this.webServiceProvider = webServiceProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.picassoProvider = picassoProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.hostSelectionInterceptorProvider = hostSelectionInterceptorProvider;
  }

  @Override
  public RepositoryImpl get() {
    // Left-to-right argument evaluation means the ApiService provider runs first; if any provider
    // throws, no RepositoryImpl is created.
    return newInstance(webServiceProvider.get(), sharedPrefProvider.get(), picassoProvider.get(), localBroadcastManagerProvider.get(), hostSelectionInterceptorProvider.get());
  }

  public static RepositoryImpl_Factory create(Provider<ApiService> webServiceProvider,
      Provider<AppPreferences> sharedPrefProvider, Provider<Picasso> picassoProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider) {
    return new RepositoryImpl_Factory(webServiceProvider, sharedPrefProvider, picassoProvider, localBroadcastManagerProvider, hostSelectionInterceptorProvider);
  }

  /**
   * No null check is needed here, unlike the module-backed factories, because a constructor call
   * can never yield null; the argument order must match RepositoryImpl's constructor.
   */
  public static RepositoryImpl newInstance(ApiService webService, AppPreferences sharedPref, Picasso picasso, LocalBroadcastManager localBroadcastManager, HostOverrideInterceptor hostSelectionInterceptor) {
    return new RepositoryImpl(webService, sharedPref, picasso, localBroadcastManager, hostSelectionInterceptor);
  }
}
