/*
 * Runs a screen where tapping one of a student's selected behaviours takes it out of the list and
 * shows it in an expanded entry card. Tapping another behaviour while a card is open swaps the
 * two, putting the old behaviour back into the list. When the card reports a result, the ticket
 * goes to the host activity's printer listener and the card animates away. The list's first
 * behaviour then opens next, and once the list is empty the activity finishes. A bottom sheet
 * holds the printer setup fragment, and the activity-scoped view model supplies the student and an
 * optional background bitmap.
 */
package com.ralriro.hero.view.behaviour_tracking

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.palette.graphics.Palette
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralriro.hero.R
import com.ralriro.hero.adapter.BehaviourListAdapter
import com.ralriro.hero.adapter.BehaviourSelectListener
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.base.BackPressHandler
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.PrinterTicket
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.view.behaviour_tracking.presenter.BehaviourTrackingViewModel
import com.ralriro.hero.view.behaviour_tracking.presenter.PrinterTicketListener
import com.ralriro.hero.view.printer.PrinterSetupFragment
import com.ralriro.hero.view.widget.BehaviourEntryView
import com.ralriro.hero.view.widget.SelectedBehavioursWidget
import jp.wasabeef.blurry.Blurry
import javax.inject.Inject
import timber.log.Timber

class BehaviourTrackingFragment : Fragment(), InjectableFragment,
        BehaviourSelectListener, BehaviourEntryView.Listener, BackPressHandler {

    private lateinit var mainView: View
    /**
     * Holds at most one expanded entry card, because buildExpandedView clears it before adding a
     * new one; it stays invisible until a behaviour is opened.
     */
    private lateinit var mExpandViewWrapper: FrameLayout
    private lateinit var mPrinterSetupBottomSheet: FrameLayout
    private lateinit var mBottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var mSelectedBehavioursWidget: SelectedBehavioursWidget

    private lateinit var mAdapter: BehaviourListAdapter
    lateinit var mViewModel: BehaviourTrackingViewModel
    private lateinit var mPrinterListener: PrinterTicketListener

    /**
     * The behaviour now shown in the card and removed from the list. It is null when no card is
     * open, and also from the moment a result's exit animation starts.
     */
    private var pendingSelection: BehaviourSelection? = null

    /**
     * Working copy of the cached image map, loaded in onViewCreated, handed to AvatarLoader and
     * written back to preferences in onStop.
     */
    private lateinit var mImageMap: MutableMap<String, Long>

    @Inject lateinit var repository: Repository
    @Inject lateinit var mSharedPref: AppPreferences
    @Inject lateinit var mViewModelFactory: ViewModelFactory

    companion object {
        fun newInstance() = BehaviourTrackingFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity is expected to implement PrinterTicketListener; a failed cast is
            // only logged, not rethrown.
            mPrinterListener = context as PrinterTicketListener
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    override fun handleBackPress(): Boolean {
        // Returns true to consume the back press only when it collapses an expanded sheet; in
        // every other sheet state it returns false and the press is left to the caller.
        return if (mBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else {
            false
        }
    }

    override fun onBehaviourSelected(behaviourCode: BehaviourCode, position: Int) {
        Timber.d("clicked ${behaviourCode.name}")
        // With no card open, the tapped behaviour leaves the list and its card slides in.
        if (pendingSelection == null) {
            pendingSelection = BehaviourSelection(behaviourCode, position)
            mAdapter.removeBehaviour(position)
            animateExpandIn(pendingSelection!!.behaviourCode)
        } else {
            // Get the behaviour that has been pushed back to the list
            val previousSelBehav = BehaviourSelection(pendingSelection!!.behaviourCode, pendingSelection!!.position)
            pendingSelection = BehaviourSelection(behaviourCode, position)
            mAdapter.removeBehaviour(position)
            mAdapter.insertBehaviour(previousSelBehav.behaviourCode, position)
            animateSwapBehaviour(pendingSelection!!.behaviourCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so its bitmap and student are shared with the
        // activity; the injected factory must already be set at this point.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(BehaviourTrackingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.scan_results_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.behaviour_recoded_title)

        mainView = view.findViewById(R.id.main)
        mSelectedBehavioursWidget = view.findViewById(R.id.bottom_sheet)
        mExpandViewWrapper = view.findViewById(R.id.expand_view_wrapper)
        mExpandViewWrapper.visibility = View.INVISIBLE
        val backgroundImageView: ImageView = view.findViewById(R.id.container)
        val studentNameView = view.findViewById<TextView>(R.id.student_name)

        // After recreation the child fragment manager restores the printer setup fragment.
        if (savedInstanceState == null) FragmentUtils.addFragment(childFragmentManager, R.id.printer_bottom_sheet,
                PrinterSetupFragment.createInstance(), "PrinterSetupFragment")

        setupPrinterBottomSheet(view)

        val backgroundBitmap = mViewModel.bitmap
        val textColor: Int

        if (backgroundBitmap != null) {
            val palette = generatePalette(backgroundBitmap)
            // The name text uses the palette's dominant colour and falls back to white when the
            // palette has no dominant swatch.
            textColor = palette.dominantSwatch?.rgb
                    ?: resources.getColor(android.R.color.white)
            // Blurs the shared bitmap with radius 20 into the background image view.
            Blurry.with(requireActivity())
                    .radius(20)
                    .from(backgroundBitmap)
                    .into(backgroundImageView)
        } else {
            textColor = resources.getColor(android.R.color.white)
            backgroundImageView.setImageResource(R.color.midnight)
        }

        val student = mViewModel.student
        studentNameView.text = student.fullName()
        studentNameView.setTextColor(textColor)
        setupBehaviourList(mSelectedBehavioursWidget)

        // A mutable copy, so AvatarLoader can add entries without writing to preferences until
        // onStop.
        mImageMap = mSharedPref.cachedImages.toMutableMap()
        val imageView: ImageView = view.findViewById(R.id.student_img)

        // The student's schoolId and studentExtId must be non-null, or the !! throws while the
        // view is being set up.
        AvatarLoader.showAvatar(
            student.initials,
            student.schoolId!!,
            student.studentExtId!!,
            repository,
            context!!,
            imageView,
            mImageMap
        )
    }

    override fun onStop() {
        // Saves any entries AvatarLoader added during this visit before the fragment stops.
        mSharedPref.cachedImages = mImageMap
        super.onStop()
    }

    private fun buildExpandedView(behaviourCode: BehaviourCode) {
        // Clears the previous card so a swap or an advance never stacks two entry views in the
        // wrapper.
        if (mExpandViewWrapper.childCount > 0) {
            mExpandViewWrapper.removeAllViews()
        }
        val behaviourEntryView = BehaviourEntryView(requireActivity(), this, repository)
        behaviourEntryView.id = R.id.expanded_view
        // Binding needs a stored user in preferences; each !! throws when it is absent.
        behaviourEntryView.bind(
            behaviourCode,
            mSharedPref.user!!.schoolId,
            mViewModel.student,
            mSharedPref.user!!.userId,
            mSharedPref.user!!.timeZone
        )
        // Makes the wrapper visible again after a swap's slide-out or a result's exit left it
        // invisible.
        mExpandViewWrapper.visibility = View.VISIBLE
        mExpandViewWrapper.addView(behaviourEntryView)
    }

    private fun generatePalette(bitmap: Bitmap): Palette {
       return Palette.from(bitmap)
                .generate()
    }

    /**
     * Reads the first behaviour before removing index 0, since the removal shifts the list. It
     * becomes the pending selection, so a later tap swaps it back in. When no behaviours remain,
     * the activity closes.
     */
    private fun advanceOrFinish() {
        // Only the result exit animation calls this, after it has cleared the old card.
        if (mAdapter.itemCount > 0) {
            pendingSelection = BehaviourSelection(mAdapter.firstBehaviour, 0)
            animateExpandIn(mAdapter.firstBehaviour)
            mAdapter.removeBehaviour(0)
        } else {
            requireActivity().finish()
        }
    }

    private fun setupPrinterBottomSheet(view: View) {
        mPrinterSetupBottomSheet = view.findViewById(R.id.printer_bottom_sheet)
        mBottomSheetBehavior = BottomSheetBehavior.from(mPrinterSetupBottomSheet)
        // The sheet cannot be hidden, so it only moves between collapsed and expanded.
        mBottomSheetBehavior.isHideable = false
        // Starts collapsed, which is what handleBackPress and reset compare against.
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun setupBehaviourList(recyclerView: SelectedBehavioursWidget) {
        val allBehaviours = ArrayList<BehaviourCode>()
        // Copies the shared codes into a new list for the adapter, so its removals and insertions
        // work on that copy; behaviourCodes must be non-null.
        allBehaviours.addAll(SelectedBehaviourCodes.behaviourCodes!!)
        mAdapter = BehaviourListAdapter(allBehaviours, this)
        recyclerView.setSelectedBehaviours(mAdapter)
    }

    private fun animatePrinterResult(state: BehaviourEntryView.SubmitResult) {
        // On ERROR the card stays open and pendingSelection is kept, so the user can retry.
        if (state === BehaviourEntryView.SubmitResult.ERROR) {
            return
        }
        var animationId = 0
        // SUCCESS exits to the left and CANCEL to the right; ERROR has already returned, so the
        // else branch never runs.
        when (state) {
            BehaviourEntryView.SubmitResult.SUCCESS -> animationId =
                    R.anim.exit_to_left
            BehaviourEntryView.SubmitResult.CANCEL -> animationId =
                    R.anim.exit_to_right
            else -> {
            }
        }
        val exitAnim = AnimationUtils.loadAnimation(requireActivity(), animationId)
        exitAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Clearing the selection here makes a tap during the exit take the first branch of
                // onBehaviourSelected and open a fresh card, instead of swapping with the
                // departing one.
                pendingSelection = null
            }

            // The next behaviour is shown only after the old card has left, unless a behaviour
            // tapped during the exit already has the card.
            override fun onAnimationEnd(animation: Animation) {
                if (pendingSelection == null) {
                    mExpandViewWrapper.removeAllViews()
                    advanceOrFinish()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // The wrapper is set invisible right after the exit starts, so it stays hidden once the
        // animation ends.
        mExpandViewWrapper.startAnimation(exitAnim)
        mExpandViewWrapper.visibility = View.INVISIBLE
    }

    private fun animateExpandIn(behaviourCode: BehaviourCode) {
        // Slides the wrapper up from 700 px below its place over 500 ms while it fades in.
        val slideIn = ObjectAnimator.ofFloat(
            mExpandViewWrapper,
            View.TRANSLATION_Y, 700f, 0f
        )
            .setDuration(500)
        slideIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Builds the card as the slide begins, so the content is in place while it moves
                // in.
                buildExpandedView(behaviourCode)
            }
        })
        val fadeIn = ObjectAnimator.ofFloat(mExpandViewWrapper, View.ALPHA, 0f, 1f)
        val expandIn = AnimatorSet()
        expandIn.play(slideIn).with(fadeIn)
        // A set that only wraps expandIn.
        val sequence = AnimatorSet()
        sequence.play(expandIn)
        sequence.start()
    }

    private fun animateSwapBehaviour(behaviourCode: BehaviourCode) {
        // Moves the old card down 700 px over 300 ms while it fades out; the new card then rises
        // over 500 ms while it fades in.
        val slideOut = ObjectAnimator.ofFloat(
            mExpandViewWrapper,
            View.TRANSLATION_Y, 0f, 700f
        )
            .setDuration(300)
        slideOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clears the old card only once the slide-out ends, so it stays visible while
                // leaving.
                mExpandViewWrapper.removeAllViews()
                mExpandViewWrapper.visibility = View.INVISIBLE
            }
        })
        val slideIn = ObjectAnimator.ofFloat(
            mExpandViewWrapper,
            View.TRANSLATION_Y, 700f, 0f
        )
            .setDuration(500)
        slideIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                buildExpandedView(behaviourCode)
            }
        })
        val fadeOutExpanded =
            ObjectAnimator.ofFloat(mExpandViewWrapper, View.ALPHA, 1f, 0f)
        val fadeInExpanded =
            ObjectAnimator.ofFloat(mExpandViewWrapper, View.ALPHA, 0f, 1f)
        val fadeOut = AnimatorSet()
        fadeOut.play(slideOut).with(fadeOutExpanded)
        val fadeIn = AnimatorSet()
        fadeIn.play(slideIn).with(fadeInExpanded)
        val animatorSet = AnimatorSet()
        // Sequential play makes the new card build only after the old one is cleared.
        animatorSet.playSequentially(fadeOut, fadeIn)
        animatorSet.start()
    }

    // Toggles the printer setup sheet between collapsed and expanded
    override fun reset() {
        // Any state other than collapsed, such as expanded or settling, leads to collapse.
        if (mBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun onResult(state: BehaviourEntryView.SubmitResult, ticket: PrinterTicket?) {
        // Records the event for every result, including ERROR and CANCEL.
        Analytics.trackEvent("m_schools_behavior_tracking", "bt_track_behavior")
        // Passes the ticket on even when it is null; what happens then is up to the listener.
        mPrinterListener.printTicket(ticket)
        // Runs after the ticket is handed over, so printing does not wait for the animation.
        animatePrinterResult(state)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bitmap held by the activity-scoped view model once the fragment is
        // destroyed.
        mViewModel.bitmap = null
    }
}
