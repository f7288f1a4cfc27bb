/*
 * Shows a student's profile screen: a toolbar greeting chosen by hour of day, a pager with actions
 * and recognitions tabs, and the student's tier, point totals and progress toward the next tier.
 * onCreate gets the view model and enables the options menu, onViewCreated builds the pager and
 * tabs and then starts observing points data, and each points emission rebinds the avatar, tier
 * text, counters and progress bar. The avatar cache map is read from preferences when the view is
 * created and written back on pause. A points snapshot saved per student id lets a later update
 * detect a tier change and show a dialog.
 */
package com.ralriro.hero.view.student_ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.FragmentTabAdapter
import com.ralriro.hero.binding.StudentUiFragmentBinding
import com.ralriro.hero.dialog.TierDialogFragment
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.StudentUserPoints
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.landing.LandingActivity
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import com.ralriro.hero.view.widget.ProgressBarAnimation
import java.util.Calendar
import javax.inject.Inject
import timber.log.Timber

class StudentUIProfileFragment : Fragment(), TabLayout.OnTabSelectedListener, InjectableFragment {


    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    /**
     * Obtained with the activity as owner, so every fragment of the same activity using this
     * factory gets this same instance.
     */
    lateinit var mViewModel: StudentUIViewModel

    /**
     * Nullable and kept across view recreation, so onViewCreated builds the adapter and its two
     * child fragments only once per fragment instance.
     */
    private var pagerAdapter: FragmentTabAdapter? = null

    @Inject lateinit var repository: Repository

    @Inject lateinit var sharedPref: AppPreferences
    /**
     * Assigned in onViewCreated, passed to AvatarLoader on each bind, and saved back to
     * preferences in onPause.
     */
    private lateinit var mImageMap: Map<String, Long>

    private lateinit var binding: StudentUiFragmentBinding

