/*
 * Shows one message thread about a student and lets the user reply to it. onCreate reads the
 * student card and thread from the intent, fills the header and list, and then marks the thread
 * read. A send goes from sendMessage, which checks length, to sendMessageToServer. That method
 * calls createThread when the thread has no id yet, or createMessage otherwise, and watches the
 * result with this activity as lifecycle owner. The MessageViewModel comes from the
 * PresenterSingleton store, so its threads list is shared with other screens using that store.
 * Connectivity callbacks turn the input on or off, and the image cache is loaded in onCreate and
 * saved in onPause.
 */
package com.ralriro.hero.view.parent_ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.MessageAdapter
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.ConversationActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.model.Response.Status
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.model.TracMessage
import com.ralriro.hero.network.NetworkBroadcast
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.view.parent_ui.presenter.MessageViewModel
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import timber.log.Timber

class ConversationActivity: BaseActivity(), NetworkBroadcast.ConnectivityListener {

    /**
     * Assigns binding as a side effect, so every later use of binding in this class depends on
     * this having run first.
     */
    override fun getContentView(): View {
        binding = ConversationActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object {
        private const val EXTRA_STUDENT_CARD = "extra_student_card"
        private const val EXTRA_PARTICIPANT_THREAD = "extra_participant_thread"

        /**
         * Both extras are needed: onCreate reads them with !!, so an intent that lacks either one
         * crashes the activity on start.
         */
        fun newIntent(context: Context, studentCard: StudentCard, participantThread: ParticipantThread) =
            Intent(context, ConversationActivity::class.java)
                .putExtra(EXTRA_STUDENT_CARD, studentCard)
                .putExtra(EXTRA_PARTICIPANT_THREAD, participantThread)
    }

    lateinit var mViewModelFactory: ViewModelFactory
    lateinit var mViewModel: MessageViewModel
    lateinit var sharedPref: AppPreferences
    /**
     * Loaded from preferences in onCreate, then passed to AvatarLoader and to each MessageAdapter,
     * and written back in onPause.
     */
    private lateinit var mImageMap: Map<String, Long>
    private lateinit var binding: ConversationActivityBinding
    private lateinit var participantThread: ParticipantThread
    private lateinit var adapter: MessageAdapter
    /**
     * Set to true once this screen creates a thread, and never reset; while it is true,
     * onMessageSent skips addMessageToThread.
     */
    private var isNewThread = false

    lateinit var repository: Repository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to the PresenterSingleton store rather than to this activity,
        // so it outlives the screen and is shared with MessageActivity.
        mViewModel = ViewModelProvider(
            PresenterSingleton.getInstance(),
            mViewModelFactory
        ).get(MessageViewModel::class.java)

        this.registerReceiver(NetworkBroadcast(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        mImageMap = sharedPref.cachedImages
        // The !! throws if the extra is missing; see newIntent.
        val studentCard = intent.getParcelableExtra<StudentCard>(EXTRA_STUDENT_CARD)!!
        participantThread = intent.getParcelableExtra(EXTRA_PARTICIPANT_THREAD)!!

        title = participantThread.participantName
        AvatarLoader.showAvatar(
            studentCard.name.initials,
            studentCard.schoolId,
            studentCard.studentExtId,
            repository, this, binding.studentImg, mImageMap)
        binding.studentName.text = studentCard.name.fullName
        binding.tracCode.text = participantThread.tracCodeName
        binding.tracDate.text = participantThread.formattedTrackDate()

        binding.recyclerView.setHasFixedSize(true)
        val margin = resources.getDimensionPixelSize(R.dimen.eight_dp)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(margin))

        binding.sendButton.setOnClickListener { sendMessage() }

        // Keep the last message in view when the list shrinks, e.g. when the keyboard opens
        binding.recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom && participantThread.tracMessageList.size > 1) {
                binding.recyclerView.smoothScrollToPosition(participantThread.tracMessageList.size - 1)
            }
        }
        binding.recyclerView.setOnTouchListener { _, _ ->
            KeyboardUtils.hideKeyboard(binding.message)
            // Returning false lets the touch still reach the list, so it scrolls as normal after
            // the keyboard is hidden.
            false
        }
        setupAdapter(participantThread)
        // Marks every loaded message read, zeroes the shared unread count and broadcasts the
        // change.
        markThreadRead(participantThread)

