/*
 * Loads an instructor's periods and students from the repository and posts fast-track entries.
 * Each request is exposed as LiveData that moves from a loading Response to success, empty or
 * error. Each public fetch or post method calls a private loader that assigns a LiveData field and
 * subscribes to the repository stream, then returns that same field, so callers see the state
 * changes as the subscription callbacks fire. Periods and fast-track posts get a fresh LiveData on
 * every call, while students stay cached in one LiveData until cleared.
 */
package com.ralriro.hero.view.classroom.presenter

import android.util.SparseArray
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Lifecycle
import com.google.gson.JsonObject
import com.ralriro.hero.model.BehaviorTypes
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.FastTrackPoint
import com.ralriro.hero.model.Period
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.CompositeDisposable

class ClassroomViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {

    /**
     * Collects every repository subscription so that the single dispose() call in onDestroy
     * cancels any pending callbacks that would still write into the LiveData fields.
     */
    private val disposables = CompositeDisposable()

    lateinit var selectedPeriod: Period
    var studentList: MutableList<Student> = ArrayList()
    var behaviourCodes = SparseArray<BehaviourCode>()
    lateinit var behaviorTypes: BehaviorTypes
    var note = ""
    /**
     * Created on first access and then kept for the ViewModel's lifetime; nothing in this class
     * writes to it.
     */
    val fastTrackJsonLiveData by lazy { MutableLiveData<JsonObject>() }

    /**
     * Null means no student load is held; fetchStudents creates it on demand, and clearStudents
     * resets it so the next fetch loads again.
     */
    private var studentsLiveData: MutableLiveData<Response<List<Student>>>? = null
    private var periodsLiveData: MutableLiveData<Response<List<Period>>>? = null
    private var fastTrackPointsLiveData: MutableLiveData<Response<List<FastTrackPoint>>>? = null


    private fun loadPeriods(tenantId: Int, instructorCode: String) {
        periodsLiveData = MutableLiveData()
        periodsLiveData!!.value = Response.loading()

        disposables.add(
            repository.getPeriods(tenantId, instructorCode)
                .subscribe({ result ->
                    if (!result.isNullOrEmpty()) {
                        // Callbacks assign value directly, which LiveData only allows on the main
                        // thread. A null or empty list becomes Response.empty() rather than
                        // success, so observers can tell the two apart.
                        periodsLiveData!!.value = Response.success(result)
                    } else {
                        periodsLiveData!!.value = Response.empty()
                    }
                }, { error ->
                    periodsLiveData!!.value = Response.error(error)
                })
        )
    }

    private fun loadStudents(tenantId: Int, instructorCode: String, periodId: Int) {
        // Relies on fetchStudents having created studentsLiveData just before this call; the
        // callbacks read the field when they fire, not a captured reference.
        studentsLiveData!!.value = Response.loading()

        disposables.add(
            repository.getStudentsByPeriod(tenantId, instructorCode, periodId)
                .subscribe({ result ->
                    if (!result.isNullOrEmpty()) {
                        studentsLiveData!!.value = Response.success(result)
                    } else {
                        studentsLiveData!!.value = Response.empty()
                    }
                }, { error ->
                    studentsLiveData!!.value = Response.error(error)
                })
        )
    }

    private fun postFastTrack(tenantId: Int, entriesJson: JsonObject) {
        fastTrackPointsLiveData = MutableLiveData()
        fastTrackPointsLiveData!!.value = Response.loading()

        // Unlike the two loaders, this one reports any result as success, including an empty list.
        disposables.add(
            repository.postFastTrackEntries(tenantId, entriesJson)
                .subscribe({ result ->
                    fastTrackPointsLiveData!!.value = Response.success(result)
                }, { error ->
                    fastTrackPointsLiveData!!.value = Response.error(error)
                })
        )

    }

    fun clearStudents() {
        studentsLiveData = null
    }

    fun postFastTrackEntries(tenantId: Int, entriesJson: JsonObject): MutableLiveData<Response<List<FastTrackPoint>>> {
        postFastTrack(tenantId, entriesJson)
        return fastTrackPointsLiveData!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After dispose() the CompositeDisposable disposes anything added later, so fetches made
        // after ON_DESTROY never deliver results.
        disposables.dispose()
    }

    /**
     * Each call starts a new request and returns a new LiveData, so an instance returned earlier
     * never receives this call's results.
     */
    fun fetchPeriods(tenantId: Int, instructorCode: String): MutableLiveData<Response<List<Period>>> {
        loadPeriods(tenantId, instructorCode)
        return periodsLiveData!!
    }

    // Students are loaded only once until clearStudents() is called
    fun fetchStudents(tenantId: Int, instructorCode: String, periodId: Int): MutableLiveData<Response<List<Student>>> {
        // Example: a first call with periodId 3 creates the LiveData and loads. A later call with
        // periodId 5 returns the cached period-3 data unless clearStudents ran in between.
        if (studentsLiveData == null) {
            studentsLiveData = MutableLiveData()
            loadStudents(tenantId, instructorCode, periodId)
        }

        return studentsLiveData!!
    }


}
