package com.ralriro.hero.view.behaviour_tracking.presenter

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.ralriro.hero.model.BehaviourEntry
import com.ralriro.hero.model.DisciplinaryActionRule
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import e.a.p.d_2
import h.d0
import timber.log.Timber
import java.util.Date

/**
 * Each fetch call makes a new LiveData and replaces the field. Callers must observe the instance
 * returned by that call, because earlier instances get no results from later loads.
 */
class BehaviourTrackingViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mStudent: Student
    private lateinit var behaviourEntry: MutableLiveData<Response<BehaviourEntry>>
    private lateinit var disciplinaryRules: MutableLiveData<Response<List<DisciplinaryActionRule>>>

    private lateinit var availableDates: MutableLiveData<Response<List<Date>>>

    private lateinit var postResult: MutableLiveData<Response<d0>>

    // Subscriptions, released when the lifecycle owner is destroyed
    private val disposables = e.a.o.a()

    var bitmap: Bitmap? = null

    /**
     * Runs only if this ViewModel is registered as an observer on a lifecycle. Every load adds its
     * subscription to disposables.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.d()
    }

    private fun loadBehaviourEntry(
        classId: Int,
        disciplinarySessionId: Int,
        customerId: Int
    ) {
        // This replaces the previous instance, so two overlapping loads never report into the same
        // LiveData.
        behaviourEntry = MutableLiveData()
        behaviourEntry.l(Response.loading())

        val disposable = repository.getBehaviourEntries(
            classId,
            disciplinarySessionId,
            customerId
        ).f(
            d_2 { behaviourEntries ->
                if (behaviourEntries == null || behaviourEntries.isEmpty()) {
                    behaviourEntry.l(Response.empty())
                } else {
                    behaviourEntry.l(Response.success(behaviourEntries[0]))
                }
            },
            d_2 { t ->
                behaviourEntry.l(Response.error(t))
                Timber.e(t)
            }
        )
        disposables.c(disposable)
    }

    private fun loadDisciplinaryRules(disciplinaryActionSetId: Int, customerId: Int) {
        disciplinaryRules = MutableLiveData()
        disciplinaryRules.l(Response.loading())

        val disposable = repository.getDisciplinaryActionRules(disciplinaryActionSetId, customerId)
            .f(
                d_2 { disciplinaryActionRules ->
                    if (disciplinaryActionRules == null || disciplinaryActionRules.isEmpty()) {
                        disciplinaryRules.l(Response.empty())
                    } else {
                        disciplinaryRules.l(Response.success(disciplinaryActionRules))
                    }
                },
                d_2 { t ->
                    disciplinaryRules.l(Response.error(t))
                    Timber.e(t)
                }
            )
        disposables.c(disposable)
    }

    private fun loadAvailableDates(classId: Int, disciplinarySessionId: Int, customerId: Int) {
        availableDates = MutableLiveData()
        availableDates.l(Response.loading())

        val disposable = repository.getDisciplinaryEntriesAvailableDates(
            classId,
            disciplinarySessionId,
            customerId
        )
            .f(
                d_2 { dates ->
                    if (dates.isEmpty()) {
                        availableDates.l(Response.empty())
                        return@d_2
                    }

                    availableDates.l(Response.success(dates))
                },
                d_2 { t ->
                    availableDates.l(Response.error(t))
                    Timber.e(t)
                }
            )
        disposables.c(disposable)
    }

    /**
     * Any response from the post counts as success. This load has no empty state.
     */
    private fun postBehaviourEntry(customerId: Int, behaviourEntry: BehaviourEntry) {
        postResult = MutableLiveData()
        postResult.l(Response.loading())

        val disposable = repository.postBehaviourEntries(
            customerId,
            behaviourEntry
        )
            .f(
                d_2 { response ->
                    postResult.l(Response.success(response))
                },
                d_2 { t ->
                    postResult.l(Response.error(t))
                    Timber.e(t)
                }
            )
        disposables.c(disposable)
    }

    /**
     * Each call sends a new request and returns the LiveData created for that call.
     */
    fun fetchBehaviourEntry(
        classId: Int,
        disciplinarySessionId: Int,
        customerId: Int
    ): MutableLiveData<Response<BehaviourEntry>> {
        loadBehaviourEntry(classId, disciplinarySessionId, customerId)
        return behaviourEntry
    }

    fun fetchDisciplinaryRules(
        disciplinaryActionSetId: Int,
        customerId: Int
    ): MutableLiveData<Response<List<DisciplinaryActionRule>>> {
        loadDisciplinaryRules(disciplinaryActionSetId, customerId)
        return disciplinaryRules
    }

    fun fetchAvailableDates(classId: Int, disciplinarySessionId: Int, customerId: Int): MutableLiveData<Response<List<Date>>> {
        loadAvailableDates(classId, disciplinarySessionId, customerId)
        return availableDates
    }

    /**
     * Repeated calls post the entry again, once per call.
     */
    fun submitBehaviourEntry(customerId: Int, behaviourEntry: BehaviourEntry): MutableLiveData<Response<d0>> {
        postBehaviourEntry(customerId, behaviourEntry)
        return postResult
    }

}
