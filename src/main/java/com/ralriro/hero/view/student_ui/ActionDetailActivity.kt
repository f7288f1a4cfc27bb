/*
 * Shows one disciplinary entry for a student: onCreate reads the student's demographic
 * information, the entry and a show-message flag from the intent built by newIntent, then fills
 * the student block (barcode, grade, id, name) and the entry block (name, code name, notes,
 * formatted date). The flag picks whether the student code panel or the message button is visible.
 * Tapping the message button builds a StudentCard, looks up or creates a ParticipantThread through
 * a MessageViewModel shared via PresenterSingleton, and opens ConversationActivity with both.
 */
package com.ralriro.hero.view.student_ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.ActionsDetailActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Name
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.model.Points
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.model.StudentDemographicInformation
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.util.BarcodeUtils
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.parent_ui.ConversationActivity
import com.ralriro.hero.view.parent_ui.presenter.MessageViewModel
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import javax.inject.Inject

class ActionDetailActivity: BaseActivity() {

    /**
     * Must be injected before onCreate builds the ViewModelProvider, or the lateinit read throws.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    lateinit var mViewModel: MessageViewModel

    private lateinit var binding : ActionsDetailActivityBinding
    private lateinit var demographicInformation: StudentDemographicInformation
    private lateinit var action: StudentDisciplinaryAction

    override fun getContentView() : View {
        binding = ActionsDetailActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the ViewModel
        mViewModel = PresenterSingleton.getInstance().let {
            // PresenterSingleton.getInstance() is the store owner, not this activity. So the
            // MessageViewModel and its threads outlive this screen and are shared with any other
            // screen using the same owner.
            ViewModelProvider(it, mViewModelFactory)[MessageViewModel::class.java]
        }

        val showMessage = intent.getBooleanExtra(EXTRA_SHOW_MESSAGE, false)

        // Both extras are asserted non-null, so starting this screen without the extras that
        // newIntent sets crashes here.
        demographicInformation = intent.getParcelableExtra(EXTRA_DEMOGRAPHIC_INFORMATION)!!
        action = intent.getParcelableExtra(EXTRA_DISCIPLINARY_ENTRY)!!


        // student details
        binding.studentBarcode.setImageBitmap(
            BarcodeUtils.generateBarcode(demographicInformation.studentExternalId, this)
        )
        binding.studentGrade.text = getString(R.string.grade, demographicInformation.grade)
        binding.studentId.text = getString(R.string.id, demographicInformation.studentExternalId)
        binding.studentName.text = demographicInformation.studentName.fullName

        // action detail
        binding.behaviorName.text = action.name
        binding.behaviorDescription.text = action.tracCodeName
        val notesView = findViewById<TextView>(R.id.behavior_notes)
        notesView.text = action.notes
        // entryDate must match yyyy-MM-dd HH:mm:ss; it is shown again as weekday, month name, day
        // of month and year.
        binding.behaviorDate.text = DateUtils
            .formatDateWithPattern(
                DateUtils.parseDate(action.entryDate, "yyyy-MM-dd HH:mm:ss"),
                "EEEE, MMMM d, yyyy")

        binding.message.setOnClickListener { showConversation() }

        val studentCode = findViewById<RelativeLayout>(R.id.student_code)
        // With showMessage the barcode panel is hidden and the message button shown; otherwise the
        // reverse, so the listener set above can only fire when showMessage was true.
        when {
            showMessage -> {
                studentCode.visibility = View.GONE
                binding.message.visibility = View.VISIBLE
            }
            else -> {
                studentCode.visibility = View.VISIBLE
                binding.message.visibility = View.GONE
            }
        }
    }

    private fun showConversation() {
        // Only identity fields are copied from the demographic information; all points values are
        // left null.
        val studentCard = StudentCard(
            studentId = demographicInformation.studentId,
            studentExtId = demographicInformation.studentExternalId,
            grade = demographicInformation.grade,
            name = Name(demographicInformation.studentName.firstName,
                demographicInformation.studentName.lastName),
            schoolId = demographicInformation.schoolId,
            points = Points(null, null, null),
            0)

        // Reuse an existing thread for this entry, otherwise build a new one addressed to the school staff
        var thread = mViewModel.findThreadByTrackEntryId(action.tracEntryId!!)
        // The fallback thread asserts that tracCodeName, tracEntryId and entryDate are non-null,
        // and it is only passed on to ConversationActivity, not stored in mViewModel here.
        if (thread == null) {
            thread = ParticipantThread(
                participantName = getString(R.string.school_staff),
                tracCodeName = action.tracCodeName!!,
                trackEntryId = action.tracEntryId!!,
                tracEntryTime = action.entryDate!!
            )
        }


        startActivity(ConversationActivity.newIntent(this, studentCard, thread))
        // Replaces the default window animation with a cross-fade for this transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        private const val EXTRA_DEMOGRAPHIC_INFORMATION = "extra_demographic_information"
        private const val EXTRA_DISCIPLINARY_ENTRY = "extra_disciplinary_entry"
        private const val EXTRA_SHOW_MESSAGE = "extra_show_message"

        /**
         * Sets all three extras that onCreate reads; passing showMessage as true makes the message
         * button the visible action.
         */
        fun newIntent(context: Context, demographicInformation: StudentDemographicInformation,
                      action: StudentDisciplinaryAction, showMessage: Boolean) : Intent
        {
            return Intent(context, ActionDetailActivity::class.java).putExtra(EXTRA_DEMOGRAPHIC_INFORMATION, demographicInformation)
                .putExtra(EXTRA_DISCIPLINARY_ENTRY, action)
                .putExtra(EXTRA_SHOW_MESSAGE, showMessage)
        }

    }
}
