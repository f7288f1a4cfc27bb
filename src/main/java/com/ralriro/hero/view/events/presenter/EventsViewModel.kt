/*
 * Loads event data through Repository and exposes each result as LiveData holding a Response that
 * is loading, success, empty or error. Each public load or check method assigns a LiveData field,
 * then calls a private fetch. That fetch sets the field to loading, subscribes to the repository
 * call, and writes the outcome into the same LiveData, which the caller observes. All
 * subscriptions go into one CompositeDisposable that onDestroy clears. The three student-list
 * LiveData are created lazily, and nothing in this class sets their values.
 */
package com.ralriro.hero.view.events.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralriro.hero.model.Event
import com.ralriro.hero.model.EventCategory
import com.ralriro.hero.model.EventStudent
import com.ralriro.hero.model.EventTemplate
import com.ralriro.hero.model.Response
import com.ralriro.hero.repository.Repository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import timber.log.Timber

class EventsViewModel(
  private val repository: Repository) : ViewModel(), LifecycleObserver {

  /**
   * Collects every repository subscription made by the fetch and post methods so they can be
   * cancelled together.
   */
  private val disposables = CompositeDisposable()

  /**
   * Each field holds the LiveData most recently handed out for that request. The private fetch
   * methods dereference it with !!, so the field must be assigned before they run.
   */
  private var templatesLiveData: MutableLiveData<Response<List<EventTemplate>>>? = null
  private var categoriesLiveData: MutableLiveData<Response<List<EventCategory>>>? = null
  private var studentsLiveData: MutableLiveData<Response<List<EventStudent>>>? = null
  private var openEventLiveData: MutableLiveData<Response<Event>>? = null
  private var closeEventLiveData: MutableLiveData<Response<ResponseBody>>? = null
  private var checkInLiveData: MutableLiveData<Response<ResponseBody>>? = null
  private var checkOutLiveData: MutableLiveData<Response<ResponseBody>>? = null

  var selectedTemplate: EventTemplate? = null
  var selectedId = 0
  /**
   * Not assigned or read in this class. Reading it before someone assigns it throws.
   */
  lateinit var localBroadcastManager: LocalBroadcastManager

  /**
   * Created on first access with no value, so an observer receives nothing until some caller sets
   * the list.
   */
  val invitedStudents: MutableLiveData<List<EventStudent>> by lazy {
    MutableLiveData<List<EventStudent>>()
  }

  val atEventStudents: MutableLiveData<List<EventStudent>> by lazy {
    MutableLiveData<List<EventStudent>>()
  }

  val leftEventStudents: MutableLiveData<List<EventStudent>> by lazy {
    MutableLiveData<List<EventStudent>>()
  }

  /**
   * This runs only if the view model is registered as an observer of some lifecycle. clear()
   * cancels the requests in flight but keeps the container usable, so the activity recreated
   * around this same view model can still load.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    disposables.clear()
  }

  private fun fetchTemplates(schoolId: Int) {
    // run makes the LiveData the receiver, so value = sets it directly. setValue must run on the
    // main thread, so the repository results have to be delivered there.
    templatesLiveData!!.run {
      value = Response.loading()

      val disposable = repository.getEventTemplates(schoolId)
        .subscribe(Consumer {
          // A null or empty list becomes Response.empty(). For example, [] gives empty, while [t1]
          // gives success([t1]).
          if(it == null || it.isEmpty()) {
            value = Response.empty()
          } else {
            value = Response.success(it)
          }
        }, Consumer {
          value = Response.error(it)
          Timber.e(it)
        })

      // Adding the subscription lets onDestroy cancel it if it is still in flight.
      disposables.add(disposable)
    }
  }

  private fun fetchCategories(schoolId: Int) {
    categoriesLiveData!!.run {
      value = Response.loading()

      val disposable = repository.getEventCategories(schoolId)
        .subscribe(Consumer {
          if(it == null || it.isEmpty()) {
            // This writes through the field rather than the receiver. loadCategories only replaces
            // the field after an error, so while this request is loading, the field still points
            // at the receiver.
            categoriesLiveData!!.value = Response.empty()
          } else {
            categoriesLiveData!!.value = Response.success(it)
          }

        }, Consumer {
          categoriesLiveData!!.value = Response.error(it)
          Timber.e(it)
        })

      disposables.add(disposable)
    }
  }

  private fun fetchStudents(schoolId: Int, eventId: Int) {
    studentsLiveData!!.run {
      value = Response.loading()

      val disposable = repository.getEventStudents(schoolId, eventId)
        .subscribe(Consumer {
          if(it == null || it.isEmpty()) {
            value = Response.empty()
          } else {
            value = Response.success(it)
          }

        }, Consumer {
          value = Response.error(it)
          Timber.e(it)
        })

      disposables.add(disposable)
    }
  }

  private fun fetchOpenEvent(schoolId: Int, eventId: Int) {
    openEventLiveData!!.run {
      value = Response.loading()

      val disposable = repository.getOpenEvent(schoolId, eventId)
        .subscribe(Consumer {
          // There is no empty check here. Any emitted event is wrapped as success.
          value = Response.success(it)

        }, Consumer {
          value = Response.error(it)
          Timber.e(it)
        })

      disposables.add(disposable)
    }
  }

  private fun fetchCloseEvent(schoolId: Int, eventId: Int) {
    closeEventLiveData!!.run {
      value = Response.loading()

      val disposable = repository.getCloseEvent(schoolId, eventId)
        .subscribe(Consumer {
          value = Response.success(it)

        }, Consumer {
          value = Response.error(it)
          Timber.e(it)
        })

      disposables.add(disposable)
    }
  }

  private fun postCheckIn(schoolId: Int, eventId: Int, studentId: Int) {
    // A new LiveData per check-in means an observer sees only its own request. An earlier request
    // keeps writing into its own, older object.
    checkInLiveData = MutableLiveData()
    checkInLiveData!!.run {
      value = Response.loading()

      val disposable = repository.postEventCheckIn(schoolId, eventId, studentId)
          .subscribe(Consumer {
            value = Response.success(it)

          }, Consumer {
            value = Response.error(it)
            Timber.e(it)
          })

      disposables.add(disposable)
    }
  }

  private fun postCheckOut(schoolId: Int, eventId: Int, studentId: Int) {
    checkOutLiveData = MutableLiveData()
    checkOutLiveData!!.run {
      value = Response.loading()

      val disposable = repository.postEventCheckOut(schoolId, eventId, studentId)
          .subscribe(Consumer {
            value = Response.success(it)

          }, Consumer {
            value = Response.error(it)
            Timber.e(it)
          })

      disposables.add(disposable)
    }
  }

  fun loadCategories(schoolId: Int): MutableLiveData<Response<List<EventCategory>>> {
    // Categories are fetched once per view model, or again after an error (the loader's retry).
    // Later calls, even with a different schoolId, return the first LiveData and its result.
    if(categoriesLiveData == null || categoriesLiveData!!.value?.status == Response.Status.ERROR) {
      // For example, the first call creates a LiveData and fetches. If that ends in an error, the
      // next call creates a fresh LiveData and fetches again. While loading, empty or success, the
      // existing LiveData is returned unchanged.
      categoriesLiveData = MutableLiveData()
      fetchCategories(schoolId)
    }

    return categoriesLiveData!!
  }

  fun loadStudents(schoolId: Int, eventId: Int): MutableLiveData<Response<List<EventStudent>>> {
    // Each call replaces the field, but an earlier request still completes into the old LiveData,
    // which earlier callers may still be observing.
    studentsLiveData = MutableLiveData()
    fetchStudents(schoolId, eventId)

    return studentsLiveData!!
  }

  fun loadTemplates(schoolId: Int): MutableLiveData<Response<List<EventTemplate>>> {
    templatesLiveData = MutableLiveData()
    fetchTemplates(schoolId)

    return templatesLiveData!!
  }

  fun loadOpenEvent(schoolId: Int, eventId: Int): MutableLiveData<Response<Event>> {
    openEventLiveData = MutableLiveData()
    fetchOpenEvent(schoolId, eventId)

    return openEventLiveData!!
  }

  fun checkIn(schoolId: Int, eventId: Int, studentId: Int): MutableLiveData<Response<ResponseBody>> {
    // postCheckIn always assigns checkInLiveData before returning, so the !! below cannot fail.
    postCheckIn(schoolId, eventId, studentId)
    return checkInLiveData!!
  }

  fun checkOut(schoolId: Int, eventId: Int, studentId: Int): MutableLiveData<Response<ResponseBody>> {
    postCheckOut(schoolId, eventId, studentId)
    return checkOutLiveData!!
  }

  fun loadCloseEvent(schoolId: Int, eventId: Int): MutableLiveData<Response<ResponseBody>> {
    // A fresh LiveData per call, like loadOpenEvent. The Response body is passed through unchecked
    // as success.
    closeEventLiveData = MutableLiveData()
    fetchCloseEvent(schoolId, eventId)
    return closeEventLiveData!!
  }
}
