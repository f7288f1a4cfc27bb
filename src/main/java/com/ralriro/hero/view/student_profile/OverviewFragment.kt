/*
 * Displays a student's point summary and a list of behavior history rows for the student held by
 * the activity-scoped StudentProfileViewModel. onViewCreated looks up the views, observes
 * getPoints to fill the three counters, configures the RecyclerView and then calls
 * loadBehaviorHistory. loadBehaviorHistory observes getBehaviorEntries and drives CustomLoaderView
 * through its loading and error states. On success the raw entries go to BehaviorHistoryLoader,
 * which builds BehaviorHistory rows off the main thread and installs a fresh adapter on the main
 * thread. Both loads need viewModel.student and its studentId to be non-null.
 */
package com.ralriro.hero.view.student_profile

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.BehaviorHistoryAdapter
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BehaviorHistory
import com.ralriro.hero.model.BehaviourEntry
import com.ralriro.hero.model.Response
import com.ralriro.hero.state.BehaviourCodeStore
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import com.ralriro.hero.view.widget.CustomLoaderView.LoaderListener
import java.util.Date
import javax.inject.Inject

/**
 * Shows the student's point totals and behavior history. Retry on the loader view calls onRetry,
 * which reloads only the history, not the totals.
 */
class OverviewFragment: Fragment(), InjectableFragment, LoaderListener {
    override fun onRetry() {
        loadBehaviorHistory()
    }

    companion object {
        fun create(): OverviewFragment {
            return OverviewFragment()
        }
    }

    /**
     * Must be injected before onCreate, which reads it to build the view model; reading an unset
     * lateinit property throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Obtained with the activity as owner, so it is the same instance the profile and schedule
     * fragments get when hosted by the same activity, and it carries the selected student.
     */
    lateinit var viewModel: StudentProfileViewModel

    private lateinit var loaderView: CustomLoaderView

    private lateinit var recyclerView: RecyclerView

    /**
     * Read only when a history load succeeds, to get the user's time zone; a null user throws
     * there.
     */
    @Inject
    lateinit var sharedPref: AppPreferences

    private lateinit var tracksTextView: TextView
    private lateinit var actionsTextView: TextView

