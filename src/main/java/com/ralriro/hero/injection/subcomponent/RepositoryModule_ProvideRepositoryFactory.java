/*
 * Produces the Repository through RepositoryModule, combining five dependencies: the ApiService,
 * AppPreferences, Picasso, LocalBroadcastManager and HostOverrideInterceptor. Each dependency is
 * held as a Provider, so building this factory resolves nothing; only get() pulls all five and
 * hands them to the module's provideRepository. That means this factory sits at the end of a
 * chain: the ApiService provider itself depends on Retrofit, which depends on OkHttpClient and
 * Gson, all resolved on demand. The module's result is checked for null before it is returned.
 */
package com.ralriro.hero.injection.subcomponent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.network2.ApiService;
import com.ralriro.hero.network2.HostOverrideInterceptor;
import com.ralriro.hero.repository.Repository;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideRepositoryFactory implements Provider {
  // The module instance whose provideRepository method actually builds the Repository; this class
  // only gathers its inputs.
  private final RepositoryModule module;

  private final Provider<ApiService> webServiceProvider;

  private final Provider<AppPreferences> sharedPrefProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider;

  public RepositoryModule_ProvideRepositoryFactory(RepositoryModule module,
      Provider<ApiService> webServiceProvider, Provider<AppPreferences> sharedPrefProvider,
      Provider<Picasso> picassoProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider) {
    this.module = module;
    this.webServiceProvider = webServiceProvider;
    this.sharedPrefProvider = sharedPrefProvider;
    this.picassoProvider = picassoProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.hostSelectionInterceptorProvider = hostSelectionInterceptorProvider;
  }

  @Override
  public Repository get() {
    // Resolves the five providers in argument order, ApiService first and HostOverrideInterceptor
    // last; an exception from any of them stops the call before the module runs and before later
    // providers are touched.
    return provideRepository(module, webServiceProvider.get(), sharedPrefProvider.get(), picassoProvider.get(), localBroadcastManagerProvider.get(), hostSelectionInterceptorProvider.get());
  }

  // Static shorthand for the constructor, taking the same module and five providers in the same
  // order.
  public static RepositoryModule_ProvideRepositoryFactory create(RepositoryModule module,
      Provider<ApiService> webServiceProvider, Provider<AppPreferences> sharedPrefProvider,
      Provider<Picasso> picassoProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<HostOverrideInterceptor> hostSelectionInterceptorProvider) {
    return new RepositoryModule_ProvideRepositoryFactory(module, webServiceProvider, sharedPrefProvider, picassoProvider, localBroadcastManagerProvider, hostSelectionInterceptorProvider);
  }

  // Usable without a factory when the caller already holds all five values; the parameter order
  // must match the module's provideRepository, and a null result throws a NullPointerException.
  public static Repository provideRepository(RepositoryModule instance, ApiService webService,
      AppPreferences sharedPref, Picasso picasso, LocalBroadcastManager localBroadcastManager,
      HostOverrideInterceptor hostSelectionInterceptor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRepository(webService, sharedPref, picasso, localBroadcastManager, hostSelectionInterceptor));
  }
}
