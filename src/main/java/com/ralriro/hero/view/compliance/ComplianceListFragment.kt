/*
 * Shows the compliance reports for a chosen date range and disciplinary action, and lets the user
 * mark each listed entry as complied. The two date labels and the action spinner fill startDate,
 * endDate and the view model's listAction, and each change calls loadCompliance, which fetches
 * only once all three are set and the range is valid. Results are filtered, sorted and placed in a
 * new ComplyAdapter. A comply tap fetches the student's disciplinary entries, picks the matching
 * one and passes it to the view model, which answers through onComplySuccess or onComplyError.
 */
package com.ralriro.hero.view.compliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.ColorProgressListener
import com.ralriro.hero.adapter.ComplyAdapter
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.dialog.ComplyDialog
import com.ralriro.hero.dialog.DatePickerFragment
import com.ralriro.hero.dialog.DateSelectionListener
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.ComplyStats
import com.ralriro.hero.model.DisciplinaryActions
import com.ralriro.hero.model.Response
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.compliance.presenter.ComplianceActionListener
import com.ralriro.hero.view.compliance.presenter.ComplianceViewModel
import com.ralriro.hero.view.widget.BaseSpinnerTextView
import com.ralriro.hero.view.widget.ColorProgressBarView
import com.ralriro.hero.view.widget.CustomLoaderView
import com.ralriro.hero.view.widget.SpinnerTextView
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import javax.inject.Inject

/**
 * Implements the picker, adapter, loader and comply-result listener interfaces itself, so every
 * callback arrives as a method on this fragment.
 */
