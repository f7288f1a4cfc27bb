/*
 * Shows one student's header details and a table of their behavior history, using a
 * StudentUIViewModel shared with the activity. onViewCreated fills the header from demographics
 * and points data that must already be present. It loads the cached image map from preferences for
 * the avatar, then observes the user data. Each user emission starts a history request whose
 * status drives the loader view, and a successful result appends one row per entry to the table.
 * onPause writes the image map back, and onRetry repeats the request.
 */
package com.ralriro.hero.view.student_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.binding.StudentHistoryFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentBehaviorHistory
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import com.ralriro.hero.view.widget.BehaviorHistoryRow
import com.ralriro.hero.view.widget.CustomLoaderView
import com.ralriro.hero.AppPreferences
import javax.inject.Inject

class StudentHistoryFragment : Fragment(), InjectableFragment, CustomLoaderView.LoaderListener {
    private lateinit var binding: StudentHistoryFragmentBinding
    /**
     * Page number sent with every history request; it starts at 1 and nothing in this class
     * changes it.
     */
    private var page = 1

    /**
     * Read from preferences in onViewCreated and written back in onPause, so onPause relies on the
     * view having been created first.
     */
    private lateinit var mImageMap: Map<String, Long>

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    @Inject
    lateinit var repository: Repository
    lateinit var mViewModel: StudentUIViewModel
    @Inject
    lateinit var sharedPref: AppPreferences

    companion object {
        fun newInstance() = StudentHistoryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the activity, so both student fragments share it.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
            .get(StudentUIViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StudentHistoryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Makes the history request again for the student already observed.
     */
    override fun onRetry() {
        // Throws if the user data holds no value yet; the retry asks for the same page as before.
        loadHistoryForStudent(mViewModel.getUserData().value!!.studentId)
    }

    override fun onPause() {
        sharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImageMap = sharedPref.cachedImages

        // The !! assumes the shared ViewModel already holds demographics, and below points data,
        // before this view is built; otherwise this throws.
        val studentDemographicInfo = mViewModel.getDemographics().value!!

        // Gives the loader the table it controls and this fragment as its LoaderListener, whose
        // onRetry re-issues the history request.
        binding.loaderView.bind(binding.table, this)

        binding.studentGrade.text = getString(R.string.grade,studentDemographicInfo.grade)
        binding.studentId.text = getString(R.string.id, studentDemographicInfo.studentExternalId)
        binding.studentName.text = studentDemographicInfo.studentName.fullName
        // A null current tier leaves the level text empty.
        binding.studentLevel.text = mViewModel.getPointsData().value!!.currentTier?.name

        AvatarLoader.showAvatar(studentDemographicInfo.studentName.initials,
            studentDemographicInfo.schoolId, studentDemographicInfo.studentExternalId, repository, context!!, binding.studentImg, mImageMap)

        // Load the behavior history once the student is known
        observeStudentUser()
    }

    /** ------------------------------------------------------------------------------------------------
     * Helper methods
     */
    private fun observeStudentUser() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; every new user
        // value starts another history request.
        mViewModel.getUserData().observe(viewLifecycleOwner, Observer { studentUser ->
            // Load the history for the observed student
            loadHistoryForStudent(studentUser.studentId)
        })
    }

    private fun loadHistoryForStudent(studentId: Int) {
        mViewModel.observeBehaviorHistory(studentId, page).observe(viewLifecycleOwner, Observer { result ->
            when {
                // LOADING, SUCCESS and EMPTY map to loader states; any other status, such as a
                // failure, shows the error state.
                result.status === Response.Status.LOADING -> binding.loaderView.setLoadingState(true)
                result.status === Response.Status.SUCCESS -> {
                    binding.loaderView.setLoadingState(false)
                    // Rows go after whatever the table already holds; the !! expects a SUCCESS
                    // result to carry data.
                    addHistoryRows(result.data!!)
                }
                // An empty result only clears the loading state and adds no rows.
                result.status === Response.Status.EMPTY -> binding.loaderView.setLoadingState(false)
                else -> binding.loaderView.setErrorState(true)
            }
        })
    }

    private fun addHistoryRows(behaviorHistories: List<StudentBehaviorHistory>) {
        behaviorHistories.forEach {
            // One row per history entry, added in list order.
            val historyRow = BehaviorHistoryRow(context!!).bind(it)
            binding.table.addView(historyRow)
        }
    }
}
