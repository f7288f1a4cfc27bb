/*
 * Loads a student's records from the repository as RxJava streams and publishes each one as
 * LiveData holding a Response that moves from loading to success, empty or error. Most observe
 * methods create a LiveData and call a private load method. That method sets loading, subscribes,
 * and writes the result or error into the same LiveData from its callbacks. The push-token path
 * skips the loading state. Every subscription goes into one CompositeDisposable, which onCleared
 * disposes. setValue must run on the main thread, so the callbacks rely on the repository's
 * streams delivering there.
 */
package com.ralriro.hero.view.student_ui.presenter

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ralriro.hero.model.RecognitionCount
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentBehaviorHistory
import com.ralriro.hero.model.StudentDemographicInformation
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.model.StudentUser
import com.ralriro.hero.model.StudentUserPoints
import com.ralriro.hero.repository.Repository

import io.reactivex.disposables.CompositeDisposable

import okhttp3.ResponseBody

import timber.log.Timber

/**
 * Each observeX call starts its load only the first time (for actions and recognitions, also after
 * a failed load) and then returns the same LiveData, even if a different studentId is passed.
 * resetLiveData clears this so the next call reloads.
 * Push-token and behavior-history data work differently.
 */
class StudentUIViewModel (private val repository: Repository): ViewModel(), LifecycleObserver {

    /**
     * Each field stays null until its observe method first runs, and resetLiveData sets the first
     * six back to null.
     */
    private var userData: MutableLiveData<Response<StudentUser>>? = null
    private var pointsData: MutableLiveData<Response<StudentUserPoints>>? = null
    private var demographicsData: MutableLiveData<Response<StudentDemographicInformation>>? = null
    private var disciplinaryActionsData: MutableLiveData<Response<List<StudentDisciplinaryAction>>>? = null
    private var recognitionsData: MutableLiveData<Response<List<RecognitionCount>>>? = null
    private var behaviorHistoryData: MutableLiveData<Response<List<StudentBehaviorHistory>>>? = null
    /**
     * Each unregisterPushToken call replaces this field. It has no value until the delete request
     * finishes.
     */
    private var pushTokenData: MutableLiveData<Response<ResponseBody>>? = null
    /**
     * Holds every subscription so onCleared can cancel it. Once this is disposed, any later add is
     * disposed at once.
     */
    private val disposables = CompositeDisposable()
    private val pointsLiveData = MutableLiveData<StudentUserPoints>()
    private val demographicsLiveData = MutableLiveData<StudentDemographicInformation>()

    private fun loadDemographics(studentId:Int) {
        // The LiveData is captured here, so the callbacks write to this instance even if
        // resetLiveData or a later observe call replaces the field. The !! requires
        // observeDemographics to have created it first.
        val data = demographicsData!!
        data.setValue(Response.loading())

        val disposable = repository.getStudentDemographicInformation(studentId).subscribe({ information ->
            data.setValue(Response.success(information))
        }, { error ->
            data.setValue(Response.error(error))
            Timber.e(error)
        })

        disposables.add(disposable)
    }

    private fun loadRecognitions(studentId:Int) {
        val data = recognitionsData!!
        data.setValue(Response.loading())
        // A null or empty list becomes Response.empty() rather than success. For example, zero
        // recognitions gives EMPTY status, which lets observers tell no data apart from data.
        val disposable = repository.getRecognitionsCountByEntryCode(studentId).subscribe({ recognitions ->
            if (recognitions.isNullOrEmpty()){
                data.setValue(Response.empty())
            } else{
                data.setValue(Response.success(recognitions))
            }
        }, { error ->
            data.setValue(Response.error(error))
            Timber.e(error)
        })
        disposables.add(disposable)
    }


    private fun loadBehaviorHistory(studentId: Int, behaviorId:Int){
        val data = behaviorHistoryData!!
        data.setValue(Response.loading())
        val disposable = repository.getBehaviorHistory(studentId, behaviorId).subscribe({ behaviors ->
            if (behaviors.isNullOrEmpty()){
                data.setValue(Response.empty())
            } else {
                data.setValue(Response.success(behaviors))
            }
        }, { error ->
            data.setValue(Response.error(error))
            Timber.e(error)
        })

        disposables.add(disposable)
    }


    private fun loadDisciplinaryActions(studentId: Int) {
        val data = disciplinaryActionsData!!
        data.setValue(Response.loading())
        val disposable = repository.getStudentDisciplinaryActions(studentId).subscribe( { actions ->
            if (actions.isNullOrEmpty()) {
                data.setValue(Response.empty())
            } else {
                data.setValue(Response.success(actions))
            }
        }, { error ->
            data.setValue(Response.error(error))
            Timber.e(error)
        })
        disposables.add(disposable)
    }

