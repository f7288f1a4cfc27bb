/*
 * Builds a Picasso instance from RetrofitModule, feeding it a Context and an OkHttpClient taken
 * from two other Providers. The dependencies are held as Providers rather than values, so nothing
 * is resolved at construction; each get() looks both up and then calls the module. A null from the
 * module is rejected by checkNotNullFromProvides.
 */
package com.ralriro.hero.injection.subcomponent;

import android.content.Context;

import com.squareup.picasso.Picasso;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PicassoProviderFactory implements Provider {
  private final RetrofitModule module;

  // Held as a Provider so the Context is fetched on each get(), not when this factory is created.
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public PicassoProviderFactory(RetrofitModule module, Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Picasso get() {
    // Java evaluates arguments left to right, so the Context is resolved before the OkHttpClient;
    // if either lookup throws, the module is never called.
    return providePicasso(module, contextProvider.get(), okHttpClientProvider.get());
  }

  public static PicassoProviderFactory create(RetrofitModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new PicassoProviderFactory(module, contextProvider, okHttpClientProvider);
  }

  public static Picasso providePicasso(RetrofitModule instance, Context context,
      OkHttpClient okHttpClient) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.providePicasso(context, okHttpClient));
  }
}
