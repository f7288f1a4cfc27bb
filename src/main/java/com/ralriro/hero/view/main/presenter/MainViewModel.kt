/*
 * Loads a school's data through Repository and passes it on. Behaviour codes are sorted, indexed
 * into two stores and grouped for the UI through LiveData, while disciplinary actions,
 * subscriptions and students go straight into their stores through the shared consumer objects.
 * Every Rx subscription is added to one CompositeDisposable, which onDestroy disposes when a
 * lifecycle observing this object reaches ON_DESTROY. Each load call creates a new LiveData, so
 * getBehaviourCodesLiveData throws until loadBehaviourCodes has run once.
 */
package com.ralriro.hero.view.main.presenter

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.model.BehaviorTypes
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.Response
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.BehaviourCodeSparseStore
import com.ralriro.hero.state.BehaviourCodeStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import timber.log.Timber

class MainViewModel(private val repository: Repository, private val sharedPref: AppPreferences)
    : ViewModel(), LifecycleObserver {

    private val disposables = CompositeDisposable()

    /**
     * Null until the first loadBehaviourCodes call, then replaced by every later call.
     */
    private var behaviourCodesData: MutableLiveData<Response<SparseArray<List<BehaviourCode>>>>? = null

    private var deleteTokenData: MutableLiveData<Response<ResponseBody>>? = null

    /**
     * A fresh LiveData is created on each call; its value is set later, when the repository emits
     * success or error.
     */
    private fun deletePushNotification(schoolId: Int, awsToken: String) {
        deleteTokenData = MutableLiveData()
        val disposable = repository.deletePushNotificationToken(schoolId, awsToken).subscribe(
                Consumer {
                    deleteTokenData!!.setValue(Response.success(it))
                },
                Consumer {
                    Timber.e(it)
                    deleteTokenData!!.setValue(Response.error(it))
                }
        )

        disposables.add(disposable)
    }

    /**
     * Case-insensitive match of the given name against the display names of the saved user's
     * permissions; throws if no user is stored, and returns false for a user with no permissions.
     */
    private fun hasPermission(permission: String): Boolean {
        val user = sharedPref.user!!
        for (perm in user.permissions) {
            if (perm.displayName.equals(permission, true)) {
                return true
            }
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.dispose()
    }

    fun loadBehaviourCodes(schoolId: Int) {
        behaviourCodesData = MutableLiveData()
        // LOADING is set before subscribing, so an observer attached afterwards first sees loading
        // unless the repository has already emitted.
        behaviourCodesData!!.setValue(Response.loading())
        val disposable = repository.getBehaviourCodes(schoolId).subscribe(
                Consumer { behaviourCodeList ->
                    val codes = behaviourCodeList.sortedWith(BehaviourCodeComparator())
                    // Indexes every code, inactive ones included, by tracCodeUId; if two codes
                    // share an id, toMap keeps the later one in sorted order.
                    BehaviourCodeStore.getInstance().behaviourCodes = codes.map { code ->
                        code.tracCodeUId to code
                    }.toMap()
                    val sparseArray = SparseArray<List<BehaviourCode>>()

                    // Groups the active codes the user may see by their behaviour type.
                    for (behaviourCode in codes) {
                        // A code is shown only if it is active and the user holds a permission
                        // whose name matches the key of its behaviour type.
                        if (behaviourCode.active && hasPermission(BehaviorTypes.parseBehavior(behaviourCode.behaviorCodeTypeId).key)) {
                            // An empty placeholder makes the get below non-null; each add copies
                            // the list and stores it back, so two codes of type 3 give [a] and
                            // then [a, b] under key 3.
                            if (sparseArray.get(behaviourCode.behaviorCodeTypeId) == null) {
                                sparseArray.put(behaviourCode.behaviorCodeTypeId, emptyList())
                            }
                            val behaviourCodes = sparseArray.get(behaviourCode.behaviorCodeTypeId).toMutableList()
                            behaviourCodes.add(behaviourCode)
                            sparseArray.put(behaviourCode.behaviorCodeTypeId, behaviourCodes)
                        }
                    }

                    // The store holds the same SparseArray instance that is sent to the UI.
                    BehaviourCodeSparseStore.getInstance().behaviourCodesByCode = sparseArray

                    behaviourCodesData!!.setValue(Response.success(sparseArray))
                },
                Consumer {
                    // A failure leaves both behaviour-code stores as they were and only reports
                    // the error to observers.
                    behaviourCodesData!!.setValue(Response.error(it))
                }
        )
        disposables.add(disposable)
    }


    /**
     * Returns a LiveData wrapper of the behaviour codes grouped by type.
     */
    fun getBehaviourCodesLiveData(): LiveData<Response<SparseArray<List<BehaviourCode>>>> {
        return behaviourCodesData!!
    }

    /**
     * The result goes only into DisciplinaryActionStore; no LiveData reports its progress, so the
     * UI sees neither loading nor failure.
     */
    fun loadDisciplinaryActions(schoolId: Int) {
        val disposable = repository.getDisciplinaryActions(schoolId).subscribe(
                DisciplinaryActionsConsumer,
                DisciplinaryActionsErrorHandler
        )
        disposables.add(disposable)
    }

    fun loadSchoolSubscription(schoolId: Int) {
        val disposable = repository.getSchoolSubscription(schoolId).subscribe(
                SchoolSubscriptionConsumer,
                SchoolSubscriptionErrorHandler
        )
        disposables.add(disposable)
    }

    fun loadStudentList(schoolId: Int) {
        val disposable = repository.getSchoolStudentList(schoolId).subscribe(
                StudentListConsumer,
                StudentListErrorHandler
        )
        disposables.add(disposable)
    }

    /**
     * Deletes the push notification token and returns the result as LiveData.
     */
    fun deletePushNotificationToken(schoolId: Int, awsToken: String): MutableLiveData<Response<ResponseBody>> {
        deletePushNotification(schoolId, awsToken)
        // Never null here, because deletePushNotification has just assigned it.
        return deleteTokenData!!
    }

}
