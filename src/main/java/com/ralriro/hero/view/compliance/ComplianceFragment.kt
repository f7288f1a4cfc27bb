/*
 * Lets a user pick a compliance-required disciplinary action, scan a student, and list that
 * student's open entries for the action so each can be marked as complied. The spinner stores the
 * chosen action in the activity-scoped ComplianceViewModel, and scanning is refused until one is
 * chosen. Camera permission is checked first, then the scanner's result feeds
 * loadDisciplinaryEntries, which filters and sorts entries into a new DisciplinaryAdapter. A
 * comply click goes to the ViewModel with this fragment as listener, and the ViewModel answers
 * through onComplySuccess or onComplyError. onRetry and onComplySuccess depend on a student and an
 * adapter already being set by an earlier scan.
 */
package com.ralriro.hero.view.compliance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.ScannerAction
import com.ralriro.hero.model.Student
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.adapter.DisciplinaryAdapter
import com.ralriro.hero.adapter.DisciplinaryProgressListener
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.dialog.ComplyDialog
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.view.compliance.presenter.ComplianceActionListener
import com.ralriro.hero.view.compliance.presenter.ComplianceViewModel
import com.ralriro.hero.view.scanner.ScannerActivity
import com.ralriro.hero.view.widget.BaseSpinnerTextView
import com.ralriro.hero.view.widget.ColorProgressBarView
import com.ralriro.hero.view.widget.CustomLoaderView
import com.ralriro.hero.view.widget.CustomLoaderView.LoaderListener
import com.ralriro.hero.view.widget.MeasuredLayout
import com.ralriro.hero.view.widget.SpinnerTextView

