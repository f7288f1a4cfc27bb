/*
 * Drives the student screen: it asks the view model for the student user, and once that user
 * arrives it starts separate demographic and points requests keyed by the student's id. Each
 * successful result is stored back into the view model. A shared loading dialog is shown while any
 * of the three values is missing, and it is dismissed only after both follow-up loads have
 * succeeded. A failed user or points request broadcasts a "token_expired" intent. The bottom
 * navigation swaps the profile, history and passport fragments in one container, and a
 * disciplinary action reported through the listener opens a detail activity.
 */
package com.ralriro.hero.view.student_ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.base.DisciplinaryActionListener
import com.ralriro.hero.binding.StudentUiActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentDemographicInformation
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.model.StudentUser
import com.ralriro.hero.model.StudentUserPoints
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import javax.inject.Inject

class StudentUIActivity: BaseActivity(), DisciplinaryActionListener
{
    companion object Launcher
    {
        // The intent carries no extras, so all data is fetched after the activity starts.
        fun createIntent(context: Context): Intent = Intent(context, StudentUIActivity::class.java)
    }

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var mViewModel: StudentUIViewModel

    @Inject
    lateinit var sharedPref: AppPreferences

    // Set only on a successful response. hideLoadingDialog needs both flags true, so if points
    // arrive first (true, false) the dialog stays up until the demographics arrive as well.
    private var pointsLoaded = false
    private var demographicsLoaded = false

    private lateinit var binding: StudentUiActivityBinding

    // Held in a field so that show and dismiss act on the same controller instance.
    private val loadingDialog = LoadingDialogController.instance

    //region private ui helper functions
    private fun checkForIncompleteData()
    {
        // if any data has not been fetched yet, then show the loading dialog until all of the data arrives
        if (mViewModel.getDemographics().value == null || mViewModel.getPointsData().value == null || mViewModel.getUserData().value == null) {
            loadingDialog.show(supportFragmentManager, "StudentLoadingDialog")
        }
    }

    private fun hideLoadingDialog()
    {
        if (pointsLoaded && demographicsLoaded)
        {
            val dialog =  supportFragmentManager.findFragmentByTag("StudentLoadingDialog")

            // Looking the dialog up by its tag avoids dismissing when none is attached, as when
            // checkForIncompleteData found every value present and showed nothing.
            if (dialog != null)
                loadingDialog.dismiss()
        }

    }

    private fun signalUpdateAfterLoadFailed()
    {
        hideLoadingDialog()

        // Listeners must register for this action string; no retry happens here.
        val intent = Intent("token_expired")
        mLocalBroadcastManager.sendBroadcast(intent)
    }
    //endregion

    //region private data fetching functions
    private fun bindUserData()
    {
        // Runs each time the user value is set, including on fetchStudentUser's success, so every
        // user value triggers both follow-up requests with its studentId.
        mViewModel.getUserData().observe(this, Observer<StudentUser> {
            loadStudentDemographicData(it.studentId)
            loadStudentPointsData(it.studentId)
        })
    }

    private fun loadStudentDemographicData(studentId: Int)
    {
        mViewModel.observeDemographics(studentId).observe(this, Observer<Response<StudentDemographicInformation>> {
            response ->

            when
            {
                // Only SUCCESS is handled; any other status still falls through to
                // hideLoadingDialog below.
                response.status == Response.Status.SUCCESS ->
                {
                    mViewModel.getDemographics().value = response.data!!
                    // The profile fragment is added only after the demographics are stored, so it
                    // can read them from the view model.
                    FragmentUtils.addFragment(supportFragmentManager, R.id.fragment_container, StudentUIProfileFragment.newInstance(false), "StudentUIFragment")
                    demographicsLoaded = true
                }
            }

            hideLoadingDialog()
        })
    }

    private fun loadStudentPointsData(studentId: Int)
    {
        mViewModel.observePoints(studentId).observe(this, Observer<Response<StudentUserPoints>> {
            response ->

            when
            {
                response.status == Response.Status.SUCCESS -> {
                    mViewModel.getPointsData().value = response.data!!
                    pointsLoaded = true
                }

                // A points failure is reported as an expired session rather than retried.
                response.status == Response.Status.ERROR -> signalUpdateAfterLoadFailed()
            }

            hideLoadingDialog()
        })
    }

    private fun fetchStudentUser()
    {
        // Runs before the request so the dialog is visible while it is pending; if all three
        // values are already in the view model, no dialog is shown.
        checkForIncompleteData()

        mViewModel.observeUser().observe(this, Observer<Response<StudentUser>> {
            response ->

            when
            {
                // Setting this value fires the observer from bindUserData, which starts the
                // demographic and points loads.
                response.status == Response.Status.SUCCESS -> mViewModel.getUserData().value = response.data
                response.status == Response.Status.ERROR -> signalUpdateAfterLoadFailed()
            }
        })
    }
    //endregion

    //region public member functions

    override fun onDisciplinaryAction(action: StudentDisciplinaryAction)
    {
        // Assumes the demographics have already loaded; the !! throws if this is called before
        // they arrive.
        startActivity(ActionDetailActivity.newIntent(this, mViewModel.getDemographics().value!!, action, false))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    //endregion

    //region overriding functions
    override fun getContentView(): View
    {
        binding = StudentUiActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Reads mViewModelFactory, so injection must be complete by this point. ViewModelProvider
        // keeps the same view model across recreation, which lets the check below see user data
        // from before.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(StudentUIViewModel::class.java)
        lifecycle.addObserver(mViewModel)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        findViewById<BottomNavigationView>(R.id.bottom_nav_menu).setOnNavigationItemSelectedListener { item ->

            when(item.itemId)
            {
                R.id.profile_fragment -> FragmentUtils.replaceFragment(supportFragmentManager, R.id.fragment_container, StudentUIProfileFragment.newInstance(false), "StudentUIFragment")
                R.id.history_fragment -> FragmentUtils.replaceFragment(supportFragmentManager, R.id.fragment_container, StudentHistoryFragment.newInstance(), "StudentHistoryFragment")
                R.id.passport_fragment -> FragmentUtils.replaceFragment(supportFragmentManager, R.id.fragment_container, StudentPassportFragment.newInstance(), "StudentPassportFragment")
            }

            // Returning true for every item, including unmatched ids, shows the tapped item as
            // selected.
            true
        }

        // On recreation the fragments come back by themselves, so the observers and the fetches are
        // set up again only if the student user had not arrived; a loading dialog restored with the
        // fragments then gives way to the one that fetchStudentUser shows.
        if (savedInstanceState != null && mViewModel.getUserData().value != null)
        {
            return
        }
        (supportFragmentManager.findFragmentByTag("StudentLoadingDialog") as DialogFragment?)?.dismiss()

        // The observer is registered before the request starts, so the user value set on success
        // reaches it.
        bindUserData()
        fetchStudentUser()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when (item.itemId) {
            android.R.id.home -> {
                // The Up button closes this screen instead of navigating to a parent.
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
    //endregion
}
