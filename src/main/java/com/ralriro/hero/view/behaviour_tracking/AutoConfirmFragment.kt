/*
 * Records the first selected behaviour code for the view model's student on its own, then closes
 * the host activity. onViewCreated fills the header with the background, student name and id,
 * avatar, colour strip and submit time, then starts a chain of observed view-model calls: fetch
 * behaviour entry, then disciplinary rules, then dates for the chosen rule, then submitBehaviour.
 * Every ERROR shows the error icon and calls finishWithDelay(true). A successful submit may print
 * a ticket through the host activity and calls finishWithDelay(false). The steps share the
 * behaviourEntry, dateViews, submitDate and submitTime fields.
 */
package com.ralriro.hero.view.behaviour_tracking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.model.BehaviorDate
import com.ralriro.hero.model.BehaviourEntry
import com.ralriro.hero.model.DisciplinaryActionRule
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.Response.Status
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.util.ZplPrinter
import com.ralriro.hero.view.behaviour_tracking.presenter.BehaviourTrackingViewModel
import com.ralriro.hero.view.behaviour_tracking.presenter.PrinterTicketListener
import com.ralriro.hero.view.widget.BehaviourDateView
import com.ralriro.hero.view.widget.ColorProgressBarView
import com.ralriro.hero.AppPreferences
import jp.wasabeef.blurry.Blurry
import timber.log.Timber
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

class AutoConfirmFragment : Fragment(), InjectableFragment {

    /**
     * Used in onCreate, so injection must be done before onCreate runs.
     */
    @Inject lateinit var mViewModelFactory: ViewModelFactory
    @Inject lateinit var repository: Repository
    @Inject lateinit var mSharedPref: AppPreferences

    private lateinit var mDateWrapperView: LinearLayout
    private lateinit var mActionWrapperView: RelativeLayout
    private lateinit var mActionLabelView: TextView
    private lateinit var mActionImageView: ImageView
    private lateinit var mBehaviorColorView: View
    private lateinit var mProgressBar: ColorProgressBarView
    /**
     * Avatar cache copied from preferences in onViewCreated, handed to AvatarLoader, and written
     * back in onPause.
     */
    private lateinit var mImageMap: MutableMap<String, Long>

    /**
     * Stays null until loadRuleDates receives dates. Once it is set, submitBehaviour makes one
     * dated disciplinary entry per view instead of a single undated one.
     */
    private var dateViews: ArrayList<BehaviourDateView>? = null
    /**
     * Set only when the first fetch succeeds. It supplies the recommended rule id and the
     * referenceCode sent on submit.
     */
    private var behaviourEntry: BehaviourEntry? = null
    lateinit var mViewModel: BehaviourTrackingViewModel
    private lateinit var mPrinterListener: PrinterTicketListener

