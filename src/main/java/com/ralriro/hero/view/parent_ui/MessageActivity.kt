/*
 * Hosts the message center for a list of student cards passed in the intent. It exposes that list
 * through StudentCardSource, so hosted fragments can read it. onCreate takes the shared
 * MessageViewModel from the PresenterSingleton store, copies the list, and adds
 * MessageCenterFragment only on a fresh start.
 */
package com.ralriro.hero.view.parent_ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.MessageActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.view.parent_ui.presenter.MessageViewModel
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import com.ralriro.hero.view.parent_ui.presenter.StudentCardSource
import androidx.lifecycle.ViewModelProvider

class MessageActivity : BaseActivity(), StudentCardSource {

    override fun getContentView(): View {
        binding = MessageActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    companion object {
        private const val EXTRA_STUDENT_CARD_LIST = "extra_student_card_list"

        /**
         * The list extra is needed: onCreate reads it with !!.
         */
        fun newIntent(context: Context, studentCardList: ArrayList<StudentCard>): Intent =
            Intent(context, MessageActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_STUDENT_CARD_LIST, studentCardList)
    }

    lateinit var mViewModelFactory: ViewModelFactory
    lateinit var mViewModel: MessageViewModel
    lateinit var sharedPref: AppPreferences
    lateinit var mStudentCardList: List<StudentCard>
    private lateinit var binding: MessageActivityBinding

    /**
     * Valid only after onCreate has set mStudentCardList; reading it earlier throws for an
     * uninitialized lateinit.
     */
    override val studentCards: List<StudentCard>
        get() = mStudentCardList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the same store as ConversationActivity, so both screens see one view model.
        mViewModel = ViewModelProvider(
            PresenterSingleton.getInstance(),
            mViewModelFactory
        ).get(MessageViewModel::class.java)

        val studentCardsFromIntent = intent.getParcelableArrayListExtra<StudentCard>(EXTRA_STUDENT_CARD_LIST)!!
        // Copies the extras list into a read-only list.
        mStudentCardList = studentCardsFromIntent.toList()

        // On recreation the fragment manager restores the fragment itself, so returning here
        // avoids adding a second copy. The list is read before this check so that it is still set.
        if (savedInstanceState != null) {
            return
        }

        FragmentUtils.addFragment(supportFragmentManager, R.id.fragment_container, MessageCenterFragment.create(), "MessageCenterFragment")
    }
}
