/*
 * Shows the live roster for the event template stored in the shared view model. When the view is
 * created, it fetches the open event for that template and stores the event's track id as
 * `selectedId`. It then loads the students for that id and splits them by status into three
 * LiveData lists and tab-count broadcasts, which feed the three tabs. A student returned from the
 * scanner or from search is checked in or out against that roster, and each successful request
 * triggers a background reload. `onCreate` must run before `onViewCreated` because it assigns
 * `mViewModel`, and `selectedTemplate` must already be set when the view is created.
 */
package com.ralriro.hero.view.events

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.tabs.TabLayout
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.binding.EventDetailFragmentBinding
import com.ralriro.hero.adapter.FragmentTabAdapter
import com.ralriro.hero.dialog.CloseEventDialog
import com.ralriro.hero.dialog.EventCloseListener
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Event
import com.ralriro.hero.model.EventStudent
import com.ralriro.hero.model.EventTemplate
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.ScannerAction
import com.ralriro.hero.model.Student
import com.ralriro.hero.model.StudentEventStatus
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.util.KeyboardUtils.isZebraDevice
import com.ralriro.hero.view.events.presenter.EventsViewModel
import com.ralriro.hero.view.scanner.ScannerActivity
import com.ralriro.hero.view.search.SearchActivity
import com.ralriro.hero.view.widget.StudentEventActionListener
import com.ralriro.hero.view.widget.CustomLoaderView
import com.ralriro.hero.view.widget.EventTabView
import com.ralriro.hero.view.widget.MeasuredLayout

import okhttp3.ResponseBody

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

import java.util.ArrayList
import java.util.Date

import javax.inject.Inject

/**
 * Implements the tab, loader-retry, row-action, permission and close-dialog callback interfaces,
 * so the child lists, `loaderView`, EasyPermissions and `CloseEventDialog` all report back to this
 * fragment.
 */
