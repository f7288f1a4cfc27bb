/*
 * Shows the navigation drawer: the signed-in user's name and code, a version label, and menu
 * entries that launch other screens. Which optional entries appear is decided once in
 * onViewCreated, from the stored user's permission IDs and instructor code. Every action goes
 * through the host activity, which onAttach casts to DrawerClickListener. Each launcher closes the
 * drawer first and then starts its activity with a fade. Student lookup is started for a result
 * with request code 103, and the host's onActivityResult turns that result into a student profile
 * screen.
 */
package com.ralriro.hero.view.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.view.classroom.ClassroomActivity
import com.ralriro.hero.view.compliance.ComplianceActivity
import com.ralriro.hero.view.events.EventsActivity
import com.ralriro.hero.view.groups.GroupsActivity
import com.ralriro.hero.view.printer.PrinterActivity
import com.ralriro.hero.view.search.SearchActivity
import javax.inject.Inject
import timber.log.Timber

class DrawerFragment : Fragment(), InjectableFragment {
    /**
     * Read in onViewCreated for the user and the beta flag, so it has to be populated by then.
     */
    @Inject lateinit var sharedPref: AppPreferences

    /**
     * Set in onAttach from the host context, and every drawer action calls through it.
     */
    private lateinit var mDrawerClickListener : DrawerClickListener

    /**
     * [startClassroom] executed on Classroom click
     */
    private fun startClassroom() {
        // Closing first means the drawer is already shut when the user comes back to the host.
        mDrawerClickListener.closeDrawer()
        requireActivity().startActivity(ClassroomActivity.createIntent(requireActivity()))
        // overridePendingTransition must follow startActivity directly to replace the default
        // transition with a fade. The same pattern repeats in every launcher below.
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * [startCompliance] executed on Compliance click
     */
    private fun startCompliance() {
        mDrawerClickListener.closeDrawer()
        requireActivity().startActivity(ComplianceActivity.newIntent(requireActivity()))
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * [startEvents] executed on Events click
     */
    private fun startEvents() {
        mDrawerClickListener.closeDrawer()
        requireActivity().startActivity(EventsActivity.newIntent(requireActivity()))
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * [startGroups] executed on View Student Groups click
     */
    private fun startGroups() {
        mDrawerClickListener.closeDrawer()
        requireActivity().startActivity(GroupsActivity.createIntent(requireActivity()))
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * [logout] executed on Logout click
     */
    private fun logout() {
        // No drawer close here, because the host's logout closes the drawer itself before signing
        // out.
        mDrawerClickListener.logout()
    }

    /**
     * [startPrinter] executed on Printer Setup click
     */
    private fun startPrinter() {
        mDrawerClickListener.closeDrawer()
        requireActivity().startActivity(PrinterActivity.createIntent(requireActivity()))
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * [startSearch] executed on Student Lookup Search click
     */
    private fun startSearch() {
        mDrawerClickListener.closeDrawer()
        // Started on the activity, not the fragment, so the result with code 103 reaches
        // MainActivity.onActivityResult, which opens the selected student's profile.
        requireActivity().startActivityForResult(SearchActivity.createIntent(requireActivity()), 103)
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement DrawerClickListener. A ClassCastException is caught
            // and logged rather than rethrown.
            mDrawerClickListener = context as DrawerClickListener
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.drawer_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get User
        val user = sharedPref.user

        // Logout
        view.findViewById<TextView>(R.id.logout_btn).setOnClickListener {
            logout()
        }

        // Student Lookup
        view.findViewById<TextView>(R.id.student_lookup).setOnClickListener {
            startSearch()
        }

        // Compliance
        view.findViewById<TextView>(R.id.compliance).setOnClickListener {
            startCompliance()
        }

        // Printer
        view.findViewById<TextView>(R.id.printer_setup).setOnClickListener {
            startPrinter()
        }

        // Username
        view.findViewById<TextView>(R.id.username).apply {
            text = sharedPref.user?.fullName()
        }

        // Email
        view.findViewById<TextView>(R.id.email).apply {
            text = sharedPref.user?.userCode
        }

        // Groups
        view.findViewById<TextView>(R.id.groups).apply {
            // The entry is shown and clickable only when permission ID 44 is granted. GONE also
            // removes its space from the layout.
            if(user!!.checkPermissionId(44)) {
                setOnClickListener {
                    startGroups()
                }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Classroom
        view.findViewById<TextView>(R.id.classroom).apply {
            // Null and empty instructor codes are treated alike, and both hide the Classroom
            // entry.
            if(!user!!.instructorCode.isNullOrEmpty()) {
                visibility = View.VISIBLE
                setOnClickListener {
                    startClassroom()
                }
            } else {
                visibility = View.GONE
            }
        }

        // Events
        view.findViewById<TextView>(R.id.events).apply {
            // Both permission IDs must be granted; having only one of them hides Events.
            if(user!!.checkPermissionId(1) && user.checkPermissionId(7)) {
                visibility = View.VISIBLE
                setOnClickListener {
                    startEvents()
                }
            } else {
                visibility = View.GONE
            }
        }

        // Version
        view.findViewById<TextView>(R.id.version_info).apply {
            var versionText = "v2.5.2"
            // With isBeta set the label reads "v2.5.2 [Beta Features]"; otherwise it reads just
            // "v2.5.2".
            if(sharedPref.isBeta) {
                versionText += " [Beta Features]"
            }
            text = versionText
        }
    }
}