    /**
     * Read from the arguments in onViewCreated; decides which menu resource onCreateOptionsMenu
     * inflates.
     */
    private var showHistoryTop = false
    private var cache: HashMap<String, Any>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true)
        // Needs mViewModelFactory to be injected before this line runs.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(StudentUIViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(if(showHistoryTop) R.menu.student_history_menu else R.menu.student_ui_menu,menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding =
            StudentUiFragmentBinding.inflate(
                inflater,
                container,
                false
            )
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Timber.e("menu item selected")
        if (item.itemId == R.id.student_settings) {
            logout()
        } else if (item.itemId == R.id.student_history){
            // Swaps the history screen into the parent manager's fragment container under a fixed
            // tag.
            FragmentUtils.replaceFragment(
                parentFragmentManager,
                R.id.fragment_container,
                StudentHistoryFragment.newInstance(),
                "StudentHistoryFragment"
            )
        }
        // Returns true for every item, so the event is reported as handled even when neither id
        // matched.
        return true
    }

    override fun onPause() {
        sharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so the greeting follows the current hour; setGreetingTitle throws if
        // demographics have no value yet.
        if (isVisible) setGreetingTitle()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        mImageMap = sharedPref.cachedImages

        // data passed in
        val bundle = arguments
        // Missing arguments or a missing key both give false, the standard menu.
        showHistoryTop = bundle?.getBoolean(EXTRA_SHOW_HISTORY_TOP) ?: false

        if (pagerAdapter == null) {
            pagerAdapter = FragmentTabAdapter(childFragmentManager).apply {
                addFragment(
                    StudentActionsFragment.newInstance(),
                    "StudentActionsFragment",
                    getString(R.string.actions)
                )
                addFragment(
                    StudentRecognitionsFragment.newInstance(),
                    "StudentRecognitionsFragment",
                    getString(R.string.recognitions)
                )
            }
        }

        // setupWithViewPager builds tabs from the adapter's titles, so the adapter must be set
        // first.
        binding.viewPager.adapter = pagerAdapter

        (activity as AppCompatActivity?)!!.setSupportActionBar(binding.toolbar)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.addOnTabSelectedListener(this)


        //// tab margins
        val slidingTabStrip = binding.tabLayout.getChildAt(0) as ViewGroup
        // The tab strip is the TabLayout's first child; each tab gets weight 0, a fixed width and
        // equal start and end margins, so tabs keep that width instead of sharing the row.
        for (i in 0 until slidingTabStrip.childCount) {
            val tab = slidingTabStrip.getChildAt(i)
            val layoutParams = tab.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 0f
            layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.eight_dp)
            layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.eight_dp)
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.tab_width)
            tab.layoutParams = layoutParams
            binding.tabLayout.requestLayout()
        }

        // Observing with viewLifecycleOwner ties the observer to the view, so it is removed when
        // the view is destroyed.
        observePoints()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) = Unit

    private fun setGreetingTitle() {
        val studentName = mViewModel.getDemographics().value!!.studentName.firstName
        //Determine if its morning or afternoon
        val calendar: Calendar = Calendar.getInstance()
        val timeOfDay: Int = calendar.get(Calendar.HOUR_OF_DAY)
        // Hours 5 through 11 count as morning and 16 through 23 as evening; all others, such as 3
        // or 14, fall to afternoon.
        if (timeOfDay in MORNING_START..MORNING_END) {
            binding.toolbar.title = getString(R.string.good_morning, studentName)
        } else if (timeOfDay < EVENING_END && timeOfDay >= EVENING_START){
            binding.toolbar.title = getString(R.string.good_evening, studentName)
        } else {
            binding.toolbar.title = getString(R.string.good_afternoon, studentName)
        }
    }

    private fun observePoints() {
        // The emitted value is ignored; bindPoints rereads both LiveData values itself.
        mViewModel.getPointsData().observe(viewLifecycleOwner, Observer {
            bindPoints()
        })
    }

    private fun logout() {
        // Clears every stored preference before leaving the screen.
        sharedPref.clear()

        startActivity(
            LandingActivity.createIntent(requireActivity(), false).run {
                // Assignment replaces any flags createIntent set; the two added flags then start
                // the landing screen in a fresh task with the old stack cleared.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        )
        requireActivity().finish()
    }

    /**
     * Insert the  information
     */
    private fun bindPoints() {
        // Both demographics and points must already hold values, or these non-null assertions
        // throw.
        val studentInfo = mViewModel.getDemographics().value!!
        val studentUserPoints = mViewModel.getPointsData().value!!

        AvatarLoader.showAvatar(
            studentInfo.studentName.initials,
            studentInfo.schoolId,
            studentInfo.studentExternalId,
            repository,
            requireActivity(),
            binding.studentImg,
            mImageMap
        )

        val tierValue = studentUserPoints.currentTier?.name ?: ""
        binding.tierName.text = tierValue

        if (studentUserPoints.nextTier != null) {
            binding.progressBar.visibility = View.VISIBLE
            binding.pointsCounter.visibility = View.VISIBLE
            // Points still needed are the next tier's target minus positive points, e.g. target
            // 500 with 320 positive points shows 180.
            val counterValue = (studentUserPoints.nextTier?.target ?: 0).minus(studentUserPoints.meritPoints?.positive ?: 0)
            val nextTierName = studentUserPoints.nextTier?.name ?: ""
            binding.pointsCounter.text = getString(R.string.points_to_unlock, counterValue, nextTierName)
        } else {
            binding.progressBar.visibility = View.INVISIBLE
            binding.pointsCounter.visibility = View.INVISIBLE
        }


        // Balance and total positive points are shown separately, each defaulting to 0 when merit
        // points are absent.
        binding.pointsBalance.text = (studentUserPoints.meritPoints?.balance ?: 0).toString()
        binding.totalPoints.text = (studentUserPoints.meritPoints?.positive ?: 0).toString()
        updateProgress(studentUserPoints)
    }

    private fun updateProgress(studentUserPoints: StudentUserPoints) {
        val points = studentUserPoints.meritPoints?.positive ?: 0
        // With no next tier the target falls back to 1, so the ratio is never divided by zero from
        // a missing tier; e.g. 320 of 500 gives 64.
        val target = studentUserPoints.nextTier?.target ?: 1
        val progressValue = (points.toDouble()/target)*100
        // A stored target of 0 yields infinity, or NaN with 0 points, and both fail this check,
        // hiding the bar.
        if(progressValue < Float.POSITIVE_INFINITY) {
            binding.progressBar.visibility = View.VISIBLE
            val anim = ProgressBarAnimation(
                binding.progressBar,
                0f,
                progressValue.toFloat()
            )
            // Animates the bar from 0 to the computed value over 1000 ms on every bind.
            anim.duration = 1000
            binding.progressBar.startAnimation(anim)
        } else {
            binding.progressBar.visibility = View.INVISIBLE
        }

        // show the new-tier dialog when the stored tier differs from the current one
        val lastPoints = sharedPref.getStudentPoints(mViewModel.getUserData().value!!.studentId)
        if (lastPoints != null) {
            val lastTier = lastPoints.currentTier?.name ?: ""
            val currentTier = studentUserPoints.currentTier?.name ?: ""

            if (!lastTier.equals(currentTier, true)) {
                TierDialogFragment.newInstance(currentTier).show(childFragmentManager, "StudentUINewTierDialog")
            }
        }

        // Saves the current snapshot so the next update compares against it.
        sharedPref.setStudentPoints(studentUserPoints, mViewModel.getUserData().value!!.studentId)
    }

    /**
     * Hour bounds for the greeting and the argument key used by newInstance and onViewCreated.
     */
    companion object Factory {
        private const val MORNING_START = 5
        private const val MORNING_END = 11
        private const val EVENING_START = 16
        private const val EVENING_END = 24
        private const val EXTRA_SHOW_HISTORY_TOP = "extra_show_history_top"

        /**
         * Passes the flag through arguments, where onViewCreated reads it.
         */
        fun newInstance(showHistory: Boolean) = StudentUIProfileFragment().apply {
            arguments = Bundle().apply {
                putBoolean(EXTRA_SHOW_HISTORY_TOP, showHistory)
            }
        }
    }

}
