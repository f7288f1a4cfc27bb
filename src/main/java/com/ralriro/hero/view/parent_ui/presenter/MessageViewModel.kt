/*
 * Keeps the parent's message threads in memory and uses Repository to load threads, create threads
 * and messages, and send read status. Each network method returns a new MutableLiveData that is
 * set to loading at once and then to success or error when the Rx call answers. Its subscription
 * is held in disposables. Only getParticipantThreads fills threads, so the lookups, counts and
 * addMessageToThread see only the students loaded so far. onDestroy drops pending calls when an
 * observed lifecycle ends, and onCleared disposes them for good.
 */
package com.ralriro.hero.view.parent_ui.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.TracMessage
import com.ralriro.hero.repository.Repository
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Holds the parent's message threads for all of their students. getParticipantThreads loads one
 * student's threads into threads, replacing that student's earlier ones.
 */
class MessageViewModel(private val repository: Repository) : ViewModel(), LifecycleObserver {

    /**
     * Entries of several students sit side by side, and every per-student method filters them by
     * studentId.
     */
    val threads: MutableList<ParticipantThread> = mutableListOf()
    private val disposables = CompositeDisposable()

    /**
     * Sums over every loaded student; for example, threads with 2 and 3 unread give 5.
     */
    val totalUnreadCount: Int
        get() = threads.sumOf { it.threadUnreadMessageCount }

    /**
     * Names the other side of the thread: every participant except selfId, joined with ", ".
     */
    private fun setParticipantName(thread: ParticipantThread, selfId: Int) {
        // If selfId is not in the list, every participant is named. If all participants are
        // selfId, participantName keeps its earlier value.
        val others = thread.threadParticipantList.filter { it.participandUserId != selfId }
        if (others.isNotEmpty()) {
            thread.participantName = others.joinToString(", ") {
                "${it.participandUserFirstName} ${it.participandUserLastName}"
            }
        }
    }

    fun getParticipantThreads(studentId: Int, userId: Int): MutableLiveData<Response<List<ParticipantThread>>> {
        val threadsData = MutableLiveData<Response<List<ParticipantThread>>>()
        threadsData.value = Response.loading()
        // The request is made by userId, so the answer may hold threads of other students; those
        // are filtered out below.
        disposables.add(repository.getParticipantThreads(userId, false, false, false, false, false).subscribe({ result ->
            val studentThreads = result.filter { it.studentId == studentId }
            studentThreads.forEach { setParticipantName(it, userId) }
            // Removing before adding makes a reload replace that student's threads instead of
            // adding duplicates. Loading the same student twice leaves one copy of each thread.
            threads.removeAll { it.studentId == studentId }
            threads.addAll(studentThreads)
            // Only this student's threads are posted, not the whole shared list.
            threadsData.value = Response.success(studentThreads)
        }, { error ->
            threadsData.value = Response.error(error)
            Timber.e(error)
        }))
        return threadsData
    }

    /**
     * Returns a new list, so changes to it do not reach threads.
     */
    fun getThreadsForStudent(studentId: Int): MutableList<ParticipantThread> =
        threads.filter { it.studentId == studentId }.toMutableList()

    fun getUnreadCountForStudent(studentId: Int): Int =
        threads.filter { it.studentId == studentId }.sumOf { it.threadUnreadMessageCount }

    /**
     * Returns the first match only, and null when the owning student has not been loaded.
     */
    fun findThreadByTrackEntryId(trackEntryId: Int): ParticipantThread? =
        threads.find { it.trackEntryId == trackEntryId }

    fun createThread(trackEntryId: Int, text: String): MutableLiveData<Response<ParticipantThread>> {
        val threadData = MutableLiveData<Response<ParticipantThread>>()
        threadData.value = Response.loading()
        // The new thread is not added to threads. findThreadByTrackEntryId will not see it until
        // the next getParticipantThreads for that student.
        disposables.add(repository.createThread(trackEntryId, text).subscribe({ thread ->
            // The new thread was created by this user, so its creator is the side left out.
            setParticipantName(thread, thread.createdUserId)
            threadData.value = Response.success(thread)
        }, { error ->
            threadData.value = Response.error(error)
            Timber.e(error)
        }))
        return threadData
    }

    fun createMessage(threadId: Int, text: String): MutableLiveData<Response<TracMessage>> {
        val messageData = MutableLiveData<Response<TracMessage>>()
        messageData.value = Response.loading()
        // The message is not put into any thread here; addMessageToThread does that when the
        // caller calls it.
        disposables.add(repository.createMessage(threadId, text).subscribe({ message ->
            messageData.value = Response.success(message)
        }, { error ->
            messageData.value = Response.error(error)
            Timber.e(error)
        }))
        return messageData
    }

    fun addMessageToThread(threadId: Int, message: TracMessage) {
        // Does nothing when no loaded thread has this id.
        threads.find { it.messageThreadId == threadId }?.let { it.tracMessageList += message }
    }

    /**
     * Sends the read status; the answer is only logged on failure.
     */
    fun updateMessageStatus(messageId: Int, read: Boolean) {
        disposables.add(repository.updateMessageStatus(messageId, read).subscribe({}, { Timber.e(it) }))
    }

    /**
     * Runs only while registered as an observer of a lifecycle; drops pending calls but keeps the
     * view model usable.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
    }

    override fun onCleared() {
        // Unlike clear, dispose also makes any later add dispose its subscription at once, so the
        // view model cannot start new calls after this.
        disposables.dispose()
    }
}
