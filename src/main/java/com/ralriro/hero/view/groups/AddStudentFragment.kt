/*
 * Lets the user search the shared student store by name or external id, then add a tapped student
 * to the group selected in the activity-scoped GroupsViewModel. Each text change filters
 * StudentStore and marks matches already in the view model's student list as in-group. It then
 * gives the result to the adapter, and an adapter observer swaps the list for an empty message
 * when nothing matches. A tap sends a group update naming only that student and observes the
 * result, which drives a status banner through loading, success or error animations and refreshes
 * the toolbar subtitle on success. The avatar cache map is read from preferences when the view is
 * created and written back on pause.
 */
package com.ralriro.hero.view.groups

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.GroupStudentSearchAdapter
import com.ralriro.hero.adapter.StudentSelectListener
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.StudentStore
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.view.classroom.ClassroomListener
import com.ralriro.hero.view.groups.presenter.GroupsViewModel
import timber.log.Timber

class AddStudentFragment : androidx.fragment.app.Fragment(), InjectableFragment, StudentSelectListener {

    lateinit var mAdapter: GroupStudentSearchAdapter
    /**
     * mViewModelFactory, mSharedPref and repository are never assigned in this class, so they must
     * be set before onCreate (factory) and onViewCreated (the others) run.
     */
    lateinit var mViewModelFactory: ViewModelFactory
    lateinit var mViewModel: GroupsViewModel
    lateinit var mSharedPref: AppPreferences
    lateinit var repository: Repository
    lateinit var classroomListener: ClassroomListener
    /**
     * Shared with the adapter and AvatarLoader; it is assigned in onViewCreated and read in
     * onPause, so it must be set by then.
     */
    private lateinit var mImageMap: Map<String, Long>

    private lateinit var mSearchView: EditText
    private lateinit var statusView: LinearLayout
    private lateinit var loadingStatusView: LinearLayout
    private lateinit var successStatusView: LinearLayout
    private lateinit var errorStatusView: RelativeLayout
    private lateinit var studentImageBanner: ImageView
    private lateinit var studentNameBanner: TextView
    private lateinit var behaviorNameBanner: TextView
    private lateinit var loadingText: TextView
    private lateinit var errorText: TextView

    /**
     * Both mStudentList and selectedGroup must be non-null here or the !! throws; the subtitle
     * shows the member count from mStudentList.
     */
    private fun updateToolbar() {
        val subtitle = getString(R.string.groups_subtitle, mViewModel.mStudentList!!.size)
        classroomListener.setTitles(mViewModel.selectedGroup!!.name, subtitle)
    }

    /**
     * An empty query returns an empty list, so clearing the search box empties the adapter. A
     * query of only spaces passes the emptiness check, trims to an empty string, and then matches
     * every student.
     */
    private fun searchStudents(query: String): List<Student> {
        val filteredStudents = mutableListOf<Student>()
        if (!TextUtils.isEmpty(query)) {
            // Only the query and the full name are lowercased; studentExtId is compared as stored,
            // so a typed "AB12" becomes "ab12" and will not match an external id "AB12".
            val formattedQuery = query.toLowerCase().trim()
            StudentStore.instance.students.forEach { student ->
                val name = student.fullName().toLowerCase()
                if (name.contains(formattedQuery) || student.studentExtId!!.contains(formattedQuery)) {
                    // This only sets the flag to true and never resets it; the objects belong to
                    // the shared StudentStore, so the flag outlives this search and is cleared
                    // only by clearGroupFlags.
                    mViewModel.mStudentList?.forEach {
                        if (it.studentId == student.studentId) {
                            student.isInGroup = true
                        }
                    }
                    filteredStudents.add(student)
                }
            }
        }
        return filteredStudents.toList()
    }

    /**
     * Store students keep isInGroup between screens, so flags left by an earlier group must be
     * wiped before any search marks members of this one.
     */
    private fun clearGroupFlags() {
        StudentStore.instance.students.forEach {
            it.isInGroup = false
        }
    }

