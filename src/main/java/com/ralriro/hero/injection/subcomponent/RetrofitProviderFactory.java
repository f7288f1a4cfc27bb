/*
 * Builds a Retrofit instance through RetrofitModule from an OkHttpClient and a Gson, both obtained
 * from Providers. get() resolves the client first and then Gson, passes both to provideRetrofit,
 * and lets checkNotNullFromProvides reject a null result. The WebServiceProviderFactory in this
 * package consumes a Retrofit Provider, so this sits between the HTTP and JSON setup and the
 * ApiService.
 */
package com.ralriro.hero.injection.subcomponent;

import com.google.gson.Gson;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RetrofitProviderFactory implements Provider {
  private final RetrofitModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public RetrofitProviderFactory(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached, so each call resolves both dependencies and asks the module again;
    // repeated calls yield the same Retrofit only if the module and providers make that so.
    return provideRetrofit(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static RetrofitProviderFactory create(RetrofitModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new RetrofitProviderFactory(module, okHttpClientProvider, gsonProvider);
  }

  public static Retrofit provideRetrofit(RetrofitModule instance, OkHttpClient okHttpClient,
      Gson gson) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRetrofit(okHttpClient, gson));
  }
}