    private var pageIndex: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this.requireActivity(), viewModelFactory).get(StudentProfileViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.overview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val student = viewModel.student

        loaderView = view.findViewById(R.id.loader_view)
        recyclerView = view.findViewById(R.id.main_recycler_view)

        // Registers this fragment with the loader view alongside the RecyclerView; the loader's
        // states are then driven from loadBehaviorHistory and BehaviorHistoryLoader.
        loaderView.bind(recyclerView, this)

        tracksTextView = view.findViewById(R.id.overview_tracks)
        actionsTextView = view.findViewById(R.id.overview_actions)

        // The student id must be non-null, so a missing student or id throws here. The observer runs
        // for every response, so absent data shows as 0.
        viewModel.getPoints(student?.studentId!!, 0).observe(viewLifecycleOwner, Observer { response ->
            val pointSummary = response.data
            val points = pointSummary?.meritPoints ?: 0

            // Looked up on every emission rather than kept in a field like the other two counters.
            val pointsView = view.findViewById<TextView>(R.id.overview_points)
            pointsView.text = points.toString()
            tracksTextView.text = (response.data?.behaviorCount ?: 0).toString()
            actionsTextView.text = (response.data?.disciplinaryEntryCount ?: 0).toString()

            // The colour follows the sign of meritPoints: -3 picks flame_pea, 5 picks shakespeare,
            // and 0 or a missing summary picks nepal.
            when {
                points < 0 -> pointsView.setTextColor(resources.getColor(R.color.flame_pea))
                points > 0 -> pointsView.setTextColor(resources.getColor(R.color.shakespeare))
                else -> pointsView.setTextColor(resources.getColor(R.color.nepal))
            }
        })

        // Set up the recycler view
        val verticalSpacingInPixels = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.setHasFixedSize(true)
        // The layout manager is set before loadBehaviorHistory starts, so the adapter installed
        // later in onPostExecute has one to lay out with.
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacingDecoration(verticalSpacingInPixels))

        // Each call, including the one from onRetry, adds another observer on the LiveData that
        // getBehaviorEntries returns.
        loadBehaviorHistory()
    }

    private fun loadBehaviorHistory() {
        val studentId = viewModel.student?.studentId!!

        // Any status other than loading or success shows the error state; the loading state is
        // switched off only in BehaviorHistoryLoader.onPostExecute.
        viewModel.getBehaviorEntries(studentId).observe(viewLifecycleOwner, Observer { response ->
            when(response.status) {
                Response.Status.LOADING -> loaderView.setLoadingState(true)
                Response.Status.SUCCESS -> {
                    // A new task runs for each success result; the !! on user throws if no user is
                    // stored.
                    BehaviorHistoryLoader(recyclerView, loaderView, sharedPref.user!!.timeZone).execute(response.data)
                }
                else -> loaderView.setErrorState(true)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Nested, not inner, so it keeps no reference to the fragment, only to the two views and the
     * zone string it is given. doInBackground builds the rows off the main thread, then
     * onPostExecute on the main thread clears the loading state and sets the adapter.
     */
    class BehaviorHistoryLoader(
        private val recyclerView: RecyclerView,
        private val loaderView: CustomLoaderView,
        private val schoolTimeZone: String
    ) : AsyncTask<List<BehaviourEntry>, Void, List<BehaviorHistory>>() {

        override fun doInBackground(vararg params: List<BehaviourEntry>?): List<BehaviorHistory> {
            // execute is called with a single list, so only params[0] is read; a null or empty
            // list gives an empty result, which still reaches onPostExecute and installs an empty
            // adapter.
            val behaviorEntryList = params[0]
            val entryCount = behaviorEntryList?.size ?: 0

            val behaviorHistoryList = ArrayList<BehaviorHistory>()

            if(entryCount > 0) {
                behaviorEntryList!!.forEach {
                    // Create the behavior history object
                    val history = BehaviorHistory()
                    // A null behaviourCode or entryTime throws through !!, failing the whole task
                    // rather than skipping that entry.
                    history.name = getBehaviourName(it.behaviourCode!!.toInt())
                    history.description = getActionName(it)
                    history.date = formatEntryTime(it.entryTime!!)
                    history.points = getPoints(it)

                    // Add the history to the list
                    behaviorHistoryList.add(history)
                }
            }

            return behaviorHistoryList
        }

        override fun onPostExecute(result: List<BehaviorHistory>?) {
            super.onPostExecute(result)
            // The loading state ends before the adapter is set; the list from doInBackground is
            // non-null, so the let block runs.
            loaderView.setLoadingState(false)

            result?.let {
                // Set history list to recycler view
                recyclerView.adapter = BehaviorHistoryAdapter(result)
            }
        }

        private fun formatEntryTime(entryTime: String): String {
            val dateUtil = DateUtils

            // convertTimeZone gets the fixed zone America/New_York followed by the user's zone;
            // the returned Date, possibly null, is passed unchecked to both formatters.
            val convertedDate:Date? = dateUtil.convertTimeZone(
                entryTime,
                "America/New_York",
                schoolTimeZone)

            // Joins the medium date and the time of day with a spaced hyphen, giving text of the
            // form date - time.
            return "${dateUtil.formatMediumDate(convertedDate)} - ${dateUtil.formatTimeOfDay(convertedDate)}"
        }

        /**
         * Reads only the first disciplinary entry: a null list, an empty list, a null first
         * element or a null name falls back to the no_action string, so a list of null then X also
         * yields no_action. The string is read through the RecyclerView's context on the
         * background thread.
         */
        private fun getActionName(behaviourEntry: BehaviourEntry): String {
            var actionName: String = recyclerView.context.getString(R.string.no_action)

            behaviourEntry.disciplinaryEntryList?.let {
                if (it.isNotEmpty()) {
                    actionName = it[0]?.disciplinaryActionName ?: actionName
                }
            }

            return actionName
        }

        /**
         * Same first-entry rule as getActionName with 0 as the fallback; a first entry with
         * meritValue -2 gives -2 whatever later entries hold.
         */
        private fun getPoints(behaviourEntry: BehaviourEntry): Int {
            var points = 0

            behaviourEntry.disciplinaryEntryList?.let {
                if (it.isNotEmpty()) {
                    points = it[0]?.meritValue ?: points
                }
            }

            return points
        }

        private fun getBehaviourName(behaviourCode: Int): String {
            // Looks the code up in the shared BehaviourCodeStore instance; a null lookup result or
            // a null name yields an empty string.
            val behaviourCodeList = BehaviourCodeStore.instance.behaviourCodes
            return behaviourCodeList[behaviourCode]?.name ?: ""
        }


    }
}
