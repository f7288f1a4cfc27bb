/*
 * Loads a student's behaviour entries, points and schedules from the repository and exposes each
 * as a LiveData of Response that moves from loading to success, empty or error. Each getter
 * creates its LiveData and starts the load only on its first call, then returns the same cached
 * object, so arguments from later calls are ignored. Every subscription is added to one
 * CompositeDisposable, which onCleared disposes.
 */
package com.ralriro.hero.view.student_profile.presenter

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralriro.hero.model.BehaviourEntry
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.model.StudentPoints
import com.ralriro.hero.model.StudentSchedule
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import timber.log.Timber

class StudentProfileViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {

    var student: Student? = null
    var meritPoints: Int = 0
    private var pointsLiveData: MutableLiveData<Response<StudentPoints>>? = null
    private var behaviorLiveData: MutableLiveData<Response<List<BehaviourEntry>>>? = null

    /**
     * Disposes every pending load, once this ViewModel is no longer kept (not when a recreated
     * screen takes it over).
     */
    override fun onCleared() {
        disposables.dispose()
    }



    /**
     * Only the first call's studentId is used (a failed load is started again). Asking for a
     * different student returns the first student's entries.
     */
    fun getBehaviorEntries(studentId: Int): MutableLiveData<Response<List<BehaviourEntry>>> {
        // A retry replaces the LiveData object, so observers of the failed one get nothing more;
        // callers must observe the returned instance again.
        if (behaviorLiveData == null || behaviorLiveData!!.value?.status == Response.Status.ERROR) {
            behaviorLiveData = MutableLiveData()
            loadBehaviorEntries(studentId)
        }
        return behaviorLiveData!!
    }

    /**
     * Only the first call's studentId and termId are used, and unlike behaviour entries a failed
     * load is never retried, so an error stays cached until this ViewModel is cleared.
     */
    fun getPoints(studentId: Int, termId: Int): MutableLiveData<Response<StudentPoints>> {
        if (pointsLiveData == null) {
            pointsLiveData = MutableLiveData()
            loadPoints(studentId, termId)
        }
        return pointsLiveData!!
    }

    private fun loadBehaviorEntries(studentId: Int) {
        // Loading is set before subscribing, so observers see it ahead of any result.
        behaviorLiveData!!.value = Response.loading()
        disposables +=
            repository.getStudentBehaviorEntries(studentId, 1)
                .subscribe({
                    when {
                        // A non-null list counts as success even when empty, unlike schedules,
                        // where an empty list becomes Response.empty().
                        it != null -> behaviorLiveData!!.value = Response.success(it)
                        else -> behaviorLiveData!!.value = Response.empty()
                    }
                }, {
                    behaviorLiveData!!.value = Response.error(it)
                    Timber.e(it)
                })
    }

    private var schedulesLiveData: MutableLiveData<Response<List<StudentSchedule>>>? = null
    /**
     * Declared below the load methods but initialised when the object is built, so it exists
     * before any getter subscribes.
     */
    private val disposables = CompositeDisposable()

    /**
     * Cached like getPoints: later arguments are ignored and an error is not retried.
     */
    fun getSchedules(studentId: Int, termId: Int): MutableLiveData<Response<List<StudentSchedule>>> {
        if (schedulesLiveData == null) {
            schedulesLiveData = MutableLiveData()
            loadSchedules(studentId, termId)
        }
        return schedulesLiveData!!
    }


    private fun loadSchedules(studentId: Int, termId: Int) {
        schedulesLiveData!!.value = Response.loading()
        disposables +=
            repository.getStudentSchedule(
                studentId = studentId,
                termId = termId
            )
                .subscribe({
                    when {
                        it != null && it.isNotEmpty() -> {
                            schedulesLiveData!!.value = Response.success(it)
                            Timber.d("schedules: $it")
                        }
                        else -> {
                            schedulesLiveData!!.value = Response.empty()
                            Timber.d("schedules Empty")
                        }

                    }
                }, {
                    schedulesLiveData!!.value = Response.error(it)
                    Timber.e(it)
                })
    }

    private fun loadPoints(studentId: Int, termId: Int) {
        pointsLiveData!!.value = Response.loading()
        disposables +=
            repository.getStudentPoints(
                studentId = studentId,
                termId = termId
            )
                .subscribe({
                    when {
                        it != null -> pointsLiveData!!.value = Response.success(it)
                        else -> pointsLiveData!!.value = Response.empty()
                    }
                }, {
                    // An error ends the Rx stream, so this LiveData gets no later value from this
                    // subscription.
                    pointsLiveData!!.value = Response.error(it)
                    Timber.e(it)
                })
    }



}