class EventDetailFragment : Fragment(),
    InjectableFragment, TabLayout.OnTabSelectedListener,
    CustomLoaderView.LoaderListener, StudentEventActionListener,
    EasyPermissions.PermissionCallbacks, EventCloseListener {
    /**
     * Assigned in `onCreateView`; every other use assumes the view exists, including the LiveData
     * observers, which are tied to `viewLifecycleOwner`.
     */
    private lateinit var binding: EventDetailFragmentBinding
    /**
     * Latest roster snapshot, replaced wholesale on each successful load and read by
     * `handleScannedStudent` and `openSearch`. It stays empty until the first load succeeds, so a
     * scan before then always becomes a check-in.
     */
    private var eventStudents: MutableList<EventStudent> = mutableListOf()

    /**
     * Must be populated before `onCreate` runs, because `onCreate` reads the factory to build
     * `mViewModel`.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    @Inject
    lateinit var sharedPref: AppPreferences
    @Inject
    lateinit var mLocalBroadcastManager: LocalBroadcastManager

    /**
     * Scoped to the activity in `onCreate`, so `selectedTemplate` and `selectedId` are shared with
     * other fragments of the same activity.
     */
    lateinit var mViewModel: EventsViewModel

    companion object {
        fun newInstance() = EventDetailFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if `selectedTemplate` is null, even though `loadEventDetails` guards against that
        // case; callers must set the template before showing this fragment.
        requireActivity().title = mViewModel.selectedTemplate!!.eventName
        // The last argument (0, 1, 2) is the tab index that `broadcastTabCounts` sends as
        // `extra_tab_index`, and each badge starts at "0" until the first load completes.
        val countInvited = EventTabView(context!!, mLocalBroadcastManager, getString(R.string.invited), "0", 0)
        val countAtEvent = EventTabView(context!!, mLocalBroadcastManager, getString(R.string.at_event), "0", 1)
        val countLeftEvent = EventTabView(context!!, mLocalBroadcastManager, getString(R.string.left_event), "0", 2)
        // The order of the `addFragment` calls fixes the tab positions 0 to 2, which must match
        // the `getTabAt` indices below and the indices broadcast in `broadcastTabCounts`.
        val adapter = FragmentTabAdapter(childFragmentManager)
        adapter.addFragment(
            EventListFragment.newInstance(
                getString(R.string.invited),
                "filter_invited"
            ).setCheckInOutListener(this), "filter_invited",
            getString(R.string.invited)
        )
        adapter.addFragment(
            EventListFragment.newInstance(
                getString(R.string.at_event),
                "filter_at_event"
            ).setCheckInOutListener(this), "filter_at_event",
            getString(R.string.at_event)
        )
        adapter.addFragment(
            EventListFragment.newInstance(
                getString(R.string.left_event),
                "filter_left_event"
            ).setCheckInOutListener(this), "filter_left_event",
            getString(R.string.left_event)
        )
        binding.viewPager.adapter = adapter
        binding.tabLayout.run {
            // `setupWithViewPager` rebuilds the tabs from the adapter, so the custom count views
            // are assigned after this call rather than before it.
            setupWithViewPager(binding.viewPager)
            tabGravity = TabLayout.GRAVITY_FILL
            addOnTabSelectedListener(this@EventDetailFragment)
            getTabAt(0)?.customView = countInvited
            getTabAt(1)?.customView = countAtEvent
            getTabAt(2)?.customView = countLeftEvent
        }
        // Passing `this` as the `LoaderListener` routes the loader's retry action to `onRetry`.
        binding.loaderView.bind(binding.mainView, this)
        view.findViewById<MeasuredLayout>(R.id.scan_btn)
            .setOnClickListener { checkCameraAndScan() }
        view.findViewById<MeasuredLayout>(R.id.search_btn)
            .setOnClickListener { openSearch() }
        binding.todayDate.text = getString(
            R.string.today,
            DateUtils.formatMonthDay(Date())
        )
        // Requires a logged-in user. Start and end times are formatted in the user's time zone and
        // joined as "<start> - <end>", and both template times must be non-null.
        val timeZone = sharedPref.user!!.timeZone
        val eventTime = DateUtils.formatTimeInZone(
            mViewModel.selectedTemplate?.eventStart!!, timeZone
        ) +
                " - " +
                DateUtils.formatTimeInZone(
                    mViewModel.selectedTemplate?.eventEnd!!, timeZone
                )
        binding.eventCategory.text = eventTime
        // Starts the load chain: open event, then track id, then students.
        loadEventDetails()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel =
            ViewModelProvider(requireActivity(), mViewModelFactory)
                .get(EventsViewModel::class.java)
        // Without this call, `onCreateOptionsMenu` is never invoked and the close-event item never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.event_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EventDetailFragmentBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Only the camera permission is ever requested, so `perms[0]` is that permission. If it is
     * permanently denied, the user is sent to the app settings screen; otherwise nothing happens
     * and tapping scan asks again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.permissionPermanentlyDenied(
                this,
                perms[0]
            )
        ) {
            AppSettingsDialog.Builder(this)
                .build()
                .show()
        }
    }

    /**
     * The only permission request uses code 100 for the camera, so the scanner is opened without
     * checking `requestCode`.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openScanner()
    }

    override fun onRetry() {
        // Retry repeats the whole chain from the open-event fetch, not just the student load.
        loadEventDetails()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.close_event -> {
                // Templates with `mustScanOut` go through a confirmation dialog whose listener is
                // this fragment, so confirmation comes back through `onEventClose`. Other
                // templates close immediately.
                if (mViewModel.selectedTemplate!!.mustScanOut) {
                    CloseEventDialog.newInstance(mViewModel.selectedTemplate!!)
                        .setListener(this)
                        .show(
                            childFragmentManager,
                            "DeleteGroupDialog"
                        )
                } else {
                    onEventClose(mViewModel.selectedTemplate!!)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions dispatch to `onPermissionsGranted` or
        // `onPermissionsDenied`.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // `&&` binds tighter than `||`, so this reads `(106 || (107 && RESULT_OK)) && data !=
        // null`. A scanner result (106) is accepted with any result code as long as data is
        // present, while a search result (107) also needs RESULT_OK. The intent must carry
        // `student_extra`, or the `!!` throws.
        if ((requestCode == 106 ||
                    requestCode == 107 &&
                    resultCode == Activity.RESULT_OK) && data != null
        ) {
            val student = data.getParcelableExtra<Student>("student_extra")!!
            Timber.e("Got Student %s", student.fullName())
            handleScannedStudent(student)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Closes the tracked event by `selectedId`, not by the template's `eventId`. On success the
     * fragment pops itself off the back stack; LOADING shows the banner and any other status shows
     * the close error.
     */
    override fun onEventClose(event: EventTemplate) {
        Timber.e("Close Event ${event.categoryName}")
        mViewModel.loadCloseEvent(
            sharedPref.user!!.schoolId,
            mViewModel.selectedId
        ).observe(viewLifecycleOwner, Observer<Response<ResponseBody>> { response ->
            when (response.status) {
                Response.Status.LOADING -> {
                    showLoadingStatus()
                }
                Response.Status.SUCCESS -> {
                    parentFragmentManager.popBackStack()
                }
                else -> showErrorStatus(
                    getString(R.string.close_event_error)
                )
            }
        })
    }

    /**
     * The success text is set before the request is sent; it only becomes visible when
     * `showSuccessStatus` runs after the background reload succeeds.
     */
    override fun onCheckIn(studentFullName: String, studentId: Int) {
        val schoolId = sharedPref.user!!.schoolId
        binding.successText.text = getString(
            R.string.check_in_out_success,
            studentFullName,
            getString(R.string.in_value)
        )
        mViewModel.checkIn(
            schoolId,
            mViewModel.selectedId,
            studentId
        ).observe(viewLifecycleOwner, Observer<Response<ResponseBody>> { response ->
            when (response.status) {
                Response.Status.LOADING -> {
                    showLoadingStatus()
                }
                Response.Status.SUCCESS -> {
                    // A successful check-in is confirmed only after the roster reloads, so the
                    // success banner and updated tab counts appear together.
                    loadEventStudents(mViewModel.selectedId, true)
                }
                else -> showErrorStatus(
                    getString(
                        R.string.check_in_out_error,
                        studentFullName
                    )
                )
            }
        })
    }

    override fun onCheckOut(studentFullName: String, studentId: Int) {
        val schoolId = sharedPref.user!!.schoolId
        binding.successText.text = getString(
            R.string.check_in_out_success,
            studentFullName,
            getString(R.string.out_value)
        )
        mViewModel.checkOut(
            schoolId,
            mViewModel.selectedId,
            studentId
        ).observe(viewLifecycleOwner, Observer<Response<ResponseBody>> { response ->
            when (response.status) {
                Response.Status.LOADING -> {
                    showLoadingStatus()
                }
                Response.Status.SUCCESS -> {
                    // Same flow as check-in: the background reload shows the success banner and
                    // rebroadcasts the counts.
                    loadEventStudents(mViewModel.selectedId, true)
                }
                else -> showErrorStatus(
                    getString(
                        R.string.check_in_out_error,
                        studentFullName
                    )
                )
            }
        })
    }

    /**
     * `isBackground` false is the initial load, which drives the full-screen loader and empty
     * state. `isBackground` true follows a check-in or check-out, which keeps the list visible and
     * reports through the sliding status banner. In background mode an EMPTY response changes
     * nothing, so `eventStudents` and the tab counts keep their previous values.
     */
    private fun loadEventStudents(eventId: Int, isBackground: Boolean) {
        val schoolId = sharedPref.user!!.schoolId
        mViewModel.loadStudents(schoolId, eventId)
            .observe(viewLifecycleOwner, Observer<Response<List<EventStudent>>> { response ->
                binding.loaderView.setErrorState(false)
                when (response.status) {
                    Response.Status.LOADING -> {
                        if (!isBackground) {
                            setEmptyState(false)
                            binding.loaderView.setLoadingState(true)
                        }
                    }
                    Response.Status.SUCCESS -> {
                        if (isBackground) {
                            showSuccessStatus()
                        } else {
                            binding.loaderView.setLoadingState(false)
                            setEmptyState(false)
                        }
                        // Replaces the list rather than appending, so a student who changed status
                        // is not counted twice.
                        eventStudents = arrayListOf()
                        // SUCCESS is assumed to carry non-null data; an empty roster is expected
                        // to arrive as EMPTY instead.
                        eventStudents.addAll(response.data!!)
                        broadcastTabCounts(eventStudents)
                    }
                    Response.Status.EMPTY -> {
                        if (!isBackground) {
                            binding.loaderView.setLoadingState(false)
                            setEmptyState(true)
                        }
                    }
                    else -> {
                        if (isBackground) {
                            showErrorStatus(
                                getString(R.string.service_error_message)
                            )
                        } else {
                            binding.loaderView.setErrorState(true)
                        }
                    }
                }
            })
    }

    private fun checkCameraAndScan() {
        // When `isZebraDevice()` is true, the camera permission check is skipped and the scanner
        // opens directly.
        if (isZebraDevice()) {
            openScanner()
        } else {
            if (EasyPermissions.hasPermissions(
                    requireActivity(),
                    Manifest.permission.CAMERA
                )
            ) {
                openScanner()
            } else {
                // Request code 100 is the only permission request here; its outcome returns
                // through `onRequestPermissionsResult` to the EasyPermissions callbacks.
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.scanner_permissions_message),
                    100,
                    Manifest.permission.CAMERA
                )
            }
        }
    }

    private fun openScanner() {
        // Request code 106 is what `onActivityResult` accepts as a scanner result.
        startActivityForResult(
            ScannerActivity.createIntent(
                requireActivity(),
                false,
                ScannerAction.EVENTS.value
            ),
            106
        )
        requireActivity().overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    private fun openSearch() {
        // Sends a copy of the current roster as an ArrayList, the type the Parcelable list extra
        // requires. Request code 107 marks the result as coming from search.
        startActivityForResult(
            SearchActivity.createIntent(
                requireActivity()
            ).putParcelableArrayListExtra(
                "extra_event_student_list", ArrayList(eventStudents)
            ),
            107
        )
        requireActivity().overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Does nothing if no template is selected. On success, `eventTrackId` becomes `selectedId`,
     * which every later student, check-in/out and close call uses.
     */
    private fun loadEventDetails() {
        if (mViewModel.selectedTemplate != null) {
            val schoolId = sharedPref.user!!.schoolId
            mViewModel.loadOpenEvent(schoolId, mViewModel.selectedTemplate!!.eventId)
                .observe(viewLifecycleOwner, Observer<Response<Event>> { response ->
                    when (response.status) {
                        Response.Status.LOADING -> binding.loaderView.setLoadingState(true)
                        Response.Status.SUCCESS -> {
                            binding.loaderView.setLoadingState(false)
                            mViewModel.selectedId = response.data!!.eventTrackId
                            loadEventStudents(mViewModel.selectedId, false)
                        }
                        else -> {
                            binding.loaderView.setErrorState(true)
                        }
                    }
                })
        }
    }

    // A student who is currently at the event gets checked out; anyone else gets checked in.
    private fun handleScannedStudent(student: Student) {
        setEmptyState(false)
        // With no matching student the default is check-in. The loop does not break, so if the
        // external id appears more than once, the last entry's status decides. For example, a
        // match with AT_EVENT status leads to check-out, while a match with LEFT_EVENT leads to
        // check-in again.
        var isCheckIn = true
        if (!eventStudents.isNullOrEmpty()) {
            for (eventStudent in eventStudents) {
                val status = StudentEventStatus.parseStatus(eventStudent.status)
                // Compares the roster's numeric external id as text against the scanned string id,
                // so ids with leading zeros or other formatting differences do not match.
                if (eventStudent.externalStudentId.toString() == student.studentExtId) {
                    isCheckIn = status != StudentEventStatus.AT_EVENT
                }
            }
        }
        if (isCheckIn) {
            // `studentExtId` must be non-null and numeric; otherwise `parseInt` throws.
            onCheckIn(
                student.fullName(),
                Integer.parseInt(student.studentExtId!!)
            )
        } else {
            onCheckOut(
                student.fullName(),
                Integer.parseInt(student.studentExtId!!)
            )
        }
    }

    /**
     * Plays the exit animation on `statusView` without making it visible first, so the error only
     * shows if the banner is already visible, as it is after `showLoadingStatus`. The message and
     * error layout are set when the animation starts, and the banner is hidden when it ends.
     */
    private fun showErrorStatus(message: String) {
        binding.statusView.startAnimation(
            AnimationUtils.loadAnimation(
                requireActivity(),
                R.anim.behavior_track_exit_anim
            ).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        binding.statusView
                            .setBackgroundResource(R.drawable.classroom_status_error)
                        binding.loadingStatus.visibility = View.GONE
                        binding.errorStatus.visibility = View.VISIBLE
                        binding.successStatus.visibility = View.GONE
                        binding.errorText.text = message
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        binding.statusView.visibility = View.GONE
                    }
                })
            }
        )
    }

    /**
     * The invited tab counts every student, while the other two tabs count only AT_EVENT and
     * LEFT_EVENT. Any other status appears only in invited; for example, 5 students with 2
     * AT_EVENT and 1 LEFT_EVENT broadcast counts of 5, 2 and 1.
     */
    private fun broadcastTabCounts(eventStudents: List<EventStudent>) {
        val atEventStudents = mutableListOf<EventStudent>()
        val leftEventStudents = mutableListOf<EventStudent>()
        for (eventStudent in eventStudents) {
            val status = StudentEventStatus.parseStatus(eventStudent.status)
            if (status == StudentEventStatus.LEFT_EVENT) {
                leftEventStudents.add(eventStudent)
            } else if (status == StudentEventStatus.AT_EVENT) {
                atEventStudents.add(eventStudent)
            }
        }
        // `setValue` must run on the main thread, which holds here because this is called from a
        // LiveData observer.
        mViewModel.invitedStudents.setValue(eventStudents)
        // Each broadcast carries a tab index and a count, which the `EventTabView` created with
        // the same index picks up.
        mLocalBroadcastManager.sendBroadcast(Intent(
            "update_event_tab"
        ).apply {
            putExtra("extra_tab_index", 0)
            putExtra("extra_tab_counter", eventStudents.size)
        })

        mViewModel.atEventStudents.setValue(atEventStudents)
        mLocalBroadcastManager.sendBroadcast(Intent(
            "update_event_tab"
        ).apply {
            putExtra("extra_tab_index", 1)
            putExtra("extra_tab_counter", atEventStudents.size)
        })

        mViewModel.leftEventStudents.setValue(leftEventStudents)
        mLocalBroadcastManager.sendBroadcast(Intent(
            "update_event_tab"
        ).apply {
            putExtra("extra_tab_index", 2)
            putExtra("extra_tab_counter", leftEventStudents.size)
        })
    }

    private fun showLoadingStatus() {
        // Makes the banner visible and slides it in. Nothing hides it on end, so it stays up until
        // the success or error exit animation runs.
        binding.statusView.visibility = View.VISIBLE
        binding.statusView.startAnimation(
            AnimationUtils.loadAnimation(
                requireActivity(),
                R.anim.enter_from_bottom
            ).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        binding.statusView
                            .setBackgroundResource(R.drawable.classroom_status_success)
                        binding.loadingStatus.visibility = View.VISIBLE
                        binding.errorStatus.visibility = View.GONE
                        binding.successStatus.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {

                    }
                })
            }
        )
    }

    /**
     * Shows the text prepared in `onCheckIn` or `onCheckOut`, then hides the banner once the exit
     * animation finishes.
     */
    private fun showSuccessStatus() {
        binding.statusView.visibility = View.VISIBLE
        binding.statusView.startAnimation(
            AnimationUtils.loadAnimation(
                requireActivity(),
                R.anim.behavior_track_exit_anim
            ).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        binding.statusView
                            .setBackgroundResource(R.drawable.classroom_status_success)
                        binding.loadingStatus.visibility = View.GONE
                        binding.errorStatus.visibility = View.GONE
                        binding.successStatus.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        binding.statusView.visibility = View.GONE
                    }
                })
            }
        )
    }

    private fun setEmptyState(isEmpty: Boolean) {
        // The two views are mutually exclusive: either the tab content or the no-events message is
        // shown.
        binding.mainView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.noEvents.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
}
