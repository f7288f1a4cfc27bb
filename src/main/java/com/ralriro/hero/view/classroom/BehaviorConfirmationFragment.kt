/*
 * Shows the behaviour codes of the chosen type as a three-column grid of checkable tiles for one
 * or several students. It keeps the selections and an optional note in the activity-scoped
 * ClassroomViewModel. On submit it publishes a JSON payload to the view model and leaves the
 * screen. onCreate resets the selections and note, onViewCreated builds the header and then calls
 * setupAdapter, which restores any checks. Each tile click points the view model at the adapter's
 * checked set and updates the buttons. The avatar image map is read from preferences when the view
 * is built and written back in onPause.
 */
package com.ralriro.hero.view.classroom

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.BehaviourClassroomAdapter
import com.ralriro.hero.adapter.GridSpacingItemDecoration
import com.ralriro.hero.base.BackHandlingActivity
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BehaviorTypes
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.BehaviourCodeSparseStore
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModel
import javax.inject.Inject
import timber.log.Timber

class BehaviorConfirmationFragment : Fragment(), InjectableFragment,
    BehaviourClassroomAdapter.BehaviourClickListener {

    companion object {
        fun newInstance() = BehaviorConfirmationFragment()
    }

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var mViewModel: ClassroomViewModel

    @Inject
    lateinit var mSharedPref: AppPreferences

    @Inject
    lateinit var repository: Repository

    private lateinit var recyclerView: RecyclerView
    private lateinit var studentName: TextView
    private lateinit var studentPoints: TextView
    private lateinit var mImageMap: MutableMap<String, Long>

    private lateinit var classroomListener: ClassroomListener
    private lateinit var adapter: BehaviourClassroomAdapter
    private lateinit var addNoteBtn: Button
    private lateinit var submitBtn: Button

    /**
     * Both buttons are enabled only while at least one code is checked, so a note or submission
     * always has a behaviour behind it.
     */
    private fun updateButtonStates() {
        val hasItems = adapter.checkedBehaviours.size() > 0
        addNoteBtn.isEnabled = hasItems
        submitBtn.isEnabled = hasItems
    }

    private fun setupAdapter() {
        // When the store holds no codes for this type, no adapter is created, and the buttons keep
        // the state they were inflated with.
        val behaviourCodes =
            BehaviourCodeSparseStore.instance.behaviourCodesByCode.get(mViewModel.behaviorTypes.type)

        // Every branch of the when below assigns checkMark once, which satisfies Kotlin's
        // definite-assignment rule for the val.
        val checkMark: Int

        if (behaviourCodes != null) {
            val drawables: IntArray
            when (mViewModel.behaviorTypes) {
                BehaviorTypes.POSITIVE -> {
                    drawables = intArrayOf(
                        R.drawable.ic_positive_icon_1,
                        R.drawable.ic_positive_icon_2,
                        R.drawable.ic_positive_icon_3,
                        R.drawable.ic_positive_icon_4
                    )
                    checkMark = R.drawable.ic_check_mark_big
                }
                BehaviorTypes.NEGATIVE -> {
                    drawables = intArrayOf(
                        R.drawable.ic_negative_icon_1,
                        R.drawable.ic_negative_icon_2,
                        R.drawable.ic_negative_icon_3,
                        R.drawable.ic_negative_icon_4
                    )
                    checkMark = R.drawable.ic_negative_check_mark
                }
                BehaviorTypes.NEUTRAL -> {
                    drawables = intArrayOf(R.drawable.ic_check_mark_neutral)
                    checkMark = R.drawable.ic_check_mark_big_gray
                }
                else -> {
                    drawables = intArrayOf(
                        R.drawable.ic_tardy_icon_1,
                        R.drawable.ic_tardy_icon_2,
                        R.drawable.ic_tardy_icon_3
                    )
                    checkMark = R.drawable.ic_tardy_check_mark
                }
            }

            // cycle through the icons of this behaviour type
            var i = 0
            // Icons are assigned round-robin. Six positive codes get icons 1, 2, 3, 4, 1, 2. With
            // the single neutral drawable, i stays 0 because 0 >= 0 resets it every time. The icon
            // is written onto the code objects returned by the store.
            for (code in behaviourCodes) {
                code.behaviorIcon = drawables[i]
                i = if (i >= drawables.size - 1) 0 else i + 1
            }
            adapter = BehaviourClassroomAdapter(behaviourCodes, this, checkMark)
            recyclerView.adapter = adapter

            refreshAdapter()
        }
    }

    /**
     * The check set is copied into the adapter only when it is non-empty, so an empty set never
     * replaces the adapter's own. After the assignment, the adapter and the view model hold the
     * same set.
     */
    private fun refreshAdapter() {
        if (mViewModel.behaviourCodes.size() > 0) {
            adapter.checkedBehaviours = mViewModel.behaviourCodes
            adapter.notifyDataSetChanged()
        }
        updateButtonStates()
    }

    private fun showAddNoteFragment() {
        FragmentUtils.replaceFragmentWithAnimation(
            requireActivity().supportFragmentManager,
            R.id.fragment_container,
            AddNoteFragment.create(),
            "AddNoteFragment"
        )
    }

    /**
     * The payload has StudentIds from every student in the list and BehaviorCodes as tracCodeUId
     * in the set's index order. Notes carries the current note and TrackingMode is fixed at 0.
     */
    private fun submitConfirmation() {
        val attrs = JsonObject()

        val sIdsList = JsonArray()
        for (student in mViewModel.studentList) {
            sIdsList.add(student.studentId)
        }
        attrs.add("StudentIds", sIdsList)

        val bCodes = JsonArray()
        for (i in 0 until mViewModel.behaviourCodes.size()) {
            val code = mViewModel.behaviourCodes.valueAt(i)
            bCodes.add(code.tracCodeUId)
        }
        attrs.add("BehaviorCodes", bCodes)
        attrs.addProperty("Notes", mViewModel.note)
        attrs.addProperty("TrackingMode", 0)

        // setValue is LiveData's main-thread setter, which suits a click handler. The payload is
        // published before this screen is popped off the back stack.
        mViewModel.fastTrackJsonLiveData.setValue(attrs)
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement ClassroomListener; if the cast fails,
            // the back handler is not cleared.
            classroomListener = context as ClassroomListener
            (requireActivity() as BackHandlingActivity).backHandler = null
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so the student list, behaviour type,
        // selections and note are shared with other fragments of that activity, such as the note
        // screen. Clearing here means a new instance starts with no checks and an empty note, and
        // this runs before onViewCreated restores anything.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(ClassroomViewModel::class.java)
        mViewModel.behaviourCodes.clear()
        mViewModel.note = ""
    }

    override fun onItemClick(position: Int, view: View) {
        // Only the clicked tile is redrawn. The view model then points at the adapter's checked
        // set, so both see later toggles.
        adapter.notifyItemChanged(position)
        Timber.d("Selected position $position")
        mViewModel.behaviourCodes = adapter.checkedBehaviours
        updateButtonStates()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.behavior_confirmation_fragment, container, false)
    }

    override fun onPause() {
        //save cached images to prefs
        mSharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.main_recycler_view)
        studentName = view.findViewById(R.id.student_name)
        studentPoints = view.findViewById(R.id.points)
        addNoteBtn = view.findViewById(R.id.add_note_button)
        submitBtn = view.findViewById(R.id.submit_button)

        // A mutable copy is taken so that AvatarLoader can be given a map it is allowed to change.
        mImageMap = mSharedPref.cachedImages.toMutableMap()

        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.classes_divider)

        recyclerView.setHasFixedSize(true)
        // The span of 3 must match the span given to GridSpacingItemDecoration, or the spacing
        // will not line up with the columns.
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)

        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, spacingInPixels, true))
        classroomListener.setTitles(getString(mViewModel.behaviorTypes.value), null)

        val studentList = mViewModel.studentList
        // Exactly one student shows their name, avatar and points. A single student must have a
        // non-null schoolId and studentExtId, because the !! operators throw otherwise. Any other
        // count, including zero, shows the count and a group image.
        if (studentList.size == 1) {
            val student = studentList[0]
            studentName.text = student.fullName()
            AvatarLoader.showAvatar(
                student.initials,
                student.schoolId!!,
                student.studentExtId!!,
                repository,
                context!!,
                view.findViewById(R.id.student_img),
                mImageMap
            )

            val formattedPoints = student.formattedPoints()
            studentPoints.text = formattedPoints
            // INVISIBLE keeps the points view's space in the layout, whereas the group case below
            // removes it with GONE.
            studentPoints.visibility =
                if (!formattedPoints.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        } else {
            val imageView = view.findViewById<ImageView>(R.id.student_img)
            studentName.text = getString(R.string.students_count, studentList.size)
            imageView.setImageResource(R.drawable.student_group_background)
            studentPoints.visibility = View.GONE
        }

        addNoteBtn.setOnClickListener { showAddNoteFragment() }
        submitBtn.setOnClickListener { submitConfirmation() }

        // An existing note changes the button label so it reads as an update rather than an add.
        if (!mViewModel.note.isNullOrEmpty()) {
            addNoteBtn.text = getString(R.string.update_note)
        }

        // This runs last because setupAdapter restores checks and then updates the buttons bound
        // above.
        setupAdapter()
    }
}
