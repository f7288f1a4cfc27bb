/*
 * Serves the behaviour-tracking screen's data from the Repository as LiveData holding Response
 * states. Each public fetch or submit method calls a private loader, which replaces the matching
 * LiveData field with a new one already set to loading. The loader then subscribes to a repository
 * stream that later sets success, empty or error, and the public method returns that same new
 * instance. Because every call creates a new LiveData, observers of an earlier call's result never
 * see later results. All subscriptions share one CompositeDisposable, which is disposed only if
 * this object is registered as a lifecycle observer and its owner reaches ON_DESTROY.
 */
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
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import timber.log.Timber
import java.util.Date

class BehaviourTrackingViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {

    /**
     * Not set or read in this class; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var student: Student
    /**
     * Reassigned on every loadBehaviourEntry call, so it always holds the most recent request;
     * reading it before the first fetch throws.
     */
    private lateinit var behaviourEntry: MutableLiveData<Response<BehaviourEntry>>
    private lateinit var disciplinaryRules: MutableLiveData<Response<List<DisciplinaryActionRule>>>

    private lateinit var availableDates: MutableLiveData<Response<List<Date>>>

    private lateinit var postResult: MutableLiveData<Response<ResponseBody>>

    // Subscriptions, released when the lifecycle owner is destroyed
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    var bitmap: Bitmap? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Once the composite is disposed, any disposable added later is disposed at once, so loads
        // started after ON_DESTROY never deliver results.
        disposables.dispose()
    }

    private fun loadBehaviourEntry(
        schoolId: Int,
        studentId: Int,
        tracCodeUId: Int
    ) {
        behaviourEntry = MutableLiveData()
        behaviourEntry.setValue(Response.loading())
        // The local copy keeps the callbacks bound to this call's LiveData even if a later call
        // replaces the field before the response arrives.
        val result = behaviourEntry

        val disposable = repository.getBehaviourEntries(
            schoolId,
            studentId,
            tracCodeUId
        ).subscribe(
            Consumer { behaviourEntries ->
                if (behaviourEntries == null || behaviourEntries.isEmpty()) {
                    // A null or empty list gives empty; otherwise only the first entry is
                    // published, so a list of three entries yields success with entries[0].
                    result.setValue(Response.empty())
                } else {
                    // LiveData.setValue must run on the main thread, so these callbacks depend on
                    // the repository stream delivering there.
                    result.setValue(Response.success(behaviourEntries[0]))
                }
            },
            Consumer { t ->
                result.setValue(Response.error(t))
                Timber.e(t)
            }
        )
        disposables.add(disposable)
    }

    private fun loadDisciplinaryRules(schoolId: Int, tracCodeUId: Int) {
        disciplinaryRules = MutableLiveData()
        disciplinaryRules.setValue(Response.loading())
        val result = disciplinaryRules

        // Unlike the behaviour entry, the whole rule list is published on success, not only its
        // first element.
        val disposable = repository.getDisciplinaryActionRules(schoolId, tracCodeUId)
            .subscribe(
                Consumer { disciplinaryActionRules ->
                    if (disciplinaryActionRules == null || disciplinaryActionRules.isEmpty()) {
                        result.setValue(Response.empty())
                    } else {
                        result.setValue(Response.success(disciplinaryActionRules))
                    }
                },
                Consumer { t ->
                    result.setValue(Response.error(t))
                    Timber.e(t)
                }
            )
        disposables.add(disposable)
    }

    private fun loadAvailableDates(schoolId: Int, studentId: Int, disciplinaryActionId: Int) {
        availableDates = MutableLiveData()
        availableDates.setValue(Response.loading())
        val result = availableDates

        val disposable = repository.getDisciplinaryEntriesAvailableDates(
            schoolId,
            studentId,
            disciplinaryActionId
        )
            .subscribe(
                Consumer { dates ->
                    if (dates.isEmpty()) {
                        // An empty date list publishes empty and returns early, so success is
                        // never set with an empty list.
                        result.setValue(Response.empty())
                        return@Consumer
                    }

                    result.setValue(Response.success(dates))
                },
                Consumer { t ->
                    result.setValue(Response.error(t))
                    Timber.e(t)
                }
            )
        disposables.add(disposable)
    }

    private fun postBehaviourEntry(schoolId: Int, behaviourEntry: BehaviourEntry) {
        postResult = MutableLiveData()
        postResult.setValue(Response.loading())
        val result = postResult

        val disposable = repository.postBehaviourEntries(
            schoolId,
            behaviourEntry
        )
            .subscribe(
                Consumer { response ->
                    result.setValue(Response.success(response))
                },
                Consumer { t ->
                    result.setValue(Response.error(t))
                    Timber.e(t)
                }
            )
        disposables.add(disposable)
    }

    fun fetchBehaviourEntry(
        schoolId: Int,
        studentId: Int,
        tracCodeUId: Int
    ): MutableLiveData<Response<BehaviourEntry>> {
        // The loader must run before the return because it assigns the field that is returned.
        loadBehaviourEntry(schoolId, studentId, tracCodeUId)
        return behaviourEntry
    }

    fun fetchDisciplinaryRules(
        schoolId: Int,
        tracCodeUId: Int
    ): MutableLiveData<Response<List<DisciplinaryActionRule>>> {
        loadDisciplinaryRules(schoolId, tracCodeUId)
        return disciplinaryRules
    }

    fun fetchAvailableDates(schoolId: Int, studentId: Int, disciplinaryActionId: Int): MutableLiveData<Response<List<Date>>> {
        loadAvailableDates(schoolId, studentId, disciplinaryActionId)
        return availableDates
    }

    /**
     * Each call posts again and returns a new LiveData, so calling it twice sends the entry twice.
     */
    fun submitBehaviourEntry(schoolId: Int, behaviourEntry: BehaviourEntry): MutableLiveData<Response<ResponseBody>> {
        postBehaviourEntry(schoolId, behaviourEntry)
        return postResult
    }

}