    private fun loadPoints(studentId: Int) {
        val data = pointsData!!
        data.setValue(Response.loading())
        // Points have no empty case, so any emitted value is reported as success.
        val disposable = repository.getStudentUserPoints(studentId).subscribe({ points ->
            data.setValue(Response.success(points))
        }, { error ->
            data.setValue(Response.error(error))
            Timber.e(error)
        })
        disposables.add(disposable)
    }

    private fun loadUser(){
        val data = userData!!
        data.setValue(Response.loading())
        // The user load takes no id; which student comes back is up to the repository.
        val disposable = repository.getStudentUser().subscribe({ studentUser ->
            data.setValue(Response.success(studentUser))
        }, { error ->
            data.setValue(Response.error(error))
            Timber.e(error)
        })
        disposables.add(disposable)
    }

    fun observePoints(studentId: Int): MutableLiveData<Response<StudentUserPoints>> {
        // Unlike recognitions and actions, an ERROR result is kept here. Later calls return it
        // without retrying until resetLiveData runs.
        if (pointsData == null) {
            pointsData = MutableLiveData()
            loadPoints(studentId)
        }
        return pointsData!!
    }

    fun observeRecognitions(studentId: Int):MutableLiveData<Response<List<RecognitionCount>>>{
        // loadRecognitions sets loading right away, so value is only null before any load. A retry
        // after ERROR returns a new LiveData, so callers must observe the returned object. For
        // example, if the first call fails, the value becomes ERROR and the second call reloads; a
        // third call made while still LOADING gets the second call's LiveData.
        if (recognitionsData == null || recognitionsData!!.value?.status == Response.Status.ERROR){
            recognitionsData = MutableLiveData()
            loadRecognitions(studentId)
        }
        return recognitionsData!!
    }

    fun observeUser(): MutableLiveData<Response<StudentUser>> {
        if (userData == null) {
            userData = MutableLiveData()
            loadUser()
        }

        return userData!!
    }

    fun observePushToken(userId: Int, awsToken: String): MutableLiveData<Response<ResponseBody>>{
        // unregisterPushToken assigns pushTokenData before it returns, which makes the !! below
        // hold. Every call sends a new delete request.
        unregisterPushToken(userId, awsToken)
        return pushTokenData!!
    }

    /**
     * pushTokenData is not cleared here, since every observePushToken call replaces it anyway. A
     * load still pending answers the LiveData it started with, which no later call returns.
     */
    fun resetLiveData() {
        userData = null
        pointsData = null
        demographicsData = null
        disciplinaryActionsData = null
        recognitionsData = null
        behaviorHistoryData = null
    }

    /**
     * This runs once the view model is no longer kept, not when a recreated screen takes it over.
     * It disposes every subscription still pending.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    fun observeDemographics(studentId: Int): MutableLiveData<Response<StudentDemographicInformation>> {
        if (demographicsData == null) {
            demographicsData = MutableLiveData()
            loadDemographics(studentId)
        }
        return demographicsData!!
    }

    fun getDemographics():MutableLiveData<StudentDemographicInformation> = demographicsLiveData

    fun getPointsData(): MutableLiveData<StudentUserPoints> = pointsLiveData

    /**
     * Unlike the other observers, this always replaces the LiveData and reloads, so a new
     * studentId/behaviorId pair is never answered from an earlier result, even one still pending.
     */
    fun observeBehaviorHistory(studentId: Int, behaviorId: Int): MutableLiveData<Response<List<StudentBehaviorHistory>>> {
        behaviorHistoryData = MutableLiveData()
        loadBehaviorHistory(studentId, behaviorId)
        return behaviorHistoryData!!
    }

    fun observeDisciplinaryActions(studentId: Int): MutableLiveData<Response<List<StudentDisciplinaryAction>>> {
        // Same retry rule as recognitions: an ERROR value leads to a fresh LiveData and a reload,
        // while LOADING, SUCCESS and EMPTY are returned unchanged.
        if (disciplinaryActionsData == null || disciplinaryActionsData!!.value?.status == Response.Status.ERROR) {
            disciplinaryActionsData = MutableLiveData()
            loadDisciplinaryActions(studentId)
        }
        return disciplinaryActionsData!!
    }

    fun getUserData(): MutableLiveData<StudentUser> = userLiveData

    private fun unregisterPushToken(userId: Int, awsToken: String){
        pushTokenData = MutableLiveData()
        // The callbacks read pushTokenData when they run, not when they subscribe. If
        // observePushToken is called again before this delete finishes, this result is written to
        // the newer LiveData.
        val disposable = repository.deletePushNotificationToken(userId, awsToken).subscribe({
            pushTokenData!!.setValue(Response.success(it))
        }, {
            Timber.e(it)
            pushTokenData!!.setValue(Response.error(it))
        })
        disposables.add(disposable)
    }

    private val userLiveData by lazy {
        MutableLiveData<StudentUser>()
    }
}
