/*
 * Binds Repository to RepositoryImpl, handing it the web service, preferences, Picasso, broadcast
 * manager and host override interceptor supplied by the other modules. The provider has no scope,
 * so each injection of Repository builds a new RepositoryImpl.
 */
package com.ralriro.hero.injection.subcomponent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.network2.HostOverrideInterceptor
import com.ralriro.hero.network2.WebService
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.repository.RepositoryImpl
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides

@Module
class RepositoryModule {

    @Provides
    fun provideRepository(webService: WebService,
                          sharedPref: AppPreferences,
                          picasso: Picasso, localBroadcastManager: LocalBroadcastManager,
                          hostSelectionInterceptor: HostOverrideInterceptor): Repository =
            RepositoryImpl(webService, sharedPref,
                    picasso, localBroadcastManager, hostSelectionInterceptor)
}
