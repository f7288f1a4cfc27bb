/*
 * Lets the user remove members from the group held in the shared GroupsViewModel. It lists
 * mStudentList in a DeleteStudentAdapter, and checking students shows a remove button. The button
 * opens a DeleteStudentDialog, which reports back through onDeleteStudent. That callback writes
 * the checked ids into selectedGroup and calls updateGroup. The observed response then drives a
 * status banner through loading, success or error animations. On success, the returned students
 * replace mStudentList, the subtitle count and the adapter contents. Both mStudentList and
 * selectedGroup must already be set, for example by GroupMembersFragment, before this view is
 * created.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Group
import com.ralriro.hero.model.Response
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.adapter.DeleteStudentAdapter
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.dialog.DeleteStudentDialog
import com.ralriro.hero.dialog.DeleteStudentListener
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.classroom.ClassroomListener
import com.ralriro.hero.view.groups.presenter.GroupsViewModel
import javax.inject.Inject
import timber.log.Timber

class GroupStudentsFragment : Fragment(), InjectableFragment, DeleteStudentAdapter.OnSelectionChangeListener, DeleteStudentListener {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    /**
     * Activity-scoped in onCreate, so selectedGroup and mStudentList are shared with
     * GroupMembersFragment.
     */
    lateinit var mViewModel: GroupsViewModel

    lateinit var classroomListener: ClassroomListener

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var mSharedPref: AppPreferences

    private lateinit var statusView: LinearLayout
    private lateinit var successStatusView: LinearLayout
    private lateinit var loadingStatusView: LinearLayout
    private lateinit var errorStatusView: RelativeLayout
    /**
     * Read from preferences in onViewCreated and handed to the adapter. The same reference is
     * written back in onPause.
     */
    private lateinit var mImageMap: Map<String, Long>

    private lateinit var adapter: DeleteStudentAdapter
    private lateinit var mRemoveBtn: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Instantiate view model used by this
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
                .get(GroupsViewModel::class.java)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must implement ClassroomListener. A failed cast is only logged, which
            // leaves classroomListener unset, so the first setSubtitle would throw on the lateinit
            // access.
            classroomListener = context as ClassroomListener
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.group_student_fragment, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.groups_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Here add_group leads to AddStudentFragment, which replaces this screen.
        if (item.itemId == R.id.add_group) {
            Timber.e("Add Group")
            FragmentUtils.replaceFragmentWithAnimation(
                    requireActivity().supportFragmentManager,
                    R.id.fragment_container,
                    AddStudentFragment.newInstance(),
                    "AddGroupStudentsFragment")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This can run before the views are looked up because it only needs the view model and the
        // host listener.
        setSubtitle()

        statusView = view.findViewById(R.id.group_status)
        loadingStatusView = view.findViewById(R.id.loading_status)
        successStatusView = view.findViewById(R.id.success_status)
        errorStatusView = view.findViewById(R.id.error_status)

        mImageMap = mSharedPref.cachedImages

        // mStudentList is unwrapped with !!, so it must be non-null when the view is created.
        // GroupMembersFragment sets it on every success, empty or error result.
        adapter = DeleteStudentAdapter(
                context!!,
                this,
                mViewModel.mStudentList!!,
                mSharedPref.user!!.schoolId,
                repository,
                mImageMap)

        mRemoveBtn = view.findViewById(R.id.remove_btn)
        mRemoveBtn.setOnClickListener {
            showDeleteDialog()
        }

        val emptyMessage = view.findViewById<TextView>(R.id.empty_message)
        val recyclerView = view.findViewById<RecyclerView>(R.id.main_recycler_view)
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacingDecoration(itemSpacing))
        recyclerView.adapter = adapter

        // Only full-data-set notifications reach onChanged. The empty message therefore toggles
        // after notifyDataSetChanged calls, such as those in the status animations, rather than at
        // the first bind.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.students.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    emptyMessage.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    emptyMessage.visibility = View.GONE
                }

            }
        })

    }

    private fun setSubtitle() {
        // A null list counts as 0. With 5 cached students, groups_subtitle is formatted with 5.
        val students = mViewModel.mStudentList?.size ?: 0
        val subtitle = getString(R.string.groups_subtitle, students)
        classroomListener.setTitles(mViewModel.selectedGroup!!.name, subtitle)
    }

    override fun onPause() {
        // Cache any new images
        mSharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onSelectionChanged() {
        // Called by the adapter on each check or uncheck. The button shows while at least one
        // student is selected.
        mRemoveBtn.visibility = if (adapter.selectedStudents.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Collects the ids from the values of the adapter's selection map, so their order follows that
     * map's iteration. Every selected student must have a non-null studentId.
     */
    private fun getCheckedStudentIds(): List<Int> {
        val studentIds = ArrayList<Int>()
        val checkedStudents = adapter.selectedStudents
        for (student in checkedStudents.values) {
            studentIds.add(student.studentId!!)
        }
        return studentIds.toList()
    }

    /**
     * This fragment registers itself as the dialog's DeleteStudentListener, and its
     * onDeleteStudent below performs the removal.
     */
    private fun showDeleteDialog() {
        val dialog = DeleteStudentDialog.newInstance()
        dialog.setListener(this)
        dialog.show(childFragmentManager, "DeleteGroupDialog")
    }

    /**
     * On failure the banner switches to its error view and slides out. Only when the animation
     * ends is the selection cleared, so the checked students stay checked while the error is
     * showing. The student list itself is unchanged.
     */
    private fun animateErrorStatus() {
        val exitAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.behavior_track_exit_anim)
        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                statusView.setBackgroundResource(R.drawable.classroom_status_error)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.VISIBLE
                successStatusView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {
                statusView.visibility = View.GONE

                // Reset the students in the adapter
                adapter.selectedStudents.clear()
                adapter.notifyDataSetChanged()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        statusView.startAnimation(exitAnimation)
    }

    /**
     * While the update runs, the remove button is hidden so a second delete cannot be started from
     * it. The loading view uses the success background.
     */
    private fun animateLoadingStatus() {
        statusView.visibility = View.VISIBLE
        val enterAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.enter_from_bottom)
        enterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mRemoveBtn.visibility = View.GONE
                statusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.VISIBLE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })

        statusView.startAnimation(enterAnimation)
    }

    /**
     * The selection is cleared at the start of the animation. The notifyDataSetChanged call
     * redraws with the student list assigned just before this runs, and it also refreshes the
     * empty-state observer.
     */
    private fun animateSuccessStatus() {
        statusView.visibility = View.VISIBLE
        val exitAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.behavior_track_exit_anim)
        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Reset the students in the adapter
                adapter.selectedStudents.clear()
                adapter.notifyDataSetChanged()
                statusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                statusView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        statusView.startAnimation(exitAnimation)
    }

    /**
     * selectedGroup is changed in place in the shared view model before it is sent. For example,
     * with students 4 and 9 checked, studentsToDelete becomes [4, 9].
     */
    override fun onDeleteStudent() {

        // Set the students
        mViewModel.selectedGroup!!.studentsToDelete = getCheckedStudentIds()
        // Cleared so that this update only removes members and carries no additions left from an
        // earlier edit.
        mViewModel.selectedGroup!!.studentsToAdd = emptyList()

        // Update Group
        mViewModel.updateGroup(mViewModel.selectedGroup!!.customGroupId!!, mViewModel.selectedGroup!!).observe(viewLifecycleOwner, Observer<Response<Group>> { response ->
                when (response.status) {
                    // LOADING can arrive before the dialog is gone; the banner slides in from the
                    // bottom.
                    Response.Status.LOADING -> {
                        animateLoadingStatus()
                    }
                    // mStudentList is replaced before setSubtitle because setSubtitle counts it.
                    // For example, with 5 members and 2 removed, a response holding 3 students
                    // gives a subtitle of 3.
                    Response.Status.SUCCESS -> {

                        // Update cached group students
                        mViewModel.mStudentList = response.data?.students
                        setSubtitle()

                        // Reset the students in the adapter
                        adapter.students = mViewModel.mStudentList!!

                        // This must run after adapter.students is assigned so that its
                        // notifyDataSetChanged shows the remaining members.
                        animateSuccessStatus()
                    }
                    // Any other status, such as EMPTY, leaves the screen as it is.
                    Response.Status.ERROR -> animateErrorStatus()
                    else -> {}
                }
            })
    }

    companion object GroupStudentsFragmentFactory {
        fun newInstance() : GroupStudentsFragment = GroupStudentsFragment()
    }
}
