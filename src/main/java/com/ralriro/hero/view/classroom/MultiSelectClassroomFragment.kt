/*
 * Shows a period's students in a four-column grid, lets several be selected, and offers a bottom
 * sheet of behavior types to track for the whole selection. onViewCreated binds the views, sets up
 * the hidden sheet, restores cached avatar images, starts observing fast-track posts and then
 * loads students. Selection changes drive the sheet state and count badge. Picking a behavior
 * stores the selected students and behavior type on the shared view model before asking for
 * confirmation. When the view model emits fast-track JSON, the entries are posted and a status
 * banner animates loading, success or error, and the view model's codes, students and note are
 * cleared when the banner exits.
 */
package com.ralriro.hero.view.classroom

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralriro.hero.R
import com.ralriro.hero.adapter.GridSpacingItemDecoration
import com.ralriro.hero.adapter.StudentSelectionAdapter
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.base.BackHandlingActivity
import com.ralriro.hero.base.BackPressHandler
import com.ralriro.hero.model.BehaviorTypes
import com.ralriro.hero.model.FastTrackPoint
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.view.widget.CustomLoaderView
import timber.log.Timber

/**
 * Classroom screen where several students can be selected at once and a behavior tracked for all of them.
 */

open class MultiSelectClassroomFragment : BaseClassroomFragment(),
        CustomLoaderView.LoaderListener, StudentSelectionAdapter.SelectionListener,
        BackPressHandler {

    lateinit var listView: ListView
    /**
     * Assigned only in setupAdapter after a successful student load, so selection, select-all and
     * point updates need that load to have finished first.
     */
    lateinit var adapter: StudentSelectionAdapter
    lateinit var bottomSheet: LinearLayout


    private lateinit var studentCountText: TextView
    private lateinit var overflowView: View

    private lateinit var behaviorStatusView: LinearLayout
    private lateinit var loadingStatusView: LinearLayout
    private lateinit var successStatusView: LinearLayout
    private lateinit var errorStatusView: RelativeLayout


    private lateinit var studentImageBanner: ImageView
    private lateinit var studentNameBanner: TextView
    private lateinit var behaviorNameBanner: TextView
    /**
     * Created in setupBottomSheet; handleBackPress, reset and updateSelectionCount all read it, so
     * setupBottomSheet must run before any of them.
     */
    lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>

    companion object {
        fun newInstance(): MultiSelectClassroomFragment = MultiSelectClassroomFragment()
    }

    /**
     * The overflow view shows only while the sheet is fully expanded and is gone in every other
     * state, including dragging and settling. Its click collapses the sheet through reset.
     */
    private fun createBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    overflowView.visibility = View.VISIBLE
                } else {
                    overflowView.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
    }

    /**
     * Copies the selected students out of the adapter's selection collection by position, so the
     * list follows that collection's order rather than tap order. An empty selection gives an
     * empty list.
     */
    private fun collectCheckedStudents(): MutableList<Student> {
        val checkedItems = mutableListOf<Student>()
        for (i in 0 until adapter.selectedStudents.size()) {
            val item = adapter.selectedStudents.valueAt(i)
            checkedItems.add(item)
        }
        return checkedItems
    }

    /**
     * Hideable must be true or the STATE_HIDDEN assignment below would not be allowed, and the
     * sheet starts hidden until a student is selected.
     */
    private fun setupBottomSheet() {
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior.isHideable = true
        sheetBehavior.addBottomSheetCallback(createBottomSheetCallback())
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        val behaviorAdapter = ArrayAdapter(context!!, R.layout.listview_item_layout, buildBehaviorTypes())
        listView.adapter = behaviorAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val studentList = collectCheckedStudents()
            // The behavior type is stored on every tap, but the student list is stored and
            // confirmation shown only when at least one student is selected.
            mViewModel.behaviorTypes = BehaviorTypes.getBehaviorPriority((behaviorAdapter.getItem(position))!!.priority)
            if (studentList.isNotEmpty()) {
                mViewModel.studentList = studentList
                showSingleBehaviorConfirmation()
            }
        }
    }

    /**
     * Each non-null JSON value starts a new post and a new observer on its result. The value is
     * set back to null after success or error, and the null check here ignores that reset. This
     * also stops an observer re-attached to this LiveData from receiving and posting the same JSON
     * again.
     */
    private fun observeFastTrackPosts() {
        mViewModel.fastTrackJsonLiveData.observe(viewLifecycleOwner, Observer { json ->
            if (json == null)
                return@Observer
            Timber.e(json.toString())
            mViewModel.postFastTrackEntries(mSharedPref.user!!.schoolId, json).observe(viewLifecycleOwner, Observer {
                when {
                    it.status == Response.Status.SUCCESS -> {
                        Timber.e("Post Success")
                        animateSuccessStatus()
                        mViewModel.fastTrackJsonLiveData.value = null
                        // Success is expected to carry point data; the returned counts are copied
                        // onto the matching students in the grid.
                        applyFastTrackPoints(it.data!!)
                    }
                    it.status == Response.Status.LOADING -> {
                        animateLoadingStatus()
                        Timber.e("Post Loading")
                    }
                    else -> {
                        animateErrorStatus()
                        Timber.e("Post Failed")
                        mViewModel.fastTrackJsonLiveData.value = null
                    }
                }
            })
        })
    }


    /**
     * Position 0 is the placeholder added in setupAdapter and is never selected, so full selection
     * means one fewer than the item count. With 25 students plus the placeholder, 25 selected
     * items clear the selection; any other count clears it and then selects positions 1 to 25,
     * keyed by position. The button label is switched to match.
     */
    private fun toggleSelectAll(button: TextView){
        if(adapter.selectedStudents.size() == adapter.itemCount - 1){
            adapter.selectedStudents.clear()
            adapter.notifyDataSetChanged()
            button.text = getString(R.string.select_all)
        }else{
            adapter.selectedStudents.clear()
            adapter.students.forEachIndexed { index, student ->
                if (index > 0)
                    adapter.selectedStudents.append(index, student)
            }
            adapter.notifyDataSetChanged()
            button.text = getString(R.string.deselect)
        }
        updateSelectionCount()
    }

    /**
     * The exit animation swaps in the error panel when it starts. The view model's codes, students
     * and note are cleared only when it ends, after the banner has gone.
     */
    private fun animateErrorStatus() {
        val betweenStatusAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.behavior_track_exit_anim)
        betweenStatusAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                behaviorStatusView.visibility = View.GONE
                mViewModel.behaviourCodes.clear()
                mViewModel.studentList.clear()
                mViewModel.note = ""
            }

            override fun onAnimationStart(p0: Animation?) {
                behaviorStatusView.setBackgroundResource(R.drawable.classroom_status_error)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.VISIBLE
                successStatusView.visibility = View.GONE
            }
        })
        behaviorStatusView.startAnimation(betweenStatusAnimation)
    }

    /**
     * The status view must be visible before the enter animation runs. The loading panel uses the
     * success background, and the later success or error animation replaces it.
     */
    private fun animateLoadingStatus() {
        behaviorStatusView.visibility = View.VISIBLE
        val enterAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.enter_from_bottom)
        enterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
            }

            override fun onAnimationStart(p0: Animation?) {
                behaviorStatusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.VISIBLE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.GONE
            }
        })
        behaviorStatusView.startAnimation(enterAnimation)
    }

    /**
     * Banner text comes from the view model's student list and behavior codes, so this must run
     * before the exit animation clears them. With one student and three codes it shows the
     * recognition string with 3. With one student and one code it uses the positive or plain
     * string, depending on behaviorTypes. Any single-code path reads valueAt(0), so at least one
     * code must exist.
     */
    private fun animateSuccessStatus() {
        if (mViewModel.studentList.size == 1) {
            studentImageBanner.visibility = View.VISIBLE
            val student = mViewModel.studentList[0]
            AvatarLoader.showAvatar(student.initials, student.schoolId!!,
                    student.studentExtId!!, repository, context!!, studentImageBanner, mImageMap)
            studentNameBanner.text = student.fullName()
            if (mViewModel.behaviourCodes.size() > 1) {
                behaviorNameBanner.text = getString(R.string.single_student_behavior_recognition,
                        mViewModel.behaviourCodes.size())
            } else {
                if (mViewModel.behaviorTypes == BehaviorTypes.POSITIVE) {
                    behaviorNameBanner.text = getString(R.string.single_student_single_behavior_track_positive,
                            mViewModel.behaviourCodes.valueAt(0).displayName())
                } else {
                    behaviorNameBanner.text = getString(R.string.single_student_single_behavior_track,
                            mViewModel.behaviourCodes.valueAt(0).displayName())
                }
            }
            Analytics.trackEvent("m_schools_my_classes", "track_single_student")
        } else {
            studentImageBanner.visibility = View.GONE
            studentNameBanner.text = getString(R.string.students_count, mViewModel.studentList.size)
            if (mViewModel.behaviourCodes.size() > 1) {
                behaviorNameBanner.text = getString(R.string.multiple_student_behavior_recognition,
                        mViewModel.behaviourCodes.size())
            } else {
                behaviorNameBanner.text = getString(R.string.multiple_student_single_behavior_track,
                        mViewModel.behaviourCodes.valueAt(0).displayName())
            }
            Analytics.trackEvent("m_schools_my_classes", "track_multiple_students")
        }
        // The exit animation swaps in the success panel, then hides the banner and clears the
        // tracked data, the same as the error path.
        val betweenStatusAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.behavior_track_exit_anim)
        betweenStatusAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                behaviorStatusView.visibility = View.GONE
                mViewModel.behaviourCodes.clear()
                mViewModel.studentList.clear()
                mViewModel.note = ""
            }

            override fun onAnimationStart(p0: Animation?) {
                behaviorStatusView.setBackgroundResource(R.drawable.classroom_status_success)
                loadingStatusView.visibility = View.GONE
                errorStatusView.visibility = View.GONE
                successStatusView.visibility = View.VISIBLE
            }
        })
        behaviorStatusView.startAnimation(betweenStatusAnimation)
    }

    /**
     * Any selection sets the sheet to collapsed, which also collapses it if it was expanded. An
     * empty selection hides it, and the badge shows the count only when it is above zero.
     */
    private fun updateSelectionCount() {
        sheetBehavior.state = if (adapter.selectedStudents.size() > 0) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_HIDDEN
        }
        studentCountText.visibility = if (adapter.selectedStudents.size() > 0) View.VISIBLE else View.GONE
        studentCountText.text = adapter.selectedStudents.size().toString()
    }

    /**
     * Updates the Student objects held by the adapter in place. For each student the first point
     * with the same studentId wins. Students with no matching point keep their old count, and
     * every row is redrawn once at the end.
     */
    private fun applyFastTrackPoints(fastTrackPoints: List<FastTrackPoint>) {
        for (student in adapter.students) {
            for (point in fastTrackPoints) {
                if (student.studentId == point.studentId) {
                    student.pointCount = point.pointCount
                    break
                }
            }
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Back is consumed only to collapse an expanded sheet. Returning false lets the activity
     * handle the press as usual.
     */
    override fun handleBackPress(): Boolean {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }


    /**
     * Registers this fragment as the activity's back handler. If the activity is not a
     * BackHandlingActivity, the cast fails, is logged, and the fragment runs without back
     * handling.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            (requireActivity() as BackHandlingActivity).backHandler = this
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    /**
     * Clears the view model's student data before any view or load is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.clearStudents()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.multi_select_classroom_fragment, container, false)
    }


    /**
     * SUCCESS sorts the data with StudentNameComparator, passes it through buildDisplayStudents
     * and builds a new adapter. EMPTY hides the grid and shows the empty message, and ERROR shows
     * the loader's error state. Open, so subclasses can load students another way.
     */
    open fun loadStudents() {
        // The observer is bound to the view lifecycle, so it goes with the view it updates.
        mViewModel.fetchStudents(mSharedPref.user!!.schoolId, mSharedPref.user!!.instructorCode, mViewModel.selectedPeriod.id)
                .observe(viewLifecycleOwner, Observer { studentResponse ->
                    when {
                        studentResponse.status == Response.Status.SUCCESS -> {
                            emptyMessage.visibility = View.GONE
                            val students = studentResponse.data!!.sortedWith(StudentNameComparator())
                            val displayList = buildDisplayStudents(students)
                            setupAdapter(displayList)
                            customLoaderView.setLoadingState(false)
                        }
                        studentResponse.status == Response.Status.ERROR -> {
                            customLoaderView.setErrorState(true)
                        }
                        studentResponse.status == Response.Status.EMPTY -> {
                            customLoaderView.setLoadingState(false)
                            recyclerView.visibility = View.GONE
                            emptyMessage.visibility = View.VISIBLE
                        }
                        studentResponse.status == Response.Status.LOADING -> {
                            customLoaderView.setLoadingState(true)
                        }
                    }
                })
    }

    /**
     * A blank Student is inserted at position 0, so the student at index i of the given list sits
     * at adapter position i + 1. Each call creates a new adapter, which drops any earlier
     * selection.
     */
    fun setupAdapter(list: List<Student>) {
        val mutableList = list.toMutableList()
        mutableList.add(0, Student())
        adapter = StudentSelectionAdapter(context!!, mutableList.toList(), mSharedPref.user!!.schoolId, this, repository, mImageMap)
        recyclerView.adapter = adapter

    }

    /**
     * Toggles between collapsed and expanded. Any other state, hidden included, goes to collapsed,
     * so a header tap with nothing selected still shows the sheet.
     */
    override fun reset() {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Clears the student data and fetches again, which attaches a fresh observer to the new
     * result.
     */
    override fun onRetry() {
        mViewModel.clearStudents()
        loadStudents()
    }

    /**
     * Writes the current image map back to shared preferences each time the fragment starts.
     */
    override fun onStart() {
        mSharedPref.cachedImages = mImageMap
        super.onStart()
    }

    override fun onSelectAllClick(button: TextView) {
        Timber.e("Pressed Select")
        toggleSelectAll(button)
    }

    /**
     * Redraws only the tapped position, then syncs the sheet and count badge with the new
     * selection size.
     */
    override fun onStudentClick(index: Int, view: View) {
        adapter.notifyItemChanged(index)
        updateSelectionCount()
    }

    /**
     * The sheet's views must be bound before setupBottomSheet uses them. The grid, fast-track
     * observer and student load come after, so every field they touch is already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.main_recycler_view)
        customLoaderView = view.findViewById(R.id.loader_view)
        emptyMessage = view.findViewById(R.id.empty_message)
        bottomSheet = view.findViewById(R.id.bottom_sheet)
        listView = view.findViewById(R.id.listview)
        overflowView = view.findViewById(R.id.overflow_view)
        studentCountText = view.findViewById(R.id.student_count)

        behaviorStatusView = view.findViewById(R.id.behavior_status)
        loadingStatusView = view.findViewById(R.id.loading_status)
        successStatusView = view.findViewById(R.id.success_status)
        errorStatusView = view.findViewById(R.id.error_status)

        studentImageBanner = view.findViewById(R.id.student_img_banner)
        studentNameBanner = view.findViewById(R.id.student_name_banner)
        behaviorNameBanner = view.findViewById(R.id.behavior_name_banner)

        // A tap on the sheet header toggles the sheet the same way an overflow tap does.
        val headerView = view.findViewById<RelativeLayout>(R.id.bottom_sheet_header)
        headerView.setOnClickListener {
            reset()
        }

        setupBottomSheet()
        customLoaderView.bindWithErrorColor(recyclerView, this, R.color.midnight)
        // Loaded before loadStudents, because setupAdapter passes mImageMap to the adapter.
        mImageMap = mSharedPref.cachedImages
        // Four columns, with the divider dimension as spacing applied through the item decoration.
        val spanCount = 4
        val spacing = resources.getDimensionPixelSize(R.dimen.classes_divider)
        recyclerView.setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(requireActivity(), spanCount)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, true))
        // Started before loadStudents, so a post result can update students only once the adapter
        // exists.
        observeFastTrackPosts()
        loadStudents()
        overflowView.setOnClickListener {
            reset()
        }
    }

}
