package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.network2.HostOverrideInterceptor;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the OkHttpClient from a cache, logging interceptor, host override interceptor and
 * preferences, each taken from its own provider.
 */
public final class ModuleCompositeFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> firstProvider;

  private final Provider<HttpLoggingInterceptor> secondProvider;

  private final Provider<HostOverrideInterceptor> thirdProvider;

  private final Provider<AppPreferences> fourthProvider;

  /**
   * First to fourth providers supply cache, logging interceptor, host override interceptor and
   * preferences, in that order.
   */
  public ModuleCompositeFactory(NetworkModule module, Provider<Cache> firstProvider,
      Provider<HttpLoggingInterceptor> secondProvider, Provider<HostOverrideInterceptor> thirdProvider,
      Provider<AppPreferences> fourthProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }

  @Override
  public OkHttpClient get() {
    // All four providers are queried on every get, so each client receives whatever instances they
    // return at that moment; nothing is cached here.
    return provideResult(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get());
  }

  @SuppressWarnings("NullableProblems")
  public static ModuleCompositeFactory create(NetworkModule module,
      Provider<Cache> firstProvider, Provider<HttpLoggingInterceptor> secondProvider,
      Provider<HostOverrideInterceptor> thirdProvider, Provider<AppPreferences> fourthProvider) {
    return new ModuleCompositeFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider);
  }

  @SuppressWarnings("unused")
  public static OkHttpClient provideResult(NetworkModule module, Cache cache,
      HttpLoggingInterceptor interceptor, HostOverrideInterceptor hostOverrideInterceptor, AppPreferences appPreferences) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(cache, interceptor, hostOverrideInterceptor, appPreferences));
  }
}
