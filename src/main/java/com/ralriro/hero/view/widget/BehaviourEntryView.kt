/*
 * Shows one behaviour code for a student, lets the user pick a disciplinary action rule and its
 * dates, and posts the result as a BehaviourEntry. bind() stores the student, school and time
 * zone, then fetches the student's existing behaviour entries; BehaviourEntriesConsumer keeps the
 * first one and chains a fetch of the rules, which setupRules loads into the spinner, preselecting
 * the recommended rule. Choosing a rule runs selectRule and loadAvailableDates, which fetch dates
 * and build one date spinner per repeat of the rule. The confirm button starts disabled and is
 * enabled along these paths; SubmitClickListener then builds one DisciplinaryEntry per date
 * spinner, posts the entry and reports the outcome to the Listener after a fade-in icon. Every Rx
 * subscription goes into a shared CompositeDisposable that is cleared on detach, and bind() must
 * run before submitting because the submit path dereferences the fields it sets.
 */
package com.ralriro.hero.view.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralriro.hero.R
import com.ralriro.hero.model.BehaviorDate
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.BehaviourEntry
import com.ralriro.hero.model.DisciplinaryActionRule
import com.ralriro.hero.model.DisciplinaryActions
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.PrinterTicket
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.util.ZplPrinter
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import timber.log.Timber
import java.util.Date

/**
 * The listener passed here is copied into a nullable property, and the confirm and cancel click
 * handlers are attached only if it is non-null when the view is built.
 */
