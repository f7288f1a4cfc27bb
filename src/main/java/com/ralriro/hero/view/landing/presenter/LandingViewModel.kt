/*
 * Runs the login-flow network calls: sign-in, a beta-flag lookup by email and push registration.
 * Each public method has its private counterpart assign a fresh LiveData to a field and then
 * returns that field. The subscription callbacks read the field when they fire, so a result lands
 * in whichever LiveData the latest call of that kind installed. Subscriptions collect in a plain
 * list, and ON_DESTROY disposes them one by one.
 */
package com.ralriro.hero.view.landing.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.ralriro.hero.model.BetaFlag
import com.ralriro.hero.model.Notification
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.User
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.ArrayList

class LandingViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {
    private val disposables = ArrayList<Disposable>()
    private var betaFlag: MutableLiveData<BetaFlag>? = null
    private var signInResult: MutableLiveData<Response<User>>? = null
    private var registerResult: MutableLiveData<Response<Notification>>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (!disposables.isEmpty()) {
            for (disposable in disposables) {
                // Disposing a subscription that has already finished has no effect, so completed
                // requests in the list are harmless here.
                disposable.dispose()
            }
        }
    }

    fun signIn(userName: String, password: String): MutableLiveData<Response<User>> {
        requestSignIn(userName, password)
        return signInResult!!
    }

    fun getBetaFlag(email: String): MutableLiveData<BetaFlag> {
        requestBetaFlag(email)
        return betaFlag!!
    }

    fun registerPushNotifications(payload: JsonObject): MutableLiveData<Response<Notification>> {
        requestRegisterPush(payload)
        return registerResult!!
    }

    private fun requestBetaFlag(email: String) {
        // No loading value is posted, so betaFlag has no value until the request ends.
        betaFlag = MutableLiveData()

        disposables.add(repository.getBetaFlag(email)
                .subscribe({ response: BetaFlag? ->
                    Timber.d("Got Beta Flag");
                    // A null response becomes BetaFlag(false), so observers receive null only when
                    // the request fails.
                    betaFlag!!.value = response ?: BetaFlag(false)
                }
                ) { throwable ->
                    Timber.e(throwable, "Error getting beta flag");
                    // Observers must handle null, which here means the lookup failed.
                    betaFlag!!.value = null
                })
    }

    private fun requestRegisterPush(payload: JsonObject) {
        registerResult = MutableLiveData()

        // Unlike sign-in, no loading state is posted first, so observers get only the final
        // success or error.
        disposables.add(repository.postRegisterPushNotifications(payload)
                .subscribe({ response: Notification -> registerResult!!.value = Response.success(response) }
                ) { throwable ->
                    Timber.e(throwable, "Error getting beta flag")
                    registerResult!!.value = Response.error(throwable)
                })
    }

    private fun requestSignIn(userName: String, password: String) {
        signInResult = MutableLiveData()

        // Loading is set synchronously, so an observer that attaches after signIn returns sees it
        // first, unless the repository has already delivered a result.
        signInResult!!.value = Response.loading()

        disposables.add(repository.signIn(userName, password)
                .subscribe({ user: User -> signInResult!!.value = Response.success(user) }
                ) { throwable -> signInResult!!.value = Response.error(throwable) })
    }

}
