/*
 * Shows the students of the selected period in a four-column grid and lets the user open the
 * multi-select screen from the options menu. It builds on BaseClassroomFragment, whose view, view
 * model and preference members it assigns and reads here. Both onCreate and retry clear the
 * students on the shared view model. onViewCreated takes cached images from preferences and sets
 * the header from the selected period.
 */
package com.ralriro.hero.view.classroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import com.ralriro.hero.R
import com.ralriro.hero.adapter.GridSpacingItemDecoration
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.widget.CustomLoaderView
import timber.log.Timber

class ClassroomFragment: BaseClassroomFragment(), CustomLoaderView.LoaderListener {

    private var popupWindow: ListPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each creation, so the students held by the shared view model are cleared before
        // this view is built.
        mViewModel.clearStudents()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.classroom_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.classroom_fragment, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The select item replaces this screen with the multi-select screen in
            // fragment_container and consumes the event.
            R.id.select -> {
                Timber.e("Pressed Select")
                FragmentUtils.replaceFragmentWithAnimation(
                    requireActivity().supportFragmentManager,
                    R.id.fragment_container,
                    MultiSelectClassroomFragment.newInstance(),
                    "MultiSelectClassroomFragment"
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A retry only clears the students on the view model; nothing else in this fragment starts a
     * load.
     */
    override fun onRetry() {
        mViewModel.clearStudents()
    }

    override fun onPause() {
        // A popup that is still showing is dismissed before the fragment pauses.
        popupWindow?.let { if (it.isShowing) it.dismiss() }
        super.onPause()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        recyclerView = view.findViewById(R.id.main_recycler_view)
        customLoaderView = view.findViewById(R.id.loader_view)
        emptyMessage = view.findViewById(R.id.empty_message)
        customLoaderView.bindWithErrorColor(recyclerView, this, R.color.midnight)

        // Cached images from preferences are stored in the inherited map during view setup.
        mImageMap = mSharedPref.cachedImages

        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.classes_divider)
        // Fixed at four here, whereas ClassesFragment reads its column count from a resource.
        val columnCount = 4
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), columnCount)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(columnCount, spacingInPixels, true))
        
        // Needs selectedPeriod to be set on the shared view model already; the subtitle is the
        // period's schedule in the user's time zone.
        classroomListener.setTitles(mViewModel.selectedPeriod.name, mViewModel.selectedPeriod.getPeriodSchedule(mSharedPref.user!!.timeZone))
    }
}
