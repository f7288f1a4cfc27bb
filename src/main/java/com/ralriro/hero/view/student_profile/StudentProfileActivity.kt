/*
 * Shows a student passed in the launching intent: id, grade, avatar, merit points and three tabbed
 * pages. In onCreate, the view model comes from the injected factory and is given the student.
 * After that, the points LiveData is observed to fill and colour the points label. The
 * cached-image map is read from preferences in onCreate, passed to AvatarLoader and written back
 * in onPause. The up button closes the screen.
 */
package com.ralriro.hero.view.student_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.FragmentTabAdapter
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.StudentProfileActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.model.StudentPoints
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModel

import javax.inject.Inject

class StudentProfileActivity :
    BaseActivity(),
    TabLayout.OnTabSelectedListener
{
    companion object {
        /**
         * onCreate reads a Student under "student_extra" and dereferences it, so the caller must
         * add it to this intent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, StudentProfileActivity::class.java)
        }
    }

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var mSharedPref: AppPreferences

    lateinit var mViewModel: StudentProfileViewModel
    private var pagerAdapter: FragmentTabAdapter? = null
    private lateinit var mViewPager: ViewPager
    // Loaded from preferences in onCreate and passed to AvatarLoader, then stored back on every
    // pause.
    private lateinit var mImageMap: Map<String, Long>
    private lateinit var binding: StudentProfileActivityBinding

    override fun getContentView(): View {
        binding = StudentProfileActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is registered as a lifecycle observer so it follows this activity's
        // lifecycle events.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(StudentProfileViewModel::class.java)
        lifecycle.addObserver(mViewModel)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        mViewPager = findViewById(R.id.view_pager)

        val student = intent.getParcelableExtra<Student>("student_extra")

        // Throws if the extra is missing or has no studentExtId, which also makes the later uses
        // of student non-null.
        findViewById<TextView>(R.id.student_id).text = student?.studentExtId!!.toString()
        findViewById<TextView>(R.id.student_grade).text = student.grade

        mViewModel.student = student
        title = student.fullName()

        mImageMap = mSharedPref.cachedImages

        var studentImg: ImageView = findViewById(R.id.student_img)
        // schoolId and studentExtId must be non-null here or the call throws.
        AvatarLoader.showAvatar(student.initials,
            student.schoolId!!, student.studentExtId!!, repository,
            this, studentImg, mImageMap)

        if (null == pagerAdapter) {
            pagerAdapter = FragmentTabAdapter(supportFragmentManager)
            // Tabs appear in insertion order: profile, schedule, overview.
            pagerAdapter!!.addFragment(ProfileFragment.create(),
                "ProfileFragment", getString(R.string.profile))
            pagerAdapter!!.addFragment(ScheduleFragment.create(),
                "ScheduleFragment", getString(R.string.schedule))
            pagerAdapter!!.addFragment(OverviewFragment.create(),
                "OverviewFragment", getString(R.string.overview))
        }
        mViewPager.adapter = pagerAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.setupWithViewPager(mViewPager)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.addOnTabSelectedListener(this)

        // Requests points with 0 as the second argument and updates the label each time a response
        // arrives while this activity is started.
        mViewModel.getPoints(student.studentId!!, 0).observe(this, Observer<Response<StudentPoints>> { response ->
            if (0 == mViewModel.meritPoints) {
                // Seeded from the server only while meritPoints is 0, so a non-zero value already
                // held by the view model is kept; missing data counts as 0.
                mViewModel.meritPoints = response.data?.meritPoints ?: 0
            }

            findViewById<TextView>(R.id.student_points).apply {
                text = mViewModel.meritPoints.toString()

                // Negative totals use flame_pea, positive ones shakespeare and zero nepal, e.g. -3
                // is flame_pea and 5 is shakespeare.
                if (mViewModel.meritPoints < 0)
                    setTextColor(resources.getColor(R.color.flame_pea))
                else if (mViewModel.meritPoints > 0)
                    setTextColor(resources.getColor(R.color.shakespeare))
                else
                    setTextColor(resources.getColor(R.color.nepal))
            }
        })

        // Counted once per opening, not again when the activity is recreated.
        if (null == savedInstanceState)
            Analytics.trackEvent("m_schools_student_lookup", "view_student_profile")
    }

    // Tab changes need no handling here because setupWithViewPager already moves the pager.
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up button closes this screen and returns to the previous one.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Stores the map before super.onPause, so the cache is saved whenever the activity leaves
        // the foreground.
        mSharedPref.cachedImages = mImageMap
        super.onPause()
    }

}