    private fun createSearchWatcher(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val query = charSequence.toString()
                // Every keystroke rebuilds the whole list. notifyDataSetChanged then fires the
                // observer registered in onViewCreated, which toggles the empty message.
                mAdapter.students = searchStudents(query).toMutableList()
                mAdapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(editable: Editable?) {}
        }
    }

    /**
     * The error view is switched in when the exit animation starts and the whole banner is hidden
     * when it ends, so the message shows only while the animation runs.
     */
    private fun showErrorStatus(error: String) {
        errorText.text = error
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.behavior_track_exit_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                statusView.setBackgroundResource(R.drawable.classroom_status_error)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.VISIBLE
                successStatusView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation?) {
                statusView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}

        })
        statusView.startAnimation(animation)
    }

    /**
     * The banner is made visible before the enter animation and has no end handler, so it stays up
     * until a success or error exit animation hides it.
     */
    private fun showLoadingStatus(loading: String) {
        statusView.visibility = View.VISIBLE
        loadingText.text = loading
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.enter_from_bottom)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                statusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.VISIBLE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        statusView.startAnimation(animation)
    }

    private fun showSuccessStatus(student: Student, position: Int) {
        statusView.visibility = View.VISIBLE
        studentImageBanner.visibility = View.VISIBLE
        // The user and the student's studentExtId must be non-null; the avatar is drawn into the
        // banner using the shared image map.
        AvatarLoader.showAvatar(student.initials, mSharedPref.user!!.schoolId, student.studentExtId!!, repository, context!!, studentImageBanner, mImageMap)
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.behavior_track_exit_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // This passes student.isInGroup, which the SUCCESS branch sets to true before
                // calling here, so the row at position shows the student as added.
                mAdapter.updateInGroup(student.isInGroup, position)
                statusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                statusView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })

        statusView.startAnimation(animation)
    }

    /**
     * A host that is not a ClassroomListener is only logged. classroomListener then stays unset,
     * and the first updateToolbar call would throw on access.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            classroomListener = context as ClassroomListener
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the host activity, so any fragment of it that asks the same
        // way gets this instance with the same selectedGroup and mStudentList.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(GroupsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.group_add_student_fragment, container, false)

    override fun onStudentSelected(student: Student, position: Int) {
        Timber.d("Click on Add To Group " + student.fullName())
        // This overwrites the pending lists on the shared selectedGroup so that values from an
        // earlier request are not sent again. Each tap observes a new LiveData, bound to the view
        // lifecycle.
        mViewModel.selectedGroup!!.studentsToAdd = listOf(student.studentId!!)
        mViewModel.selectedGroup!!.studentsToDelete = listOf()
        mViewModel.updateGroup(mViewModel.selectedGroup!!.customGroupId!!, mViewModel.selectedGroup!!)
                .observe(viewLifecycleOwner, Observer { response ->
                    when (response.status) {
                        Response.Status.LOADING -> {
                            val loadingString = getString(R.string.add_student_group_loading, student.fullName())
                            showLoadingStatus(loadingString)
                        }
                        Response.Status.SUCCESS -> {
                            studentNameBanner.text = student.fullName()
                            behaviorNameBanner.text = getString(R.string.add_student_group_success)
                            // The server's member list replaces the local one before
                            // updateToolbar, so the subtitle count and later in-group marking
                            // reflect the new membership.
                            mViewModel.mStudentList = response.data?.students
                            updateToolbar()
                            student.isInGroup = true
                            showSuccessStatus(student, position)
                        }
                        Response.Status.ERROR -> {
                            val errorString = getString(R.string.add_student_group_error, student.fullName())
                            showErrorStatus(errorString)
                        }
                        else -> {}
                    }
                })
    }

    override fun onPause() {
        // Each pause writes the shared image map back to preferences, so the next onViewCreated
        // reads it again.
        mSharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        statusView = view.findViewById(R.id.behavior_status)
        loadingStatusView = view.findViewById(R.id.loading_status)
        successStatusView = view.findViewById(R.id.success_status)
        errorStatusView = view.findViewById(R.id.error_status)
        studentImageBanner = view.findViewById(R.id.student_img_banner)
        studentNameBanner = view.findViewById(R.id.student_name_banner)
        behaviorNameBanner = view.findViewById(R.id.behavior_name_banner)
        loadingText = view.findViewById(R.id.loading_text)
        errorText = view.findViewById(R.id.error_text)

        // The map is loaded before the adapter is built, because the adapter receives it.
        mImageMap = mSharedPref.cachedImages
        mAdapter = GroupStudentSearchAdapter(context!!, this, repository, mImageMap)
        mSearchView = view.findViewById(R.id.search)
        val emptyMessage = view.findViewById<TextView>(R.id.empty_message)
        val recyclerView = view.findViewById<RecyclerView>(R.id.student_list)
        val itemDecorationValue = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacingDecoration(itemDecorationValue))
        recyclerView.adapter = mAdapter

        // Reset the in-group flag on every stored student
        clearGroupFlags()

        // Only onChanged is overridden, which notifyDataSetChanged in the search watcher triggers.
        // Until the first text change, the list and empty message keep their layout visibility.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (mAdapter.students.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    emptyMessage.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    emptyMessage.visibility = View.GONE
                }
            }
        })

        // If search changes, update list accordingly
        mSearchView.addTextChangedListener(createSearchWatcher())
    }

    companion object {
        /**
         * The fragment takes no arguments; its state comes from the shared view model and the
         * store.
         */
        fun newInstance() = AddStudentFragment()
    }
}
