/*
 * Loads a student's disciplinary entries into LiveData as loading, empty, success or error states,
 * and marks one entry as complied by sending its id with the current time in the school's time
 * zone. Both requests are RxJava subscriptions kept in one CompositeDisposable, which subclasses
 * also fill. The set is cleared when the lifecycle owner this observer is registered with is
 * destroyed.
 */
package com.ralriro.hero.view.compliance.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.widget.ColorProgressBarView
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.util.Date

open class BaseComplianceViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {
    /**
     * Replaced on every fetch, so an observer of an earlier LiveData object never sees later
     * loads.
     */
    private var entriesLiveData = MutableLiveData<Response<List<DisciplinaryEntry>>>()
    lateinit var student: Student
    protected val disposables = CompositeDisposable()

    /**
     * The body holds a one-element array with the id as a string, plus the timestamp under
     * ComplyDate; the !! throws if the formatter returns null for this zone.
     */
    private fun buildComplyRequest(timeZone: String, id: Int): JsonObject {
        val date = DateUtils.formatDateTimeInZone(Date(), timeZone)

        val params = JsonObject()

        val entryIds = JsonArray()

        entryIds.add(id.toString())
        params.add("DisciplinaryEntryIds", entryIds)
        params.addProperty("ComplyDate", date!!)

        return params
    }

    private fun loadDisciplinaryEntries(id: Int) {
        // setValue may only run on the main thread, so the repository streams must deliver their
        // results there.
        entriesLiveData = MutableLiveData()

        entriesLiveData.value = Response.loading()

        val result = repository.getDisciplinaryEntries(id)
                .subscribe({ disciplinaryEntryList ->
                    if (disciplinaryEntryList == null || disciplinaryEntryList.isEmpty()) {
                        entriesLiveData.value = Response.empty()
                    } else {
                        entriesLiveData.value = Response.success(disciplinaryEntryList)
                    }
                }) { throwable -> entriesLiveData.value = Response.error(throwable) }
        disposables.add(result)
    }

    /**
     * Clearing disposes every pending request but keeps the container usable for later
     * subscriptions.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
    }

    /**
     * Linear scan returning the first match; entries with a null id are skipped, and null means no
     * match.
     */
    fun findEntryById(id: Int, disciplinaryEntryList: List<DisciplinaryEntry>): DisciplinaryEntry? {
        for (entry in disciplinaryEntryList) {
            if (entry.id != null && entry.id == id) {
                return entry
            }
        }

        return null
    }

    /**
     * Each call returns a new LiveData object, so callers must observe the returned one.
     */
    fun fetchDisciplinaryEntries(id: Int): MutableLiveData<Response<List<DisciplinaryEntry>>> {
        loadDisciplinaryEntries(id)
        return entriesLiveData
    }

    /**
     * Throws if the entry has no id. On success, the entry's local complyDate is set to the exact
     * string that was sent. The listener gets the id and the given position, and the progress view
     * stops animating whether the request succeeds or fails.
     */
    fun complyEntry(disciplinaryEntry: DisciplinaryEntry, studentId: Int, complyResponseListener: ComplianceActionListener, view: ColorProgressBarView?, position: Int, schoolTimeZone: String) {
        val id = disciplinaryEntry.id!!
        val params = buildComplyRequest(schoolTimeZone, id)
        val result = repository.putComplyDate(studentId, params)
                .subscribe({
                    Timber.e("Comply Successful")
                    disciplinaryEntry.complyDate = params.get("ComplyDate").asString
                    complyResponseListener.onComplySuccess(disciplinaryEntry.id!!, position)
                    view?.setAnimating(false)
                }) {
                    Timber.e("Comply Failed")
                    complyResponseListener.onComplyError()
                    view?.setAnimating(false)
                }

        disposables.add(result)
    }
}