        binding.message.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendMessage()
                // Returning true consumes the Done action, so the keyboard's default handling does
                // not also run.
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
    }

    override fun onPause() {
        // Saves the cache that the avatar loader and adapters may have filled during this visit.
        sharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Registers this as the listener each time the screen returns to the foreground.
        NetworkBroadcast.setListener(this)
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        Timber.d("Is Connected: $isConnected")
        // Disables both the text field and the send button while offline.
        binding.message.isEnabled = isConnected
        binding.sendButton.isEnabled = isConnected
        if (!isConnected) {
            KeyboardUtils.hideKeyboard(binding.message)
        }
    }

    private fun sendMessageToServer() {
        // Reads the field again; sendMessage has already rejected empty or overlong text.
        val message = binding.message.text.toString().trim()
        // An id of 0 means no thread exists yet, so the first message creates one from the track
        // entry id.
        if (participantThread.messageThreadId == 0) {
            isNewThread = true
            mViewModel.createThread(participantThread.trackEntryId, message)
                .observe(this, Observer { response ->
                    when (response.status) {
                        Status.SUCCESS -> {
                            // The server's thread replaces the local one and the adapter is
                            // rebuilt rather than given an insert. The new thread is also added to
                            // the shared threads list.
                            participantThread = response.data!!
                            mViewModel.threads.add(participantThread)
                            setupAdapter(participantThread)
                            // The field is cleared only on success, so failed text stays in place
                            // for a retry.
                            binding.message.text?.clear()
                        }

                        Status.ERROR ->
                            Toast.makeText(
                                this,
                                getString(R.string.error_delivering_message),
                                Toast.LENGTH_SHORT
                            ).show()

                        else -> {}
                    }
                })
        } else {
            mViewModel.createMessage(participantThread.messageThreadId, message)
                .observe(this, Observer { response ->
                    when (response.status) {
                        Status.SUCCESS -> {
                            val tracMessage = response.data!!
                            // Appended before onMessageSent, which relies on the new last index.
                            participantThread.tracMessageList += tracMessage
                            onMessageSent(tracMessage)
                        }
                        Status.ERROR -> Toast.makeText(
                            this,
                            getString(R.string.error_delivering_message),
                            Toast.LENGTH_SHORT
                        ).show()
                        else -> {}
                    }
                })
        }
    }

    private fun setupAdapter(thread: ParticipantThread) {
        // Requires a stored user; its id is passed to the adapter with the thread.
        val user = sharedPref.user!!
        adapter = MessageAdapter(
            thread,
            user.userId,
            this,
            repository,
            mImageMap
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.scrollToPosition(thread.tracMessageList.size - 1)
    }

    private fun markThreadRead(thread: ParticipantThread) {
        for (msg in thread.tracMessageList) {
            markMessageRead(msg.tracMessageId)
        }
        // Zeroes the count on the shared thread entry whose id matches, so other screens show it
        // as read.
        for (threadItem in mViewModel.threads) {
            if (thread.messageThreadId == threadItem.messageThreadId) {
                threadItem.threadUnreadMessageCount = 0
            }
        }
        // Other screens listening for this action can refresh their unread counts.
        mLocalBroadcastManager.sendBroadcast(Intent("filter_unread_update"))
    }

    private fun sendMessage() {
        val message = binding.message.text.toString().trim()
        // Text that is blank after trimming is ignored without any feedback.
        if (message.isEmpty()) {
            return
        }
        val maxCharacterCount = resources.getInteger(R.integer.message_max_character)
        // The limit comes from a resource; if it were 500, a 501-character message would show the
        // toast and nothing would be sent.
        if (message.length > maxCharacterCount) {
            Toast.makeText(
                this,
                getString(R.string.message_error_max, maxCharacterCount.toString()),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            sendMessageToServer()
        }
    }

    private fun onMessageSent(tracMessage: TracMessage) {
        // The message was already appended, so size - 1 is its index.
        adapter.notifyItemInserted(participantThread.tracMessageList.size - 1)
        binding.recyclerView.smoothScrollToPosition(participantThread.tracMessageList.size - 1)
        binding.message.text?.clear()
        // The user's own sent message is also marked read.
        markMessageRead(tracMessage.tracMessageId)

        if (!isNewThread) {
            // Adds the message to the view model's copy of the thread only when this screen has
            // not created a thread.
            mViewModel.addMessageToThread(participantThread.messageThreadId, tracMessage)
        }
    }

    private fun markMessageRead(messageId: Int) {
        // Every call passes true, so this path only ever marks messages read.
        mViewModel.updateMessageStatus(messageId, true)
    }
}