class ComplianceListFragment : Fragment(), InjectableFragment, DateSelectionListener,
    ColorProgressListener, CustomLoaderView.LoaderListener, ComplianceActionListener {

    /**
     * Must be injected before onCreate runs, because onCreate builds the view model with it.
     */
    @Inject
    internal lateinit var mViewModelFactory: ViewModelFactory

    /**
     * Its user is dereferenced with !! for school id and time zone, so a signed-in user is a
     * precondition of loading and complying.
     */
    @Inject
    internal lateinit var sharedPref: AppPreferences

    lateinit var mViewModel: ComplianceViewModel
    lateinit var datePickerFrom: TextView
    lateinit var datePickerTo: TextView
    lateinit var mActionsSpinner: SpinnerTextView
    lateinit var recyclerView: RecyclerView
    /**
     * Assigned only inside a successful load, so reading it before one has finished throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: ComplyAdapter
    lateinit var customLoaderView: CustomLoaderView

    /**
     * Both stay null until the user picks a date; each is parsed back from the label text rather
     * than taken from the Calendar.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    companion object {
        fun newInstance() = ComplianceListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so listAction and other view-model state outlive this fragment's
        // view.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(ComplianceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.compliance_list_fragment, container, false)
    }

    override fun onRetry() {
        loadCompliance()
    }

    /**
     * The tapped row is found by entry id to name the action in the dialog, but it is removed by
     * position.
     */
    override fun onComplySuccess(entryId: Int, position: Int) {
        Analytics.trackEvent("m_schools_compliance", "comply_action")
        // first throws NoSuchElementException if no loaded row has this entry id.
        mAdapter.list.first { it.disciplinaryEntryId == entryId }.also { comply ->
            ComplyDialog
                .newInstance(
                    DateUtils.formatDateTimeInZone(Date(), sharedPref.user!!.timeZone),
                    comply.disciplinaryActionName
                ).show(childFragmentManager, "CompliedDialog")
            mAdapter.removeItem(position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        datePickerFrom = view.findViewById(R.id.date_picker_from)
        datePickerTo = view.findViewById(R.id.date_picker_to)

        datePickerFrom.setOnClickListener { showDatePicker(datePickerFrom) }
        datePickerTo.setOnClickListener { showDatePicker(datePickerTo) }

        mActionsSpinner = view.findViewById(R.id.action_spinner)

        recyclerView = view.findViewById(R.id.main_recycler_view)
        customLoaderView = view.findViewById(R.id.loader_view)
        // This fragment is the retry listener, so a retry goes through onRetry to
        // loadCompliance.
        customLoaderView.bind(recyclerView, this)

        val itemDecoration = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ItemSpacingDecoration(itemDecoration))

        setupActionsSpinner()
    }

    override fun onComplyError() {
        Toast.makeText(requireActivity(), "Comply Failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Any viewId other than the From label's id is treated as the To label.
     */
    override fun onDateSelected(view: DatePicker, year: Int, month: Int, dayOffMonth: Int, viewId: Int) {
        val calendar = Calendar.getInstance()
        // Calendar.getInstance keeps the current time of day; month is zero-based as DatePicker
        // gives it, so 2 means March.
        calendar.set(year, month, dayOffMonth)
        val dateStr = DateUtils.formatMediumDate(calendar.time)
        if (viewId == datePickerFrom.id) {
            datePickerFrom.text = dateStr
            startDate = DateUtils.parseMediumDate(datePickerFrom.text.toString())
        } else {
            datePickerTo.text = dateStr
            endDate = DateUtils.parseMediumDate(datePickerTo.text.toString())
        }
        // Checked here as well so an invalid pair returns before loadCompliance; loadCompliance
        // would show the same toast.
        if (isDateRangeInvalid()) {
            Toast.makeText(requireContext(), R.string.dates_validation, Toast.LENGTH_LONG).show()
            return
        }
        loadCompliance()
    }

    /**
     * ComplyAdapter [ColorProgressListener]
     */
    override fun onComplyClicked(progressBar: ColorProgressBarView, disciplinaryEntryId: Int, position: Int) {
        // Each tap registers a new observer with the fragment, not its view, as lifecycle owner.
        progressBar.setAnimating(true)
        val comply = mAdapter.list[position]
        // Throws if the row has no student id.
        mViewModel.fetchDisciplinaryEntries(comply.studentId!!)
            .observe(this, Observer { response ->
                if (response.status == Response.Status.SUCCESS) {
                    // The found label lets return@found leave the forEach lambda, so complyEntry
                    // runs at most once, for the first entry whose id matches.
                    run found@{
                        response.data!!.forEach { entry ->
                            if (entry.id == comply.disciplinaryEntryId) {
                                mViewModel.complyEntry(
                                    entry,
                                    sharedPref.user!!.schoolId,
                                    this,
                                    progressBar, position,
                                    sharedPref.user!!.timeZone
                                )
                                return@found
                            }
                        }
                    }
                } else {
                    Timber.e("Failed to load disciplinary entries")
                }
            })
    }

    /**
     * Only actions flagged complianceRequired are offered, matching the filter loadCompliance
     * applies to the results.
     */
    private fun setupActionsSpinner() {
        val complianceActions = ArrayList<DisciplinaryActions>()
        DisciplinaryActionStore.getInstance().disciplinaryActions.forEach { action ->
            if (action.complianceRequired) {
                complianceActions.add(action)
            }
        }
        val actionsAdapter =
            ArrayAdapter<DisciplinaryActions>(requireActivity(), R.layout.simple_dropdown_item, complianceActions)
        mActionsSpinner.setAdapter(actionsAdapter)
        mActionsSpinner.setOnItemClickListener(object : BaseSpinnerTextView.OnItemClickListener {
            override fun onItemClick(parent: View?, position: Int, id: Long) {
                Timber.d("Selected Option $position")
                // The choice is stored in the view model, where loadCompliance reads it, before
                // the reload.
                mViewModel.listAction = actionsAdapter.getItem(position)!!
                loadCompliance()
            }
        })
    }

    /**
     * Branch order matters: the From label opens at startDate if set; otherwise either label opens
     * at endDate if set, so tapping From with only endDate 2021-03-05 opens on 5 March; with
     * neither set the picker opens on its default date.
     */
    private fun showDatePicker(refenceView: View) {
        Timber.d("Open Date Picker")
        when {
            refenceView.id == datePickerFrom.id && startDate != null -> {
                val calendar = Calendar.getInstance()
                calendar.time = startDate!!
                DatePickerFragment.newInstanceWithDate(
                    this,
                    refenceView.id,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show(childFragmentManager, DatePickerFragment.getTag())
            }
            endDate != null -> {
                val calendar = Calendar.getInstance()
                calendar.time = endDate!!
                DatePickerFragment.newInstanceWithDate(
                    this,
                    refenceView.id,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show(childFragmentManager, DatePickerFragment.getTag())
            }
            else -> DatePickerFragment
                .newInstance(this, refenceView.id)
                .show(childFragmentManager, DatePickerFragment.getTag())
        }
    }

    /**
     * True only when both dates are set and start is strictly after end; a missing date or equal
     * dates count as valid.
     */
    private fun isDateRangeInvalid(): Boolean {
        return !(startDate == null || endDate == null || !startDate!!.after(endDate))
    }

    /**
     * Loads entries for the current date range
     */
    private fun loadCompliance() {
        val schoolId = sharedPref.user!!.schoolId
        val defaultDateHint = getString(R.string.pick_date)

        if (isDateRangeInvalid()) {
            Toast.makeText(requireContext(), R.string.dates_validation, Toast.LENGTH_LONG).show()
            return
        } else if (datePickerFrom.text.isNullOrEmpty() || defaultDateHint.contentEquals(datePickerFrom.text)) {
            return
        } else if (datePickerTo.text.isNullOrEmpty() || defaultDateHint.contentEquals(datePickerTo.text)) {
            return
        } else if (mViewModel.listAction == null) {
            return
        }

        // Clearing the adapter first hides the previous result while the new request loads.
        recyclerView.adapter = null
        val complianceActions = DisciplinaryActionStore.getInstance().disciplinaryActions.filter { action ->
            action.complianceRequired
        }
        val comply = ArrayList<ComplyStats>()
        // Both bounds are sent in the pattern yyyy-MM-dd HH:mm:ss: the start day from its first
        // second, the end day to its last, for example 2021-03-05 00:00:00 to 2021-03-05 23:59:59.
        val dateOne = DateUtils.formatDateWithPattern(startDate!!, "yyyy-MM-dd HH:mm:ss")!!
        val dateTwo = DateUtils.formatDateWithPattern(endDate!!, "yyyy-MM-dd 23:59:59")!!

        // Linear search by id; a stats row whose action is not in the compliance-required list
        // yields null and is dropped.
        fun findActionById(actionId: Int?, list: List<DisciplinaryActions>): DisciplinaryActions? {
            return list.find { action -> action.disciplinaryActionId == actionId }
        }

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed.
        mViewModel
            .fetchComplianceReports(schoolId, dateOne, dateTwo, mViewModel.listAction!!.disciplinaryActionId)
            .observe(viewLifecycleOwner, Observer { response ->
                when (response.status) {
                    Response.Status.LOADING -> customLoaderView.setLoadingState(true)
                    Response.Status.SUCCESS -> {
                        customLoaderView.setLoadingState(false)
                        // Keeps only rows whose action requires compliance, that have an entry
                        // date and have no comply date yet.
                        response.data!!.forEach { stats ->
                            if (findActionById(
                                    actionId = stats.disciplinaryActionId,
                                    list = complianceActions
                                ) != null && stats.entryDate != null && stats.complyDate == null
                            ) {
                                comply.add(stats)
                            }
                        }

                        // Sort by EntryDate
                        if (comply.size > 1) {
                            // sortWith is stable, so rows with equal entry dates keep their server
                            // order.
                            comply.sortWith(EntryDateComparator())
                        }

                        // A fresh adapter is built on each success, with this fragment as the
                        // listener for comply taps.
                        mAdapter = ComplyAdapter(requireActivity(), comply, this)
                        recyclerView.adapter = mAdapter
                    }
                    // The error state offers retry, which returns here through onRetry.
                    Response.Status.ERROR -> customLoaderView.setErrorState(true)
                    // EMPTY only stops the loader; the adapter stays null, so the list shows
                    // nothing.
                    Response.Status.EMPTY -> customLoaderView.setLoadingState(false)
                }
            })
    }

    /**
     * Orders rows by entryDate parsed with the same yyyy-MM-dd HH:mm:ss pattern sent to the
     * server.
     */
    private class EntryDateComparator : Comparator<ComplyStats> {
        override fun compare(
            o1: ComplyStats,
            o2: ComplyStats
        ): Int {
            // compareValues ranks null before any date, so a row whose entryDate fails to parse
            // sorts first; 2021-03-04 10:00:00 sorts before 2021-03-05 08:00:00.
            return compareValues(
                DateUtils.parseDate(o1.entryDate, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.parseDate(o2.entryDate, "yyyy-MM-dd HH:mm:ss")
            )
        }
    }
}
