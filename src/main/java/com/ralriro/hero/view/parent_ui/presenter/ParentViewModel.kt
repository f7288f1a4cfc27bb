/*
 * Turns Repository.getStudentCards into a LiveData that goes from loading to empty, success or
 * error. Subscriptions stay in disposables until onCleared.
 */
package com.ralriro.hero.view.parent_ui.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Loads the signed-in parent's student cards. Every getStudentCards call starts a new load and
 * returns a new LiveData, so a retry fetches again.
 */
class ParentViewModel(private val repository: Repository) : ViewModel() {

    private val disposables = CompositeDisposable()

    fun getStudentCards(): MutableLiveData<Response<List<StudentCard>>> {
        val studentCardsData = MutableLiveData<Response<List<StudentCard>>>()
        studentCardsData.value = Response.loading()
        disposables.add(repository.getStudentCards().subscribe({ cards ->
            if (cards.isNullOrEmpty()) {
                studentCardsData.value = Response.empty()
            } else {
                studentCardsData.value = Response.success(cards)
            }
        }, { error ->
            studentCardsData.value = Response.error(error)
            Timber.e(error)
        }))
        return studentCardsData
    }

    /**
     * Ends any load still running, and its LiveData then stays at loading.
     */
    override fun onCleared() {
        disposables.dispose()
    }
}
