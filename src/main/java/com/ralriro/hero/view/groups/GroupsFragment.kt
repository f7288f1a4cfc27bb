/*
 * Shows the groups of the user stored in AppPreferences in a grid and lets that user add, rename
 * and delete groups through one hideable bottom sheet and a delete dialog. Data comes from an
 * activity-scoped GroupsViewModel, and each request returns an observable whose LOADING, SUCCESS,
 * EMPTY and ERROR states drive the loader, the list and a three-part status banner. The sheet is
 * reused: setupAddMode and setupEditMode rewrite its header, hint, button labels and click
 * handlers before opening it, so its buttons act on whichever mode was set last. Results of
 * create, edit and delete are applied to the adapter in place rather than by reloading the list.
 */
package com.ralriro.hero.view.groups

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.GridSpacingItemDecoration
import com.ralriro.hero.adapter.GroupActionListener
import com.ralriro.hero.adapter.GroupAdapter
import com.ralriro.hero.base.BackPressHandler
import com.ralriro.hero.dialog.DeleteGroupDialog
import com.ralriro.hero.dialog.DeleteGroupListener
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Group
import com.ralriro.hero.model.Response
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.view.groups.presenter.GroupsViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import javax.inject.Inject
import timber.log.Timber

/**
 * Acts as its own listener for grid taps and long presses, loader retries, back presses and delete
 * confirmations, so all of these flows end in methods of this class.
 */
