/*
 * Shows the student's schedule as a vertical stack of ScheduleItemView rows. onViewCreated
 * observes getSchedules for the student on the shared StudentProfileViewModel; each successful
 * response is sorted by ScheduleByPeriodComparator and handed to renderSchedules, which rebuilds
 * the rows.
 */
package com.ralriro.hero.view.student_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentSchedule
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModel
import com.ralriro.hero.view.widget.ScheduleItemView
import javax.inject.Inject

class ScheduleFragment: Fragment(), InjectableFragment {

    companion object {
        fun create(): ScheduleFragment {
            return ScheduleFragment()
        }
    }

    /**
     * Null or empty input returns without touching the container, so rows from an earlier response
     * stay visible; otherwise all rows are replaced and numbered from 1 in list order, so three
     * schedules get positions 1, 2 and 3.
     */
    private fun renderSchedules(scheduleList: List<StudentSchedule>?) {
        if(!scheduleList.isNullOrEmpty()) {
            scheduleViewWrapper.removeAllViews()

            var position = 1
            scheduleList.forEach {
                val scheduleItem = ScheduleItemView(requireActivity())

                scheduleItem.bind(it, position)

                position++

                scheduleViewWrapper.addView(scheduleItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(StudentProfileViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: StudentProfileViewModel

    @Inject
    lateinit var sharedPref: AppPreferences

    /**
     * Assigned in onViewCreated before the observer is attached, so renderSchedules finds it set.
     */
    private lateinit var scheduleViewWrapper: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.schedule_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both !! checks throw when no user is stored or the student or its id is null.
        val user = sharedPref.user!!
        val schoolId = user.schoolId
        val student = viewModel.student

        val studentId = student?.studentId!!

        scheduleViewWrapper = view.findViewById(R.id.schedule_view)

        viewModel.getSchedules(studentId, 0).observe(viewLifecycleOwner, Observer { response ->
            when(response.status) {
                Response.Status.SUCCESS -> {
                    // Only SUCCESS renders; other statuses are ignored. Periods that parse as
                    // integers sort numerically and others come first, so periods 2, 10 and HR
                    // render as HR, 2, 10; null data on success throws.
                    val studentScheduleList = response.data!!.sortedWith(ScheduleByPeriodComparator())
                    renderSchedules(studentScheduleList)
                }
                else -> {}
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