import javax.inject.Inject

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class ComplianceFragment : Fragment(), InjectableFragment, EasyPermissions.PermissionCallbacks,
    ComplianceActionListener, LoaderListener, DisciplinaryProgressListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Scoped to the host activity in onCreate, so fragments of the same activity share one
     * instance and its scanAction.
     */
    lateinit var viewModel: ComplianceViewModel

    private lateinit var loaderView: CustomLoaderView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyMessage: TextView
    /**
     * Set only from a successful scan result; onRetry reads it, so a retry before any scan throws
     * for an uninitialized lateinit.
     */
    private lateinit var student: Student
    /**
     * Assigned only when a load yields at least one matching entry, which is also the only way
     * comply clicks and onComplySuccess can happen.
     */
    private lateinit var complianceSearchAdapter: DisciplinaryAdapter
    @Inject
    lateinit var sharedPref: AppPreferences
    lateinit var actionsSpinner: SpinnerTextView

    /**
     * Each call observes a fresh LiveData tied to this fragment's lifecycle and collects matches
     * into a list created once per call.
     */
    private fun loadDisciplinaryEntries(student: Student) {
        val disciplinaryEntryList = arrayListOf<DisciplinaryEntry>()
        viewModel.fetchDisciplinaryEntries(student.studentId!!)
            .observe(this, Observer<Response<List<DisciplinaryEntry>>> { response ->
                when (response.status) {
                    Response.Status.LOADING -> {
                        loaderView.setLoadingState(true)
                    }
                    Response.Status.SUCCESS -> {
                        loaderView.setLoadingState(false)
                        emptyMessage.visibility = View.GONE
                        // Keeps only entries for the selected action that have an entry date and
                        // no comply date, that is still open; ids are compared as strings, so
                        // action id 7 matches entry id "7". The !! on scanAction throws if no
                        // action is selected, which startComplianceScan prevents by refusing to
                        // scan first.
                        response.data!!.forEach { entry ->
                            if (entry.disciplinaryActionId == viewModel.scanAction?.disciplinaryActionId!!.toString() && entry.entryDate != null && entry.complyDate == null) {
                                // Copies the selected action's notes onto each kept entry.
                                entry.notes = viewModel.scanAction?.notes
                                disciplinaryEntryList.add(entry)
                            }
                        }
                        // A response with data but no matching entries is shown the same way as
                        // EMPTY.
                        if (disciplinaryEntryList.isEmpty()) {
                            recyclerView.visibility = View.GONE
                            emptyMessage.visibility = View.VISIBLE
                        } else {
                            if (disciplinaryEntryList.size > 1) {
                                // Oldest first: entries dated 2023-05-02 08:00:00 and 2023-05-01
                                // 09:30:00 end up with the 05-01 entry on top.
                                disciplinaryEntryList.sortBy {
                                    DateUtils.parseDate(
                                        date = it.entryDate,
                                        format = "yyyy-MM-dd HH:mm:ss"
                                    )
                                }
                            }
                            // A new adapter replaces any previous one. onComplySuccess reads
                            // entries from whichever adapter was set last.
                            complianceSearchAdapter = DisciplinaryAdapter(
                                list = disciplinaryEntryList,
                                studentName = student.fullName(),
                                complyClickListener = this
                            )
                            recyclerView.adapter = complianceSearchAdapter
                        }
                    }
                    Response.Status.EMPTY -> {
                        loaderView.setLoadingState(false)
                        recyclerView.visibility = View.GONE
                        emptyMessage.visibility = View.VISIBLE
                    }
                    Response.Status.ERROR -> {
                        // The loader's error state lets the user retry, which reaches onRetry
                        // through the LoaderListener bound in onViewCreated.
                        loaderView.setErrorState(true)
                    }
                }
            })
    }

    private fun setupActionsSpinner() {
        // Only actions flagged complianceRequired are offered, so entries for other actions can
        // never be listed here.
        val actionsList =
            DisciplinaryActionStore.getInstance().disciplinaryActions.filter { it.complianceRequired }
        val adapter = ArrayAdapter(
            requireActivity(), R.layout.simple_dropdown_item, actionsList
        )
        actionsSpinner.setAdapter(adapter)
        actionsSpinner.setOnItemClickListener(
            object : BaseSpinnerTextView.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int, id: Long) {
                    Timber.e("Selected Option $position")
                    // Choosing an action sets the value that both gates scanning and filters
                    // loaded entries.
                    viewModel.scanAction = adapter.getItem(position)!!
                }

            }
        )
    }

    private fun showComplyError() {
        Toast.makeText(
            requireActivity(), "Error submitting the comply",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun startComplianceScan(){
        // Without a chosen action, the entry filter in loadDisciplinaryEntries would fail, so the
        // scan is blocked with a prompt.
        if(viewModel.scanAction == null){
            Toast.makeText(
                context, R.string.select_action,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // When isZebraDevice is true the scanner opens without any camera permission check.
        if (KeyboardUtils.isZebraDevice()) {
            launchScanner()
        } else {
            if (EasyPermissions.hasPermissions(
                    this.requireActivity(),
                    Manifest.permission.CAMERA
                )
            ) {
                launchScanner()
            } else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.scanner_permissions_message),
                    100,
                    Manifest.permission.CAMERA
                )
            }
        }
    }

    private fun launchScanner() {
        val i = ScannerActivity.createIntent(
            context = requireActivity(),
            showBottomSheet = false,
            scannerAction = ScannerAction.COMPLIANCE.value
        )
        // 104: the scanned student comes back in onActivityResult
        startActivityForResult(i, 104)
        requireActivity().overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    override fun onComplyError() {
        showComplyError()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The result must carry a Student under "student_extra"; a missing extra throws
                // here. It is stored before loading so onRetry can reload the same student.
                val student = it.getParcelableExtra<Student>("student_extra")!!
                this.student = student
                Timber.e("Got Student %s", student.fullName())
                loadDisciplinaryEntries(student)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(ComplianceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.compliance_scan_fragment, container, false)
    }

    /**
     * The progress bar animates until the ViewModel calls back; school id and time zone come from
     * the stored user, which must be non-null.
     */
    override fun onComplyClicked(
        progressBar: ColorProgressBarView,
        disciplinaryEntry: DisciplinaryEntry,
        position: Int
    ) {
        Timber.e("clicked")
        progressBar.setAnimating(true)
        viewModel.complyEntry(
            disciplinaryEntry,
            sharedPref.user!!.schoolId,
            this,
            progressBar,
            position,
            sharedPref.user!!.timeZone
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only the first denied permission is checked; if it was permanently denied, the system
        // settings dialog is the only way left to grant it.
        if (EasyPermissions.permissionPermanentlyDenied(this, perms[0])) {
            AppSettingsDialog.Builder(this)
                .build()
                .show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRetry() {
        loadDisciplinaryEntries(student)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only the camera request exists, so any grant opens the scanner without checking
        // requestCode.
        launchScanner()
    }

    override fun onComplySuccess(entryId: Int, position: Int) {
        Analytics.trackEvent("m_schools_compliance", "comply_action")
        // The entry is looked up before the row is removed, so the dialog can still show its
        // comply date and action name; if no entry is found, both arguments are null.
        val entry =
            viewModel.findEntryById(entryId, complianceSearchAdapter.list)
        val d = ComplyDialog.newInstance(entry?.complyDate,entry?.disciplinaryActionName)
        d.show(parentFragmentManager, "CompliedDialog")
        complianceSearchAdapter.removeItem(position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionsSpinner = view.findViewById(R.id.action_spinner)
        recyclerView = view.findViewById(R.id.main_recycler_view)
        loaderView = view.findViewById(R.id.loader_view)
        loaderView.bind(dataView = recyclerView, listener = this)
        emptyMessage = view.findViewById(R.id.empty_message)
        // Eight-dp spacing in pixels, used for the gaps between list items.
        val sep = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.run {
            // Adapter changes don't change the RecyclerView's own size
            setHasFixedSize(true)
            // Set the layout manager to a vertical linear one
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Set the item spacing decoration
            addItemDecoration(ItemSpacingDecoration(sep))
        }

        view.findViewById<MeasuredLayout>(R.id.scan_btn).setOnClickListener {
            startComplianceScan()
        }
        // Needs viewModel from onCreate and actionsSpinner found just above.
        setupActionsSpinner()
    }

    companion object {
        fun create(): ComplianceFragment = ComplianceFragment()
    }
}
