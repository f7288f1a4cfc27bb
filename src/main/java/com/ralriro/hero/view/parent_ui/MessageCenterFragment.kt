/*
 * Shows the conversation threads held by a MessageViewModel and opens a conversation when a thread
 * is tapped. The view model comes from a provider owned by PresenterSingleton, so its thread list
 * outlives this fragment. Two local broadcasts drive the list after it first appears: one swaps
 * between all threads and one student's threads, the other redraws the current rows. A tapped
 * thread's studentId is matched against the cards the host activity exposes, and the card and
 * thread go to ConversationActivity. The view model must exist (onCreate) before onViewCreated
 * first shows the threads.
 */
package com.ralriro.hero.view.parent_ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.adapter.ParticipantThreadAdapter
import com.ralriro.hero.adapter.ParticipantThreadListener
import com.ralriro.hero.binding.MessageCenterFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.view.parent_ui.presenter.MessageViewModel
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import com.ralriro.hero.view.parent_ui.presenter.StudentCardSource
import timber.log.Timber
import javax.inject.Inject

/**
 * The adapter is given this fragment as its ParticipantThreadListener, so row taps come back to
 * onThreadClick.
 */
class MessageCenterFragment : Fragment(), InjectableFragment, ParticipantThreadListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Set in onAttach from the host activity; findStudentCard reads its studentCards to turn a
     * thread's studentId into a card.
     */
    private lateinit var listener: StudentCardSource

    private lateinit var binding: MessageCenterFragmentBinding

    @Inject lateinit var localBroadcastManager: LocalBroadcastManager

    @Inject lateinit var sharedPref: AppPreferences
    /**
     * Nullable because receivers can fire before onViewCreated builds the first adapter;
     * showThreads replaces it each time it has threads to show.
     */
    private var adapter: ParticipantThreadAdapter? = null

    lateinit var viewModel: MessageViewModel


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as StudentCardSource
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A provider owned by PresenterSingleton returns the same MessageViewModel to any caller
        // using that owner, so the thread list is not tied to this fragment's lifecycle.
        val parent = PresenterSingleton.getInstance()
        viewModel = ViewModelProvider(parent,
                viewModelFactory).get(MessageViewModel::class.java)

        // Registered in onCreate and removed in onDestroy, so the pair stays registered across
        // view re-creation.
        localBroadcastManager.registerReceiver(filterReceiver, IntentFilter("filter_conversations"))
        localBroadcastManager.registerReceiver(unreadReceiver, IntentFilter("filter_unread_update"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = MessageCenterFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(filterReceiver)
        localBroadcastManager.unregisterReceiver(unreadReceiver)
    }


    private val filterReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.e("request to filter conversations")
            val studentCard = intent!!.getParcelableExtra<StudentCard>("extra_student_card")!!

            // A missing flag reads as false, which restores the full thread list.
            val checked = intent.getBooleanExtra("extra_checked", false)
            filterThreads(studentCard, checked)
        }
    }

    private val unreadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Redraws the rows in place without rebuilding the list; does nothing while no adapter
            // exists.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * With checked true for a card whose studentId is 7, only that student's threads are shown;
     * with checked false the full list returns.
     */
    private fun filterThreads(studentCard: StudentCard, checked: Boolean) {
        val threads = if (checked)
            viewModel.getThreadsForStudent(studentCard.studentId)
        else
            viewModel.threads
        showThreads(threads)
    }

    override fun onThreadClick(participantThread: ParticipantThread) {
        // The card comes from the host's list, not from the thread.
        val student = findStudentCard(participantThread.studentId)
        val intent = ConversationActivity.newIntent(context!!, student!!, participantThread)
        startActivity(intent)
        // Called right after startActivity, so the fade replaces the default opening transition.
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun findStudentCard(studentId: Int): StudentCard? {
        // Linear scan that returns the first card with a matching id, or null when none match.
        for (sc in listener.studentCards) if (sc.studentId == studentId) return sc
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.messagesRecyclerView.setHasFixedSize(true)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.messagesRecyclerView.layoutManager = manager
        binding.messagesRecyclerView.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))
        // The first display always uses the full list; filters only apply once a broadcast
        // arrives.
        showThreads(viewModel.threads)
    }

    private fun showThreads(threads: MutableList<ParticipantThread>) {
        // The empty state follows all threads, not only the filtered ones
        val noThreads = viewModel.threads.isNullOrEmpty()
        binding.messagesRecyclerView.visibility = if (noThreads) View.GONE else View.VISIBLE
        binding.emptyView.visibility = if (noThreads) View.VISIBLE else View.GONE
        // When all threads exist but the filtered list is empty, the list stays visible with no
        // rows and the empty view stays hidden.
        if (!noThreads) {
            // Sorts the passed list in place, newest lastMessageDate first; a list of 0 or 1 items
            // is left alone.
            if (threads.size > 1) threads.sortWith(compareByDescending { it.lastMessageDate })
            adapter = ParticipantThreadAdapter(threads, this)
            binding.messagesRecyclerView.adapter = adapter
        }
    }

   companion object {
       fun create() = MessageCenterFragment()
   }

}
