/*
 * Looks up a scanned student ID through the repository and publishes the outcome as a Response in
 * LiveData. A busy flag gates lookups. It is set before a request. After a reply with a result,
 * found or empty, a scheduled reset keeps it set for five more seconds. On error it is cleared at
 * once. On ON_DESTROY the view model drops its open subscriptions.
 */
package com.ralriro.hero.view.scanner.presenter

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ScannerViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {

    private val disposables = CompositeDisposable()
    private var studentResult: MutableLiveData<Response<Student>>? = null
    lateinit var student: Student
    var autoConfirm: Boolean = false
    var scanLocked: Boolean = false
    /**
     * Synchronized accessors, since the timer thread clears this flag while other threads read it.
     */
    @set:Synchronized @get:Synchronized
    var busy: Boolean = false
    var bitmap: Bitmap? = null

    /**
     * Each call makes a fresh LiveData; when busy, the call returns it without ever posting a
     * value.
     */
    fun scanStudent(studentId: String, schoolId: Int): MutableLiveData<Response<Student>> {
        studentResult = MutableLiveData()
        fetchStudent(studentId, schoolId)
        return studentResult!!
    }

    private fun fetchStudent(studentId : String, schoolId: Int) {
        if (busy) {
            return
        }

        busy = true

        val disposable = repository.getStudentExtId(schoolId, studentId)
            .subscribe({ result: List<Student>? ->
                startErrorTimer()

                when {
                    !result.isNullOrEmpty() -> {
                        // studentResult is read when the reply arrives, so the value goes to the
                        // LiveData from the latest scanStudent call; of several matches only the
                        // first is kept.
                        studentResult!!.value = Response.success(result[0])
                        Timber.d("Student Found")
                    }
                    else -> {
                        studentResult!!.value = Response.empty()
                        Timber.d("Student Empty")
                    }
                }
            }) { throwable: Throwable ->
                busy = false
                studentResult!!.value = Response.error(throwable)

                Timber.e(throwable)
            }

        disposables.add(disposable)
    }

    // Keeps the scanner busy for five seconds before it accepts the next scan.
    @Synchronized
    private fun startErrorTimer() {
        busy = true
        Timber.d("Start Error Timer")
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.schedule({
            Timber.d("End Error Timer")
            busy = false
        }, 5, TimeUnit.SECONDS)
        // The scheduled reset still runs; then the executor's thread ends.
        executor.shutdown()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // clear() disposes pending lookups so their callbacks no longer post, and leaves the
        // container reusable.
        disposables.clear()
    }
}
