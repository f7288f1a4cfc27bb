/*
 * Shows the stored user's periods as a grid of cards and opens the multi-select classroom screen
 * when one is tapped. The ClassroomViewModel comes from the activity scope in onCreate, after
 * injection has filled the factory, so other fragments in the same activity can read the
 * selectedPeriod set here. onViewCreated wires up the views and header titles and then calls
 * loadPeriods. loadPeriods observes the fetch and switches the loader, the empty message and the
 * adapter on each response status. A retry from the loader view runs the same fetch again.
 */
package com.ralriro.hero.view.classroom

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.GridSpacingItemDecoration
import com.ralriro.hero.adapter.PeriodAdapter
import com.ralriro.hero.adapter.PeriodListener
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Period
import com.ralriro.hero.model.Response
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import timber.log.Timber
import java.util.Date
import javax.inject.Inject

/**
 * Implements PeriodListener so the adapter can report card taps, and LoaderListener so the
 * loader's retry action reaches onRetry.
 */
class ClassesFragment: Fragment(), InjectableFragment, CustomLoaderView.LoaderListener, PeriodListener {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var mViewModel: ClassroomViewModel

    @Inject
    lateinit var mSharedPref: AppPreferences

    lateinit var recyclerView: RecyclerView
    /**
     * Holds the host activity, which must implement ClassroomListener; onViewCreated uses it to
     * set the header titles.
     */
    private lateinit var classroomListener: ClassroomListener
    lateinit var customLoaderView: CustomLoaderView
    lateinit var emptyMessage: TextView

    companion object {
        fun newInstance(): ClassesFragment {
            return ClassesFragment()
        }
    }

    /**
     * Orders periods by ascending startTime using compareValues on the two start times.
     */
    private class PeriodStartTimeComparator : Comparator<Period> {
        override fun compare(p0: Period, p1: Period): Int {
            return compareValues(p0.startTime, p1.startTime)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            classroomListener = context as ClassroomListener
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() instead of this fragment gives every fragment in the same
        // activity one shared ClassroomViewModel instance, and mViewModelFactory must already be
        // injected by this point.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(ClassroomViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.classes_fragment, container, false)
    }

    override fun onPeriodSelected(period: Period) {
        Timber.e("Pressed Period ${period.name}")
        // Kept on the shared view model so the screen opened next can read which period was
        // chosen.
        mViewModel.selectedPeriod = period
        Analytics.trackEvent("m_schools_my_classes", "open_class")

        FragmentUtils.replaceFragmentWithAnimation(
            requireActivity().supportFragmentManager,
            R.id.fragment_container,
            MultiSelectClassroomFragment.newInstance(),
            "MultiSelectClassroomFragment"
        )
    }

    override fun onRetry() {
        loadPeriods()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        recyclerView = view.findViewById(R.id.main_recycler_view)
        customLoaderView = view.findViewById(R.id.loader_view)
        emptyMessage = view.findViewById(R.id.empty_message)
        // Binds the loader to the recycler view, with this fragment as the listener for retries.
        customLoaderView.bindWithErrorColor(recyclerView, this, R.color.midnight)

        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.classes_divider)
        // Read from resources, so the grid's column count can differ by device configuration.
        val columnCount = resources.getInteger(R.integer.classroom_column_count)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), columnCount)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(columnCount, spacingInPixels, true))

        // The subtitle is today's date formatted by DateUtils.formatMonthDay.
        classroomListener.setTitles(getString(R.string.my_classes), getString(R.string.current_date, DateUtils.formatMonthDay(Date())))

        loadPeriods()
    }

    private fun loadPeriods() {
        // Each call starts a new fetch for the stored user's school and instructor code and throws
        // if no user is stored; the observer is bound to viewLifecycleOwner, so it stops when the
        // view is destroyed.
        mViewModel.fetchPeriods(mSharedPref.user!!.schoolId, mSharedPref.user!!.instructorCode).observe(viewLifecycleOwner, Observer { response ->
            when (response.status) {
                Response.Status.LOADING -> customLoaderView.setLoadingState(true)
                Response.Status.ERROR -> customLoaderView.setErrorState(true)
                Response.Status.SUCCESS -> {
                    customLoaderView.setLoadingState(false)
                    emptyMessage.visibility = View.GONE
                    val icons = intArrayOf(R.drawable.ic_class_icon_1, R.drawable.ic_class_icon_2, R.drawable.ic_class_icon_3,
                                           R.drawable.ic_class_icon_4, R.drawable.ic_class_icon_5)
                    // Icons are assigned in the order the response returns periods, before
                    // sorting; with five icons, index 5 gets the first icon again because 5 % 5 =
                    // 0.
                    response.data!!.forEachIndexed { index, period ->
                        // Cycle through the class icons
                        period.periodIcon = icons[index % icons.size]
                    }
                    // sortedWith returns a new sorted list, and that list, not response.data, is
                    // what the adapter shows.
                    val sortedData = response.data.sortedWith(PeriodStartTimeComparator())
                    // The user's time zone is passed in for the adapter's display of times.
                    val adapter = PeriodAdapter(sortedData, this, mSharedPref.user!!.timeZone)
                    recyclerView.adapter = adapter
                }
                // An empty result hides the grid and shows the empty message instead.
                Response.Status.EMPTY -> {
                    customLoaderView.setLoadingState(false)
                    recyclerView.visibility = View.GONE
                    emptyMessage.visibility = View.VISIBLE
                }
            }
        })
    }

}
