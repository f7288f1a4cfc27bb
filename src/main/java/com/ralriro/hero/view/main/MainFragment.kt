/*
 * Shows the behaviour codes the user may pick, grouped by type, and starts a student scan or
 * search once at least one code is selected. onViewCreated sets up the list, the two buttons and
 * the loader view, and onActivityCreated, which runs after it, gets the activity-scoped
 * MainViewModel and calls loadMainData. loadMainData starts four loads but observes only the
 * behaviour-code LiveData; each successful result rebuilds the adapter and clears the shared
 * SelectedBehaviourCodes. Scanning needs the camera permission except on Zebra devices, and the
 * permission answer comes back through EasyPermissions into onPermissionsGranted or
 * onPermissionsDenied.
 */
package com.ralriro.hero.view.main

import android.Manifest
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.BehaviourTypeAdapter
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.ScannerAction
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.view.main.presenter.MainViewModel
import com.ralriro.hero.view.scanner.ScannerActivity
import com.ralriro.hero.view.search.SearchActivity
import com.ralriro.hero.view.widget.CustomLoaderView
import javax.inject.Inject
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainFragment : Fragment(), InjectableFragment, EasyPermissions.PermissionCallbacks,
        CustomLoaderView.LoaderListener {
    /**
     * Must be injected before onActivityCreated, which passes it to ViewModelProvider.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var mainViewModel: MainViewModel

    /**
     * loadMainData force-unwraps the saved user from these preferences, so a user must be stored
     * before this fragment loads data.
     */
    @Inject
    lateinit var sharedPref: AppPreferences

    private lateinit var recyclerView: RecyclerView

    private lateinit var customLoaderView: CustomLoaderView

    companion object {
        fun createInstance(): MainFragment = MainFragment()
    }

    /**
     * A new adapter is built for every successful result, and the shared selection is cleared so
     * codes picked from an earlier list do not carry over; context!! throws if the fragment is
     * detached.
     */
    private fun setAdapterData(data: SparseArray<List<BehaviourCode>>) {
        val adapter = BehaviourTypeAdapter(context!!, data)
        SelectedBehaviourCodes.clear()
        recyclerView.adapter = adapter
    }

    /**
     * Runs on first creation and again from onRetry; each call restarts all four loads for the
     * saved user's school id.
     */
    private fun loadMainData() {
        val user = sharedPref.user!!
        // Must come before getBehaviourCodesLiveData, because this call creates the LiveData that
        // the getter force-unwraps.
        mainViewModel.loadBehaviourCodes(user.schoolId)
        mainViewModel.loadStudentList(user.schoolId)
        mainViewModel.loadDisciplinaryActions(user.schoolId)
        mainViewModel.loadSchoolSubscription(user.schoolId)
        // Bound to the view lifecycle, so updates stop reaching recyclerView and customLoaderView
        // once the view is destroyed.
        mainViewModel.getBehaviourCodesLiveData().observe(viewLifecycleOwner, Observer { response ->
            when (response.status) {
                Response.Status.LOADING -> customLoaderView.setLoadingState(true)
                Response.Status.SUCCESS -> {
                    customLoaderView.setLoadingState(false)
                    setAdapterData(response.data!!)
                }
                else -> {
                    // Any status other than LOADING or SUCCESS is shown as an error.
                    customLoaderView.setErrorState(true)
                }
            }
        })
    }

    private fun startScan() {
        // Both scan and search refuse to start until at least one behaviour code is selected;
        // otherwise a toast asks for one.
        if (SelectedBehaviourCodes.getBehaviourCodes() != null && SelectedBehaviourCodes.getBehaviourCodes()!!.isNotEmpty()) {
            // Zebra devices skip the camera permission check.
            if (KeyboardUtils.isZebraDevice()) {
                launchScanner()
            } else if (EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
                launchScanner()
            } else {
                // Request code 100; the answer arrives in onRequestPermissionsResult, which hands
                // it to EasyPermissions to call onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, getString(R.string.scanner_permissions_message), 100, Manifest.permission.CAMERA)
            }
        } else {
            Toast.makeText(context, R.string.select_behavior, Toast.LENGTH_SHORT).show()
        }
    }

    private fun startSearch() {
        if (SelectedBehaviourCodes.getBehaviourCodes() != null && SelectedBehaviourCodes.getBehaviourCodes()!!.isNotEmpty()) {
            // Started from the activity with request code 102, so the result goes to the
            // activity's onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(SearchActivity.createIntent(requireActivity()), 102)
            requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            Toast.makeText(context, R.string.select_behavior, Toast.LENGTH_SHORT).show()
        }
    }

    private fun launchScanner() {
        // Started without expecting a result, tagged with the behaviour-tracking scanner action.
        requireActivity().startActivity(ScannerActivity.createIntent(requireActivity(), true, ScannerAction.BEHAVIOR_TRACKING.value))
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // Creates the view model shared with the activity and starts loading the data.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so the activity and its other fragments get this same
        // MainViewModel instance, which also survives configuration changes.
        mainViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(MainViewModel::class.java)
        loadMainData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Loader-view callback registered through bind in onViewCreated; reloads everything.
     */
    override fun onRetry() {
        loadMainData()
    }

    // Camera permission granted.
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        launchScanner()
    }

    // Camera permission denied: leads to the app settings when it can no longer be requested.
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only perms[0] is checked, which covers this screen because startScan asks for CAMERA
        // alone; after an ordinary denial nothing is shown and the next scan tap asks again.
        if (EasyPermissions.permissionPermanentlyDenied(this, perms[0])) {
            AppSettingsDialog.Builder(this).build().show()
        }

    }

    /**
     * Runs before onActivityCreated, so recyclerView and customLoaderView are assigned before
     * loadMainData's observer touches them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.recyclerView = view.findViewById(R.id.main_recycler_view)
        view.findViewById<View>(R.id.scan_btn).setOnClickListener { startScan() }
        view.findViewById<View>(R.id.search_btn).setOnClickListener { startSearch() }
        // The eight_dp dimension converted to pixels, used as the spacing between list items.
        val decoration = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacingDecoration(decoration))
        customLoaderView = view.findViewById(R.id.loader_view)
        // Links the loader to the list and registers this fragment as its listener for onRetry.
        customLoaderView.bind(recyclerView, this)
    }
}