    /**
     * Captured once in onViewCreated, so the submitted entry carries the moment the screen opened,
     * not the moment the submit call is made.
     */
    private var submitDate: String? = null
    private var submitTime: String? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement PrinterTicketListener. If the cast fails, the error
            // is only logged and the field stays unset. The field is read only when a Bluetooth
            // printer is stored in preferences.
            mPrinterListener = context as PrinterTicketListener
        }catch (ex: Throwable){
            Timber.e(ex)
        }
    }

    companion object {
        fun newInstance() = AutoConfirmFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so student and bitmap are the same instance that other fragments
        // of this activity use.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(BehaviourTrackingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.auto_confirm_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the background bitmap held by the activity-scoped view model once this fragment is
        // gone.
        mViewModel.bitmap = null
    }

    /**
     * Type ids 1 to 4 pick the positive, negative, neutral and tardy backgrounds. Any other id
     * leaves the view's background as it is.
     */
    private fun applyBehaviourColor() {
        val code = SelectedBehaviourCodes.behaviourCodes!![0]

        when (code.behaviorCodeTypeId) {
            1 -> mBehaviorColorView.setBackgroundResource(R.drawable.positive_behaviour_background)
            2 -> mBehaviorColorView.setBackgroundResource(R.drawable.negative_behaviour_background)
            3 -> mBehaviorColorView.setBackgroundResource(R.drawable.neutral_behaviour_background)
            4 -> mBehaviorColorView.setBackgroundResource(R.drawable.tardy_behavior_background)
        }
    }

    override fun onPause() {
        // Saves the avatar cache, including anything AvatarLoader added to it, before the fragment
        // pauses.
        mSharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val studentNameView = view.findViewById<TextView>(R.id.student_name)
        val studentIdView = view.findViewById<TextView>(R.id.student_id)
        val behaviorDescriptionView = view.findViewById<TextView>(R.id.behaviour_description)
        val containerImageView = view.findViewById<ImageView>(R.id.container)
        val imageView = view.findViewById<ImageView>(R.id.student_img)

        mActionWrapperView = view.findViewById(R.id.action_wrapper)
        mDateWrapperView = view.findViewById(R.id.date_wrapper)
        mActionLabelView = view.findViewById(R.id.action_label)
        mBehaviorColorView = view.findViewById(R.id.behaviour_color)
        mProgressBar = view.findViewById(R.id.color_progress_bar)
        mActionImageView = view.findViewById(R.id.action_image)

        mProgressBar.setColorResources(
            R.color.catskill_white,
            R.color.scooter,
            R.color.catskill_white,
            R.color.scooter
        )

        // With a bitmap in the view model, the background is a blur of it at radius 20. Without
        // one, it is a plain colour.
        mViewModel.bitmap?.let {
            Blurry.with(requireActivity())
                .radius(20)
                .from(it)
                .into(containerImageView)
        } ?: run {
            containerImageView.setImageResource(R.color.midnight)
        }

        val code = SelectedBehaviourCodes.behaviourCodes!![0]
        behaviorDescriptionView.text = code.name

        val student = mViewModel.student
        studentNameView.text = student.fullName()
        studentIdView.text = getString(R.string.student_id, student.studentExtId)

        // Both ids are required; a null here throws before the avatar loads.
        val schoolId = student.schoolId!!
        val extId = student.studentExtId!!

        mImageMap = mSharedPref.cachedImages.toMutableMap()

        AvatarLoader.showAvatar(student.initials, schoolId, extId, repository, context!!, imageView, mImageMap)

        val user = mSharedPref.user!!
        val timeZone = user.timeZone
        val currentDate = Date()
        // Both values come from the same Date, so they describe one instant. The date goes through
        // the user's time zone, and the time goes through formatEastern.
        submitDate = DateUtils.formatDateTimeInZone(currentDate, timeZone)
        submitTime = DateUtils.formatEastern(currentDate)

        // Display text is the time of day, a comma, then the medium date.
        val date = "${DateUtils.formatTimeOfDay(currentDate)}, ${DateUtils.formatMediumDate(currentDate)}"

        view.findViewById<TextView>(R.id.submit_date).text = date

        applyBehaviourColor()
        // The colour is applied first; then the fetch chain starts, and it ends in submit or
        // failure.
        loadBehaviourEntry()
    }
    
    /**
     * First step of the chain. SUCCESS keeps the entry so its recommended rule can be chosen.
     * EMPTY continues without it. ERROR shows the error icon and finishes as a failure.
     */
    private fun loadBehaviourEntry() {
        val code = SelectedBehaviourCodes.behaviourCodes!![0]
        val schoolId = mSharedPref.user!!.schoolId
        val studentId = mViewModel.student.studentId!!
        // Observed with viewLifecycleOwner, so responses stop once the view is destroyed. Only
        // this step handles LOADING, so the progress bar keeps animating through the later steps
        // until submit or an error stops it.
        mViewModel.fetchBehaviourEntry(schoolId, studentId, code.tracCodeUId).observe(viewLifecycleOwner, androidx.lifecycle.Observer { response ->
            when (response.status) {
                Status.LOADING -> {
                    mProgressBar.setAnimating(true)
                }
                Status.SUCCESS -> {
                    behaviourEntry = response.data!!
                    fetchRecommendedRule()
                }
                Status.EMPTY -> {
                    fetchRecommendedRule()
                }
                Status.ERROR -> {
                    mProgressBar.setAnimating(false)
                    mActionImageView.setImageResource(R.drawable.ic_error)
                    finishWithDelay(true)
                }
            }
        })
    }

    private fun fetchRecommendedRule() {
        val code = SelectedBehaviourCodes.behaviourCodes!![0]
        val schoolId = mSharedPref.user!!.schoolId
        // Second step. A non-empty rule list picks one rule and moves on to its dates. An empty
        // list submits with no rule.
        mViewModel.fetchDisciplinaryRules(schoolId, code.tracCodeUId).observe(viewLifecycleOwner, androidx.lifecycle.Observer { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    // Use the recommended rule if it is in the list, otherwise the first one
                    var index = 0
                    behaviourEntry?.let { behaviourEntry ->
                        behaviourEntry.recommendedTracCodeDisciplinaryActionId?.let {
                            // indexOfFirst gives -1 when no rule matches. For example, with rule
                            // ids [5, 9, 12] a recommended id of 9 gives index 1, and 7 gives -1,
                            // which falls back to 0. With no entry or no recommended id, index
                            // stays 0.
                            index = response.data!!.indexOfFirst {
                                behaviourEntry.recommendedTracCodeDisciplinaryActionId == it.id
                            }

                            if (index == -1) {
                                index = 0
                            }
                        }
                    }

                    // SUCCESS is expected to carry a non-empty list, since an empty result arrives
                    // as EMPTY.
                    val rule = response.data!![index]
                    loadRuleDates(rule)
                    // The action row and label appear while the dates are still loading.
                    // Submission may already be under way by then.
                    mActionWrapperView.visibility = View.VISIBLE
                    mActionLabelView.text = rule.toString()

                }
                Status.EMPTY -> {
                    // A null rule makes submitBehaviour send the behaviour with an empty
                    // disciplinary list.
                    submitBehaviour(null)
                }
                Status.ERROR -> {
                    mProgressBar.setAnimating(false)
                    mActionImageView.setImageResource(R.drawable.ic_error)
                    finishWithDelay(true)
                }
                else -> {
                    // ignore
                }
            }
        })
    }

    private fun loadRuleDates(rule: DisciplinaryActionRule) {
        val schoolId = mSharedPref.user!!.schoolId
        val studentId = mViewModel.student.studentId!!
        // A rule without an action has no dates to load; it is submitted as it is.
        val disciplinaryActionId = rule.disciplinaryActionId ?: return submitBehaviour(rule)
        mViewModel.fetchAvailableDates(schoolId, studentId, disciplinaryActionId)
            .observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        dateViews = ArrayList()
                        // Only the first available date is used, and every date view shares that
                        // same BehaviorDate.
                        val date = it.data!![0]
                        val behaviorDate = BehaviorDate(date)

                        // Clears views from any earlier response before adding the new ones.
                        mDateWrapperView.removeAllViews()

                        // A repeat of 3 adds three views. A null repeat, 0 or 1 adds a single
                        // view.
                        if (rule.repeat != null && rule.repeat!! > 1) {
                            (0 until rule.repeat!!).forEach { _ ->
                                dateViews!!.add(BehaviourDateView(context!!, behaviorDate))
                            }
                        } else {
                            dateViews!!.add(BehaviourDateView(context!!, behaviorDate))
                        }

                        for (dateView in dateViews!!) {
                            mDateWrapperView.addView(dateView)
                        }

                        // Called after dateViews is filled, so submitBehaviour takes its dated
                        // branch.
                        submitBehaviour(rule)
                    }
                    Status.EMPTY -> {
                        // With no dates, dateViews stays null and submitBehaviour makes at most
                        // one undated entry.
                        submitBehaviour(rule)
                    }
                    Status.ERROR -> {
                        mProgressBar.setAnimating(false)
                        mActionImageView.setImageResource(R.drawable.ic_error)
                        finishWithDelay(true)
                    }
                    else -> {

                    }
                }
            })
    }

    private fun finishWithDelay(autoConfirmFailed: Boolean) {
        // Waits 2000 ms and ignores the ticks, so the final icon stays visible before the activity
        // closes.
        object : CountDownTimer(2000, 1000) {

            override fun onTick(millisUntilFinished: Long){}

            override fun onFinish() {
                Timber.e("Pop Fragment")
                val data = Intent()
                data.putExtra("extra_auto_confirm_failed", autoConfirmFailed)
                if (activity != null) {
                    // The result code is RESULT_OK even on failure. The boolean extra is what
                    // tells the caller whether auto-confirm failed. If the fragment is no longer
                    // attached, nothing is set and nothing is finished.
                    requireActivity().setResult(AppCompatActivity.RESULT_OK, data)
                    requireActivity().finish()
                }
            }
        }.start()
    }

    /**
     * Final step. It builds disciplinary entries from the rule and any date views, sends the
     * behaviour entry, then prints and finishes, or shows an error and finishes.
     */
    private fun submitBehaviour(rule: DisciplinaryActionRule?) {
        val schoolId = mSharedPref.user!!.schoolId
        val student = mViewModel.student
        val userId = mSharedPref.user!!.userId
        // A printer counts as configured whenever one is stored in preferences. This decides both
        // the success icon and whether a ticket is printed.
        val hasPrinter = mSharedPref.bluetoothPrinter != null
        val entries = ArrayList<DisciplinaryEntry>()

        when {
            // One entry per date view, each dated with its view's date in "yyyy-MM-dd HH:mm:ss".
            // If the rule lacks disciplinaryActionId or id, no entries are added.
            dateViews != null -> {
                for (dateView in dateViews!!) {
                    if (rule?.disciplinaryActionId != null && rule.id != null) {
                        entries.add(
                            DisciplinaryEntry(
                                disciplinaryActionId = rule.disciplinaryActionId.toString(),
                                disciplinaryActionName = rule.parentDisciplinaryActionName,
                                tracCodeDisciplinaryActionId = rule.id.toString(),
                                entryDate = DateUtils
                                    .formatDateWithPattern(dateView.getDate().date, "yyyy-MM-dd HH:mm:ss"),
                                meritValue = rule.meritValue,
                                schoolId = schoolId.toString()
                            )
                        )
                    }
                }
            }
            // Without date views, a rule with both ids yields one entry with no entryDate. A null
            // rule yields none.
            rule?.disciplinaryActionId != null && rule.id != null -> {
                entries.add(
                    DisciplinaryEntry(
                        disciplinaryActionId = rule.disciplinaryActionId.toString(),
                        disciplinaryActionName = rule.parentDisciplinaryActionName,
                        tracCodeDisciplinaryActionId = rule.id.toString(),
                        meritValue = rule.meritValue,
                        schoolId = schoolId.toString()
                    )
                )
            }
        }

        val code = SelectedBehaviourCodes.behaviourCodes!![0]!!

        // referenceCode comes from the entry fetched in the first step, when there was one;
        // otherwise it is null.
        val behaviourEntry = BehaviourEntry(
            active = code.active,
            behaviourCode = code.tracCodeUId.toString(),
            entryDate = submitDate,
            entryTime = submitTime,
            referenceCode = this.behaviourEntry?.referenceCode,
            studentId = student.studentId.toString(),
            schoolId = schoolId.toString(),
            userId = userId.toString(),
            disciplinaryEntryList = entries.toList()
        )

        mViewModel.submitBehaviourEntry(schoolId, behaviourEntry)
            .observe(
                viewLifecycleOwner,
                androidx.lifecycle.Observer {
                    when (it.status) {
                        Status.SUCCESS -> {
                            Analytics.trackEvent("m_schools_behavior_tracking", "bt_track_behavior")
                            mProgressBar.setAnimating(false)
                            if(hasPrinter){
                                mActionImageView.setImageResource(R.drawable.ic_print)
                            }else{
                                mActionImageView.setImageResource(R.drawable.ic_check)
                            }
                            Timber.e("Behavior Submitted Success")
                            if(hasPrinter){
                                // The ticket is built from the same student, code, rule and
                                // entries that were submitted.
                                mPrinterListener.printTicket(ZplPrinter.createTicket(student, code, rule, entries))
                            }
                            // Success path ends with the failure flag false.
                            finishWithDelay(false)
                        }
                        Status.ERROR -> {
                            mProgressBar.setAnimating(false)
                            mActionImageView.setImageResource(R.drawable.ic_error)
                            Timber.e("Behavior Submitted Error")
                            // A failed submit closes the screen the same way as a failure in any
                            // earlier step.
                            finishWithDelay(true)
                        }
                        else -> {

                        }
                    }
                })
    }
}