class BehaviourEntryView(
    context: Context,
    listener: Listener,
    private val repository: Repository
) :
    LinearLayout(context) {
    //region parameters
    private var listener: Listener? = listener

    /**
     * Holds the subscriptions from the entries, rules, dates and submit requests, so that clearing
     * it on detach disposes whichever of them are still pending.
     */
    private val disposables = CompositeDisposable()

    // passed to us at bind()
    private lateinit var student: Student
    /**
     * Set in bind() and used both as the request parameter and as the schoolId string in every
     * submitted entry.
     */
    private var schoolId: Int = 0

    private var userId: Int = 0

    // passed to us at bind(), so we can create the full set of PrinterTickets
    private var behaviourCode: BehaviourCode? = null

    // findViewById-derived vars
    private var actionSpinner: SpinnerTextView? = null
    private var descriptionText: TextView? = null
    private var colorView: View? = null
    private var dateWrapper: LinearLayout? = null
    private var confirmButton: Button? = null
    private var cancelButton: Button? = null
    private var progressBar: ColorProgressBarView? = null
    private var actionImage: ImageView? = null
    /**
     * The first behaviour entry returned for this student and code, or null if none came back; it
     * supplies the recommended rule id, the recommended-date check and the referenceCode sent on
     * submit.
     */
    private var behaviourEntry: BehaviourEntry? = null

    // vars created by this class
    private var entryViews: MutableList<BehaviorDateSpinner>? = null
    /**
     * Created in setupRules; selectRule dereferences it with !!, so it is only usable once rules
     * have loaded.
     */
    private var ruleAdapter: ArrayAdapter<DisciplinaryActionRule>? = null
    private var schoolTimeZone: String? = null

    /**
     * Receives SUCCESS or ERROR only after the result icon's fade-in ends, and CANCEL straight
     * from the cancel button.
     */
    interface Listener {
        fun onResult(result: SubmitResult, ticket: PrinterTicket?)
    }

    enum class SubmitResult {
        SUCCESS,
        CANCEL,
        ERROR
    }
    //endregion parameters

    private fun selectRule(position: Int, schoolId: Int) {
        // The position must be a valid index into the adapter, since both the item lookup and its
        // result are dereferenced with !!.
        val rule = ruleAdapter!!.getItem(position)!!
        Timber.d(rule.parentDisciplinaryActionName)
        // Removing the old spinners and nulling the list before loading keeps the submit path from
        // sending dates that belong to the previously chosen rule.
        dateWrapper!!.removeAllViews()
        entryViews = null
        loadAvailableDates(schoolId, rule)
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        confirmButton!!.isEnabled = enabled
        cancelButton!!.isEnabled = enabled
    }

    private fun loadAvailableDates(schoolId: Int, rule: DisciplinaryActionRule?) {
        // A null rule, or one without an action, is looked up as id 0 and loads no dates.
        val actionRequired = rule?.disciplinaryActionId ?: 0
        val disciplinaryAction = findDisciplinaryActions(actionRequired)
        // When the action needs compliance, the buttons stay as they are here and are enabled only
        // by a successful date fetch below; onError only logs, so a failed fetch does not enable
        // them.
        if (rule == null || disciplinaryAction == null || disciplinaryAction.complianceRequired != true) {
            setButtonsEnabled(true)
        }

        // Dates are requested only when the rule names an action; otherwise nothing is fetched and
        // the date area keeps its current state.
        if (rule?.disciplinaryActionId != null) {
            repository.getDisciplinaryEntriesAvailableDates(
                schoolId,
                student.studentId!!,
                rule.disciplinaryActionId!!
            )
                .subscribe(object : SingleObserver<List<Date>> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e)
                    }

                    override fun onSuccess(dates: List<Date>) {
                        // With no dates the wrapper is hidden and no spinners are built, so
                        // entryViews stays null and submit sends a single entry without a date.
                        if (dates.isEmpty()) {
                            dateWrapper!!.visibility = View.INVISIBLE
                        } else {
                            dateWrapper!!.visibility = View.VISIBLE
                            val modifiableDates = mutableListOf<BehaviorDate>()
                            for (date in dates) {
                                modifiableDates.add(BehaviorDate(date))
                            }
                            buildDateViews(modifiableDates, rule)
                        }
                        setButtonsEnabled(true)
                    }
                })
        }
    }

    /**
     * Picks a check or error icon by result, fades it in, and defers the listener callback to the
     * animation's end so the user sees the icon first.
     */
    private fun showResult(result: SubmitResult, ticket: PrinterTicket?) {
        if (result == SubmitResult.SUCCESS) {
            actionImage!!.setImageResource(R.drawable.ic_check_circle)
        } else {
            actionImage!!.setImageResource(R.drawable.ic_error)
        }

        val fadeInAnimation: Animation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                actionImage!!.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                listener!!.onResult(result, ticket)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        actionImage!!.startAnimation(fadeInAnimation)
    }

    /**
     * Null when the spinner is missing or has nothing selected; the cast is nullable, so a
     * non-rule item would fail here rather than return null.
     */
    private val selectedRule: DisciplinaryActionRule?
        get() = actionSpinner?.selectedItem as DisciplinaryActionRule?

    private inner class SubmitClickListener : OnClickListener {
        // Shows progress and disables both buttons so the entry cannot be posted twice while the
        // request is in flight.
        override fun onClick(v: View) {
            progressBar!!.setAnimating(true)
            setButtonsEnabled(false)

            val ruleSelected = selectedRule
            val now = Date()
            // bind() must have run first, since schoolTimeZone is required here. entryTime uses
            // the school's zone, while entryDate is formatted separately in Eastern time.
            val formattedCreateTime: String =
                DateUtils.formatDateTimeInZone(now, schoolTimeZone!!)
            val formattedServiceTime: String = DateUtils.formatEastern(Date())

            val disciplinaryEntries: MutableList<DisciplinaryEntry> = mutableListOf()

            // entryViews is null when no date spinners were built for the selected rule; a rule
            // change drops the previous rule's spinners.
            if (entryViews != null) {
                for (entry in entryViews!!) {
                    // Entries are added only for a rule that has both an id and an action id. For
                    // example, a rule with repeat 3 gives three spinners and three
                    // DisciplinaryEntry objects, each carrying its own spinner's date.
                    if (ruleSelected != null && ruleSelected.disciplinaryActionId != null && ruleSelected.id != null) {
                        disciplinaryEntries.add(
                            DisciplinaryEntry(
                                entryDate = DateUtils.formatDateWithPattern(entry.getSelectedValue().date, "yyyy-MM-dd HH:mm:ss"),
                                tracCodeDisciplinaryActionId = ruleSelected.id.toString(),
                                meritValue = ruleSelected.meritValue,
                                schoolId = schoolId.toString(),
                                disciplinaryActionName = ruleSelected.parentDisciplinaryActionName,
                                disciplinaryActionId = ruleSelected.disciplinaryActionId.toString()
                            )
                        )
                    }
                }
            } else {
                // Without date spinners, a single entry is sent with no entryDate, provided the
                // rule has both ids.
                if (ruleSelected != null && ruleSelected.disciplinaryActionId != null && ruleSelected.id != null) {
                    disciplinaryEntries.add(
                        DisciplinaryEntry(
                            tracCodeDisciplinaryActionId = ruleSelected.id.toString(),
                            meritValue = ruleSelected.meritValue,
                            schoolId = schoolId.toString(),
                            disciplinaryActionName = ruleSelected.parentDisciplinaryActionName,
                            disciplinaryActionId = ruleSelected.disciplinaryActionId.toString()
                        )
                    )
                }
            }

            // behaviourCode and student are dereferenced without checks, so this listener must not
            // fire before bind(); referenceCode is null when no earlier entry was found.
            val entry = BehaviourEntry(
                active = behaviourCode!!.active,
                behaviourCode = behaviourCode!!.tracCodeUId.toString(),
                studentId = student.studentId!!.toString(),
                schoolId = schoolId.toString(),
                entryTime = formattedCreateTime,
                entryDate = formattedServiceTime,
                referenceCode = behaviourEntry?.referenceCode,
                disciplinaryEntryList = disciplinaryEntries.toList()
            )

            repository.postBehaviourEntries(schoolId, entry)
                .subscribe(object : SingleObserver<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Restores the buttons and progress bar so the user can retry, then shows the
                    // error icon without a ticket.
                    override fun onError(e: Throwable) {
                        Timber.e(e)
                        setButtonsEnabled(true)
                        progressBar!!.setAnimating(false);
                        showResult(SubmitResult.ERROR, null)
                    }

                    // The ticket is built from the same rule and entry list that were posted, so
                    // the printed ticket matches the submission.
                    override fun onSuccess(responseBody: ResponseBody) {
                        Timber.d("submit completed $responseBody")
                        progressBar!!.setAnimating(false)
                        showResult(
                            SubmitResult.SUCCESS,
                            ZplPrinter.createTicket(
                                student,
                                behaviourCode!!,
                                ruleSelected,
                                disciplinaryEntries.toList()
                            )
                        )
                    }
                })
        }
    }

    private inner class CancelClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Cancel skips the result animation and reports to the listener immediately.
            listener!!.onResult(SubmitResult.CANCEL, null)
        }
    }

    // returns the matching DisciplinaryActions from the store, if found
    private fun findDisciplinaryActions(id: Int): DisciplinaryActions? {
        // Returns the first stored action whose id matches, scanning in store order; a null rule
        // arrives here as id 0.
        val store = DisciplinaryActionStore.getInstance()
        val actions = store.disciplinaryActions
        for (action in actions) {
            if (action.disciplinaryActionId == id) {
                return action
            }
        }
        return null
    }

    //region view initialization
    init {
        // initViews reads the listener property, which is already assigned because Kotlin runs
        // property initializers and init blocks in declaration order and listener is declared
        // above.
        initViews(context)
    }

    private fun initViews(context: Context) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.behaviour_background)
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this view makes the layout's widgets children of this LinearLayout, which
        // the findViewById calls below depend on.
        inflater.inflate(R.layout.expanded_behaviour_view, this, true)

        // findViewById()s
        descriptionText = findViewById(R.id.behaviour_description)
        actionImage = findViewById(R.id.action_image)
        colorView = findViewById(R.id.behaviour_color)
        actionSpinner = findViewById(R.id.action_spinner)
        dateWrapper = findViewById(R.id.date_wrapper)
        confirmButton = findViewById(R.id.confirm_btn)
        cancelButton = findViewById(R.id.cancel_btn)
        progressBar = findViewById(R.id.color_progress_bar)

        //set some properties
        progressBar!!.setColorResources(
            R.color.catskill_white,
            R.color.scooter,
            R.color.catskill_white,
            R.color.scooter
        )
        // Starts with dates hidden and confirm disabled; setupRules, loadAvailableDates or the
        // date fetch enable it later.
        dateWrapper!!.visibility = View.INVISIBLE
        confirmButton!!.isEnabled = false
        if (listener != null) {
            confirmButton!!.setOnClickListener(SubmitClickListener())
            cancelButton!!.setOnClickListener(CancelClickListener())
        }
    }
    //endregion view initialization

    //region build attempts views
    // creates one date spinner per repeat of the current DisciplinaryActionRule
    private fun buildDateViews(allDates: List<BehaviorDate>, rule: DisciplinaryActionRule) {
        // An empty list leaves entryViews unchanged.
        if (allDates.isEmpty()) {
            return
        }

        entryViews = mutableListOf()
        // A null repeat or one of 1 or less yields a single spinner; for example, repeat 4 yields
        // four spinners sharing the same date list.
        val repeatCount = rule.repeat
        if (repeatCount != null && repeatCount > 1) {
            for (i in 0 until repeatCount) {
                val dateSpinner = BehaviorDateSpinner(context, allDates)
                entryViews!!.add(dateSpinner)
            }
        } else {
            entryViews!!.add(BehaviorDateSpinner(context, allDates))
        }
        // Each spinner is preselected one position further along, so with dates d0, d1 and d2 and
        // three spinners they start on d0, d1 and d2 respectively.
        var index = 0
        for (spinner in entryViews!!) {
            spinner.setSelection(index++)
            dateWrapper!!.addView(spinner)
        }
    }
    //endregion build attempts views

    //region rule setup utilities
    // sets the spinner containing all possible rules
    private fun setupRules(schoolId: Int, rules: List<DisciplinaryActionRule>?) {
        // With no rules the action area is hidden and the buttons are enabled at once, so the
        // entry can be submitted with no disciplinary action.
        if (rules == null || rules.isEmpty()) {
            val actionWrapper =
                findViewById<LinearLayout>(R.id.action_wrapper)
            actionWrapper.visibility = View.INVISIBLE
            setButtonsEnabled(true)
            return
        }

        // attempt to set our spinner based on what's recommended in the BehaviourEntry
        val ruleFrom = behaviourEntry?.recommendedTracCodeDisciplinaryActionId
        // Stays -1 when there is no recommendation or no rule has the recommended id; the rule is
        // then left for the user to pick.
        val ruleIndex = ruleFrom?.let {
            rules.indexOfFirst { it.id == ruleFrom }
        } ?: -1

        // set up our spinner
        this.ruleAdapter = ArrayAdapter(context, R.layout.simple_dropdown_item, rules)
        actionSpinner!!.setAdapter(ruleAdapter)

        actionSpinner!!.setOnItemClickListener(object : BaseSpinnerTextView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, id: Long) {
                selectRule(position, schoolId)
            }
        })
        // Preselecting also runs selectRule, so dates load for the recommended rule; with no
        // recommended date the buttons are enabled without waiting for that fetch.
        if (ruleIndex != -1) {
            actionSpinner!!.setSelection(ruleIndex)
            selectRule(ruleIndex, schoolId)
            if (behaviourEntry!!.recommendedDisciplinaryActionDate == null) {
                setButtonsEnabled(true)
            }
        }
    }
    //endregion rule setup utilities

    //region bind results
    // callback that receives the behaviour entries for the student and behaviour code
    private inner class BehaviourEntriesConsumer(
        private val schoolId: Int,
        private val code: BehaviourCode
    ) : Consumer<List<BehaviourEntry>> {
        /**
         * Only the first entry is kept; an empty or null list leaves behaviourEntry unchanged.
         */
        override fun accept(behaviourEntries: List<BehaviourEntry>?) {
            if (behaviourEntries != null && behaviourEntries.isNotEmpty()) {
                behaviourEntry = behaviourEntries[0]
            }

            // Rules are fetched only after the entries arrive, so setupRules can read the
            // recommendation stored in behaviourEntry.
            repository.getDisciplinaryActionRules(schoolId, code.tracCodeUId)
                .subscribe(RulesObserver())
            // the recommended rule can only be selected once the rules have loaded, which happens inside the observer
        }

        private inner class RulesObserver :
            SingleObserver<List<DisciplinaryActionRule>> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onError(e: Throwable) {
                Timber.e(e)
            }

            override fun onSuccess(disciplinaryActionRules: List<DisciplinaryActionRule>) {
                Timber.d(disciplinaryActionRules.toString())
                setupRules(schoolId, disciplinaryActionRules)
            }
        }
    }

    /**
     * Logs failures of the behaviour-entries fetch started in bind(); that failure means the rules
     * are never requested.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }
    //endregion bind results

    // binds this view to the given behaviour code and student, and loads the related behaviour entries
    fun bind(code: BehaviourCode, schoolId: Int, student: Student, userId: Int, schoolTimeZone: String) {
        // These fields must be set before any click handler or callback reads them.
        this.student = student
        this.schoolId = schoolId
        this.userId = userId
        this.schoolTimeZone = schoolTimeZone

        // Falls back to the code's tracCodeId when its name is empty.
        descriptionText!!.text = if (code.name.isEmpty()) code.tracCodeId else code.name
        behaviourCode = code
        // Type ids other than 1 through 4 leave the colour strip's background as it was.
        when (code.behaviorCodeTypeId) {
            1 -> colorView!!.setBackgroundResource(R.drawable.positive_behaviour_background)
            2 -> colorView!!.setBackgroundResource(R.drawable.negative_behaviour_background)
            3 -> colorView!!.setBackgroundResource(R.drawable.neutral_behaviour_background)
            4 -> colorView!!.setBackgroundResource(R.drawable.tardy_behavior_background)
        }

        // from parameters passed in, attempt to fetch the behaviour entries based on the student ID and code
        val behaviourEntriesObservable = repository.getBehaviourEntries(
            schoolId,
            student.studentId!!,
            code.tracCodeUId
        )
        // Subscribing with the two consumers returns a Disposable, which is tracked so detaching
        // the view stops this fetch and the chain it starts.
        val behaviourEntriesDisposable = behaviourEntriesObservable.subscribe(
            BehaviourEntriesConsumer(
                schoolId,
                code
            ), ErrorConsumer
        )
        disposables.add(behaviourEntriesDisposable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes pending subscriptions but leaves the composite usable, so a later
        // bind() can add new ones.
        disposables.clear()
    }
}
