/*
 * Holds the group screens' network calls: each public method runs a private request method that
 * makes a new LiveData, stores it in the matching field, sets it to loading and subscribes to a
 * Repository stream whose outcome becomes a Response. The public method then returns that field.
 * All subscriptions go into one CompositeDisposable, which the ON_DESTROY callback clears. That
 * callback runs only if this view model is registered as a lifecycle observer.
 */
package com.ralriro.hero.view.groups.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralriro.hero.model.Group
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Each public call starts a new request and puts a new LiveData in its field; its result goes to
 * that LiveData even if a later call has replaced the field. Results go through setValue, so the
 * repository streams must deliver on the main thread.
 */
class GroupsViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {
    // Custom Groups Data
    private var customGroups: MutableLiveData<Response<List<Group>>>? = null
    private var groupStudents: MutableLiveData<Response<List<Student>>>? = null
    private var deleteResult: MutableLiveData<Response<Void?>>? = null
    private var updatedGroup: MutableLiveData<Response<Group>>? = null
    private var createdGroup: MutableLiveData<Response<Group>>? = null

    // Reference to selected group
    var selectedGroup: Group? = null
    var mStudentList: List<Student>? = null

    /**
     * clear() disposes every subscription but keeps the container usable, so requests made after
     * ON_DESTROY still subscribe and run.
     */
    private val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
    }

    fun createGroup(group: Group): MutableLiveData<Response<Group>> {
        requestCreateGroup(group)
        // The non-null assertion holds because requestCreateGroup assigns createdGroup before it
        // returns; the other public methods rely on the same order.
        return createdGroup!!
    }

    fun updateGroup(groupId: Int, group: Group): MutableLiveData<Response<Group>> {
        requestUpdateGroup(groupId, group)

        return updatedGroup!!
    }

    fun deleteGroup(id: Int): MutableLiveData<Response<Void?>> {
        requestDeleteGroup(id)

        return deleteResult!!
    }

    fun getGroupStudents(groupId: Int): MutableLiveData<Response<List<Student>>> {
        requestGroupStudents(groupId)
        return groupStudents!!
    }

    fun getCustomGroups(userId: Int): MutableLiveData<Response<List<Group>>> {
        requestCustomGroups(userId)
        return customGroups!!
    }

    private fun requestCustomGroups(id: Int) {
        val result = MutableLiveData<Response<List<Group>>>()
        customGroups = result
        result.value = Response.loading()

        disposables.add(repository.getCustomGroups(id)
                .subscribe({ groups: List<Group>? ->
                    if (groups == null || groups.isEmpty()) {
                        result.value = Response.empty()
                    } else {
                        result.value = Response.success(groups)
                    }
                }) { throwable ->
                    Timber.e(throwable)
                    result.value = Response.error(throwable)
                })
    }

    private fun requestGroupStudents(id: Int) {
        val result = MutableLiveData<Response<List<Student>>>()
        groupStudents = result
        result.value = Response.loading()

        disposables.add(repository.getGroupStudents(id)
                .subscribe({ students: List<Student>? ->
                    if (students == null || students.isEmpty()) {
                        result.value = Response.empty()
                    } else {
                        result.value = Response.success(students)
                    }
                }) { throwable ->
                    Timber.e(throwable)
                    result.value = Response.error(throwable)
                })
    }

    private fun requestDeleteGroup(id: Int) {
        val result = MutableLiveData<Response<Void?>>()
        deleteResult = result
        result.value = Response.loading()

        // Completion carries no body, so success is sent with null; unlike the other requests, a
        // failure here is not logged.
        disposables.add(repository.deleteCustomGroup(id)
                .subscribe(
                        { result.value = Response.success(null) }
                ) { throwable -> result.value = Response.error(throwable) })
    }

    private fun requestUpdateGroup(id: Int, group: Group) {
        val result = MutableLiveData<Response<Group>>()
        updatedGroup = result

        result.value = Response.loading()

        // The cast expects the serialized tree to be a JSON object. Any other element type throws
        // ClassCastException before the request starts, and the LiveData stays at loading.
        val jsonBody = Gson().toJsonTree(group) as JsonObject
        disposables.add(repository.putCustomGroup(id, jsonBody)
                .subscribe({ group: Group -> result.value = Response.success(group) }
                ) { throwable ->
                    Timber.e(throwable)
                    result.value = Response.error(throwable)
                })
    }

    private fun requestCreateGroup(group: Group) {
        val result = MutableLiveData<Response<Group>>()
        createdGroup = result
        result.value = Response.loading()

        val jsonBody = Gson().toJsonTree(group) as JsonObject

        // Uses the same serialization and success path as the update, but the body is posted
        // without an id.
        disposables.add(repository.postCustomGroups(jsonBody)
                .subscribe({ group: Group -> result.value = Response.success(group) }
                ) { throwable ->
                    Timber.e(throwable)
                    result.value = Response.error(throwable)
                })
    }
}
