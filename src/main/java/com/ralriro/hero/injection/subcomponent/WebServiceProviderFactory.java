/*
 * Turns a Retrofit instance into the ApiService through WebServiceModule. The Retrofit comes from
 * a Provider and is resolved only when get() runs, then passed to provideWebService, whose result
 * is checked for null.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.network2.ApiService;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WebServiceProviderFactory implements Provider {
  private final WebServiceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public WebServiceProviderFactory(WebServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    // Asks the Retrofit provider on every call, so a Retrofit built from new settings reaches the
    // ApiService only if the provider itself returns a new one.
    return provideWebService(module, retrofitProvider.get());
  }

  public static WebServiceProviderFactory create(WebServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new WebServiceProviderFactory(module, retrofitProvider);
  }

  public static ApiService provideWebService(WebServiceModule instance, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideWebService(retrofit));
  }
}