class GroupsFragment : Fragment(), InjectableFragment, GroupActionListener, CustomLoaderView.LoaderListener, BackPressHandler,
    DeleteGroupListener{

    // Auto-wired fields
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    /**
     * Assigned in onCreate from the activity's ViewModelProvider, so the instance outlives this
     * fragment's view and is the same one any fragment of this activity gets when it asks the
     * activity's provider for GroupsViewModel.
     */
    lateinit var mViewModel: GroupsViewModel

    /**
     * Must hold a non-null user by the time loadGroups or createGroup runs, since both read user
     * with !! and would throw otherwise.
     */
    @Inject
    lateinit var mSharedPref: AppPreferences

    private lateinit var recyclerView: RecyclerView
    private lateinit var customLoaderView: CustomLoaderView
    private lateinit var emptyMessage: TextView

    // Components for Bottom Sheet Behavior
    private lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Bound in onViewCreated; their text, hint, background and click listeners are overwritten
     * each time setupAddMode or setupEditMode opens the sheet.
     */
    private lateinit var bottomSheet: LinearLayout
    private lateinit var overflowView: View
    private lateinit var bottomSheetHeader: TextView
    private lateinit var groupInputLayout: TextInputLayout
    private lateinit var primaryBtn: Button
    private lateinit var secondaryBtn: Button
    private lateinit var groupText: TextInputEditText

    /**
     * groupsStatusView is the banner; its loading, success and error children are shown one at a
     * time by the show*Status methods, and the banner itself is hidden when a success or error
     * animation ends.
     */
    private lateinit var groupsStatusView: LinearLayout
    private lateinit var loadingStatusView: LinearLayout
    private lateinit var successStatusView: LinearLayout
    private lateinit var errorStatusView: RelativeLayout
    private lateinit var loadingText: TextView
    private lateinit var successText: TextView
    private lateinit var errorText: TextView


    /**
     * Stays null until the first SUCCESS or EMPTY load. Until then, the ?. calls that add, remove
     * or update groups do nothing.
     */
    private var adapter: GroupAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host activity is not GroupsActivity, the cast fails, the exception is only
        // logged, and back presses never reach handleBackPress.
        try {
            (requireActivity() as GroupsActivity).backHandler = this
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the add_group item would never appear.
        setHasOptionsMenu(true)
        // mViewModelFactory has to be injected before this line runs, because reading an unset
        // lateinit throws; scoping to the activity keeps selectedGroup alive after this fragment
        // is replaced.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
            .get(GroupsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.groups_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Find views
        recyclerView = view.findViewById(R.id.main_recycler_view)
        customLoaderView = view.findViewById(R.id.loader_view)
        emptyMessage = view.findViewById(R.id.empty_message)

        // Passes this fragment as the LoaderListener, which is how onRetry below is reached.
        customLoaderView.bindWithErrorColor(recyclerView, this, R.color.midnight)

        bottomSheet = view.findViewById(R.id.bottom_sheet)
        overflowView = view.findViewById(R.id.overflow_view)
        bottomSheetHeader = view.findViewById(R.id.bottom_sheet_header)
        groupInputLayout = view.findViewById(R.id.group_input_layout)
        primaryBtn = view.findViewById(R.id.primary_btn)
        secondaryBtn = view.findViewById(R.id.secondary_btn)
        groupText = view.findViewById(R.id.group_text)

        groupsStatusView = view.findViewById(R.id.group_status)
        loadingStatusView = view.findViewById(R.id.loading_status)
        successStatusView = view.findViewById(R.id.success_status)
        errorStatusView = view.findViewById(R.id.error_status)
        loadingText = view.findViewById(R.id.loading_text)
        successText = view.findViewById(R.id.success_text)
        errorText = view.findViewById(R.id.error_text)

        // Setup RecyclerView
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.classes_divider)
        // The same span count goes to both the GridLayoutManager and the spacing decoration, so
        // the gaps line up with the columns in every configuration the resource defines.
        val spanCount = resources.getInteger(R.integer.classroom_column_count)
        recyclerView.setHasFixedSize(true)
        val manager = GridLayoutManager(requireActivity(), spanCount)
        recyclerView.layoutManager = manager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, itemSpacing, true))

        // overflowView is visible only while the sheet is expanded (see createSheetCallback), so a
        // tap here always reaches reset in the expanded state and hides the sheet.
        overflowView.setOnClickListener { reset() }
        requireActivity().setTitle(R.string.my_groups)

        // setupBottomSheet assigns sheetBehavior, which reset, collapseSheet and handleBackPress
        // all read; it must run before any of them can be triggered, and it leaves the sheet
        // hidden before the groups load.
        setupBottomSheet()
        loadGroups()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.groups_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only add_group is handled here; every other item falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.add_group -> {
                Timber.d("Add Group")
                setupAddMode()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each retry calls getCustomGroups again and attaches a fresh observer to the newly returned
     * result.
     */
    override fun onRetry() {
        loadGroups()
    }

    /**
     * Returns true only when it consumed the press by hiding an expanded sheet; while collapsed,
     * hidden, dragging or settling it returns false so the host handles the press.
     */
    override fun handleBackPress(): Boolean {
        return if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        } else {
            false
        }
    }

    override fun onGroupSelected(group: Group, position: Int) {
        Timber.d(group.name)
        // Set selected group
        mViewModel.selectedGroup = group

        // Open the group's students
        FragmentUtils.replaceFragmentWithAnimation(
            requireActivity().supportFragmentManager,
            R.id.fragment_container,
            GroupMembersFragment.newInstance(),
            "GroupStudentsFragment"
        )
    }

    override fun onGroupLongPressed(group: Group, position: Int) {
        Timber.d(group.name)
        // Show a modal for editing or deleting the group
        setupEditMode(group, position)
    }

    /**
     * position is the index captured when the group was long-pressed, and removeGroup uses it
     * unchanged, so it must still match the group's place in the adapter; for example, a group
     * long-pressed at index 2 is removed from index 2. customGroupId!! throws for a group without
     * an id.
     */
    override fun onDeleteGroup(group: Group, position: Int) {
        val name = group.name

        mViewModel.deleteGroup(group.customGroupId!!).observe(viewLifecycleOwner) {
            when (it.status) {
                Response.Status.LOADING -> {
                    val message = getString(R.string.deleting_group)
                    showLoadingStatus(message)
                }
                Response.Status.SUCCESS -> {
                    // Show the deleted indicator
                    val message = getString(R.string.group_deleted, name)
                    showSuccessStatus(message)

                    // Remove the group from the list
                    adapter?.removeGroup(position)
                }
                Response.Status.ERROR -> {
                    // Show an error
                    val message = getString(R.string.delete_group_error)
                    showErrorStatus(message)
                }
                else -> {
                    // No data state
                }
            }
        }
    }

    /**
     * Replaces any listeners left by setupEditMode, so the buttons never keep edit actions. The
     * sheet is opened through reset, which toggles: from hidden it expands, but if the sheet is
     * already expanded, choosing add again hides it.
     */
    private fun setupAddMode() {
        bottomSheetHeader.text = getString(R.string.add_group)

        // Set text and input text
        groupInputLayout.hint = getString(R.string.group_name)
        primaryBtn.text = getString(R.string.cancel)
        secondaryBtn.text = getString(R.string.add)
        groupText.setText("")

        // Set button background
        primaryBtn.setBackgroundResource(R.drawable.groups_primary_button_background)


        // Reset input error
        groupText.error = null

        primaryBtn.setOnClickListener { cancelAdd() }
        secondaryBtn.setOnClickListener { createGroup() }

        // Show panel
        reset()
    }

    /**
     * The click listeners capture this group and position, so Save and Delete act on the
     * long-pressed item until another mode is set. group.name!! throws if the group has no name.
     */
    private fun setupEditMode(group: Group, position: Int) {
        bottomSheetHeader.text = getString(R.string.edit_group)

        // Set text and input text
        groupInputLayout.hint = getString(R.string.edit_name)
        primaryBtn.text = getString(R.string.delete_group)
        secondaryBtn.text = getString(R.string.save)
        groupText.setText(group.name!!)

        // Set button background
        primaryBtn.setBackgroundResource(R.drawable.groups_delete_btn_background)

        // Reset input error
        groupText.error = null

        primaryBtn.setOnClickListener { showDeleteDialog(group, position) }
        secondaryBtn.setOnClickListener { editGroup(group, position) }

        // Show panel
        reset()
    }

    /**
     * Toggles the sheet: STATE_HIDDEN goes to STATE_EXPANDED, and every other state goes to
     * STATE_HIDDEN, which also clears the input error.
     */
    override fun reset() {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            groupText.error = null
        }
    }

    private fun loadGroups() {
        val teacherId = mSharedPref.user!!.userId
        // Fetch the groups
        mViewModel.getCustomGroups(teacherId).observe(viewLifecycleOwner) {
            when (it.status) {
                Response.Status.LOADING -> {
                    customLoaderView.setLoadingState(true)
                }
                Response.Status.EMPTY -> {
                    customLoaderView.setLoadingState(false)
                    recyclerView.visibility = View.GONE
                    emptyMessage.visibility = View.VISIBLE
                    // An empty list, so that a group created next has an adapter to go into.
                    adapter = GroupAdapter(mutableListOf(), this)
                    recyclerView.adapter = adapter
                }
                Response.Status.SUCCESS -> {
                    customLoaderView.setLoadingState(false)
                    emptyMessage.visibility = View.GONE

                    // Build the adapter
                    val groups = it.data!!.toMutableList()
                    adapter = GroupAdapter(groups, this)
                    recyclerView.adapter = adapter
                }
                Response.Status.ERROR -> {
                    // On ERROR the previous adapter and list, if any, stay as they were.
                    customLoaderView.setErrorState(true)
                }
                else -> {
                }
            }
        }
    }

    private fun createGroup() {
        val name = groupText.text.toString()
        // Only a zero-length name is rejected; a name of only spaces, such as "  ", passes and is
        // sent as is.
        if (name.isEmpty()) {
            groupText.error = getString(R.string.group_name_error)
            return
        }

        // Close the panel
        collapseSheet()

        // Create group object
        val teacherId = mSharedPref.user!!.userId
        val schoolId = mSharedPref.user!!.schoolId
        // New groups are created with an empty description.
        val group = Group(
            name = name,
            description = "",
            schoolId = schoolId,
            useId = teacherId
        )

        mViewModel.createGroup(group).observe(viewLifecycleOwner) {
            when (it.status) {
                Response.Status.LOADING -> {
                    // Show the creating indicator
                    val message = getString(R.string.creating_group)
                    showLoadingStatus(message)
                }
                Response.Status.SUCCESS -> {
                    // Show the created indicator
                    val message = getString(R.string.group_created, name)
                    showSuccessStatus(message)

                    // Append the group to the list, which the empty message hid while there were
                    // no groups
                    val newGroup = it.data!!
                    emptyMessage.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    adapter?.addGroup(newGroup)
                }
                Response.Status.ERROR -> {
                    // Show an error
                    val message = getString(R.string.create_group_error)
                    showErrorStatus(message)
                }
                else -> {
                    // No data state
                }
            }
        }
    }

    /**
     * Hides the sheet first, then shows the dialog with the group and position and registers this
     * fragment as its DeleteGroupListener, whose callback here is onDeleteGroup.
     */
    private fun showDeleteDialog(group: Group, position: Int) {
        // Close the panel
        collapseSheet()

        // Show the dialog
        val dialog = DeleteGroupDialog.newInstance(group, position)
        dialog.setListener(this)
        dialog.show(parentFragmentManager, "DeleteGroupDialog")
    }

    /**
     * Applies the same zero-length check as createGroup, writes the new name onto the passed-in
     * group object before the request, and on SUCCESS passes that same object and the captured
     * position to updateGroup.
     */
    private fun editGroup(group: Group, position: Int) {
        val name = groupText.text.toString()
        if (name.isEmpty()) {
            groupText.error = getString(R.string.group_name_error)
            return
        }

        // Close the panel
        collapseSheet()

        // Set the new name
        group.name = name

        mViewModel.updateGroup(group.customGroupId!!, group).observe(viewLifecycleOwner) {
            when (it.status) {
                Response.Status.LOADING -> {
                    // Show the editing indicator
                    val message = getString(R.string.editing_group)
                    showLoadingStatus(message)
                }
                Response.Status.SUCCESS -> {
                    // Show the edited indicator
                    val message = getString(R.string.group_edited, name)
                    showSuccessStatus(message)

                    // Update the group in the list
                    adapter?.updateGroup(group, position)
                }
                Response.Status.ERROR -> {
                    // Show an error
                    val message = getString(R.string.edit_group_error)
                    showErrorStatus(message)
                }
                else -> {
                    // No data state
                }
            }
        }
    }

    private fun cancelAdd() {
        collapseSheet()
    }

    /**
     * Unlike reset, this always hides the sheet whatever its current state, so Cancel, Add, Save
     * and Delete never reopen it.
     */
    private fun collapseSheet() {
        // Clear the input error and hide the sheet
        groupText.error = null
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun setupBottomSheet() {
        // from() throws if bottomSheet is not a child of a CoordinatorLayout with a
        // BottomSheetBehavior attached.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // Hiding is allowed only on a hideable behavior, and every close path in this class sets
        // STATE_HIDDEN.
        sheetBehavior.isHideable = true
        sheetBehavior.addBottomSheetCallback(createSheetCallback())
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Every route to STATE_HIDDEN, whether reset, collapseSheet, a back press or a user drag, ends
     * here and hides the keyboard and clears the input error; the overflow scrim follows the
     * expanded state only.
     */
    private fun createSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    overflowView.visibility = View.VISIBLE
                } else {
                    overflowView.visibility = View.GONE
                }

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    KeyboardUtils.hideKeyboard(groupText)
                    groupText.error = null
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
    }
    
    /**
     * Unlike the other two status methods, this one does not set groupsStatusView visible, so the
     * banner only appears if a preceding LOADING state made it visible; the error background and
     * child are switched when the exit animation starts, and the banner is hidden when it ends.
     */
    private fun showErrorStatus(message: String) {
        errorText.text = message
        val animation = AnimationUtils.loadAnimation(
            requireActivity(), R.anim.behavior_track_exit_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Set background
                groupsStatusView.setBackgroundResource(R.drawable.classroom_status_error)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.VISIBLE
                successStatusView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {
                groupsStatusView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        groupsStatusView.startAnimation(animation)
    }

    /**
     * The enter animation has no end action, so the banner stays up showing the loading child
     * until a success or error animation hides it.
     */
    private fun showLoadingStatus(message: String) {
        groupsStatusView.visibility = View.VISIBLE
        loadingText.text = message

        val animation = AnimationUtils.loadAnimation(
            requireActivity(),
            R.anim.enter_from_bottom
        )

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Set background
                groupsStatusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.VISIBLE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })
        groupsStatusView.startAnimation(animation)
    }

    /**
     * Makes the banner visible itself, switches to the success child as the exit animation starts,
     * and hides the banner when it ends.
     */
    private fun showSuccessStatus(message: String) {
        groupsStatusView.visibility = View.VISIBLE
        successText.text = message

        val animation = AnimationUtils.loadAnimation(
            requireActivity(), R.anim.behavior_track_exit_anim)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Set background
                groupsStatusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                groupsStatusView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        groupsStatusView.startAnimation(animation)
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle; all state comes from injection and the
         * shared view model.
         */
        fun newInstance(): GroupsFragment {
            return GroupsFragment()
        }
    }
}
