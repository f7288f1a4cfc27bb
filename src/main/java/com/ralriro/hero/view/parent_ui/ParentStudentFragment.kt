/*
 * Lists the parent's student cards and lets the parent pick a student or log out. Card data comes
 * from a ParentViewModel whose Response status drives the loader, empty message and list; on
 * success the cards also go to the host activity through StudentCardsCallback. The image cache map
 * is read from preferences when the view is built, handed to each new card adapter, and written
 * back in onPause. Selecting a card pushes a StudentUser into StudentUIViewModel, and the settings
 * menu item sends the push token first when one is stored, then clears preferences and returns to
 * LandingActivity.
 */
package com.ralriro.hero.view.parent_ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.StudentCardAdapter
import com.ralriro.hero.adapter.StudentCardListener
import com.ralriro.hero.binding.ParentStudentFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.model.StudentUser
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.view.landing.LandingActivity
import com.ralriro.hero.view.parent_ui.presenter.ParentViewModel
import com.ralriro.hero.view.parent_ui.presenter.StudentCardsCallback
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import okhttp3.ResponseBody
import timber.log.Timber
import javax.inject.Inject

class ParentStudentFragment : Fragment(), InjectableFragment, CustomLoaderView.LoaderListener, StudentCardListener {

    @Inject lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: ParentViewModel
    lateinit var studentViewModel: StudentUIViewModel
    /**
     * Set in onAttach from the host activity; receives the loaded cards on each SUCCESS response.
     */
    lateinit var parentUIListener: StudentCardsCallback
    @Inject lateinit var sharedPref: AppPreferences

    private lateinit var binding: ParentStudentFragmentBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            parentUIListener = context as StudentCardsCallback
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        // Both view models are scoped to the host activity, so anything else using that activity
        // as owner gets the same instances.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ParentViewModel::class.java)
        studentViewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(StudentUIViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.student_ui_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }



    /**
     * Filled in onViewCreated, so onViewCreated must run before onPause saves it back.
     */
    private lateinit var imageMap : Map<String, Long>

    @Inject lateinit var repository: Repository
    override fun onPause() {
        sharedPref.cachedImages = imageMap
        super.onPause()
    }


    override fun onStudentCardSelected(studentCard: StudentCard, state: Boolean) {
        Timber.e("Student Selected: ${studentCard.name.fullName}")
        // The state flag is not used; only the card's studentId goes into the StudentUser.
        val user = StudentUser(studentCard.studentId, 1)
        // Setting the LiveData value notifies whatever observes the user data in
        // StudentUIViewModel.
        studentViewModel.getUserData().value = user

    }

    private fun observeStudentCards() {
        // Observing through viewLifecycleOwner removes the observer when the view is destroyed;
        // each call, including every onRetry, adds a new observer to the same LiveData.
        viewModel.getStudentCards().observe(viewLifecycleOwner, Observer { response ->
            if (response.status === Response.Status.LOADING) {
                binding.emptyMessage.visibility =  View.GONE
                binding.loaderView.setLoadingState(true)
            } else if (response.status === Response.Status.SUCCESS) {
                binding.loaderView.setLoadingState(false)
                binding.emptyMessage.visibility = View.GONE
                // A SUCCESS response must carry data, which the host gets before the list is
                // rebuilt.
                parentUIListener.onStudentCardsLoaded(response.data!!)
                val adapter =
                        StudentCardAdapter(requireActivity(), response.data, this, repository, imageMap)
                binding.recyclerView.adapter = adapter
                }
            else if (response.status === Response.Status.EMPTY) {
                binding.emptyMessage.visibility = View.VISIBLE
                binding.loaderView.setLoadingState(false)
            }
                else {
                binding.emptyMessage.visibility = View.GONE
                binding.loaderView.setErrorState(true)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so the binding and recycler setup exist
        // before the first response arrives.
        observeStudentCards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = ParentStudentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        (activity as AppCompatActivity?)!!.setSupportActionBar(view.findViewById(R.id.toolbar))
        // This fragment is the LoaderListener, so the loader's retry action calls onRetry.
        binding.loaderView.bind(binding.recyclerView, this)
        // Requires a stored user; the welcome line shows that user's full name.
        binding.welcome.text = (getString(R.string.welcome_student, sharedPref.user!!.fullName()))
        imageMap = sharedPref.cachedImages
        val spacing = resources.getDimensionPixelSize(R.dimen.eight_dp)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(spacing))
    }

    fun openSettings() {
        val currentToken = sharedPref.notificationToken
        val user = sharedPref.user!!
        if (currentToken != null) {
            // Logout runs as soon as the push-token call emits any response, whatever its status.
            studentViewModel.observePushToken(user.userId, currentToken).observe(this, Observer<Response<ResponseBody>> {
                logout()
            })
        }
        else { logout() }
    }


    private fun logout() {
        // Preferences are cleared before the landing screen starts, so it sees no stored user.
        sharedPref.clear()
        // setFlags replaces any flags createIntent set; NEW_TASK with CLEAR_TASK leaves the
        // landing activity alone in a new task.
        val intent = LandingActivity.createIntent(requireActivity(), false)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        startActivity(intent)
        requireActivity().finish()
    }

    override fun onRetry() {
        observeStudentCards()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.student_settings)
            openSettings()
        // Returns true for every item, so all menu items count as handled here.
        return true
    }

    companion object {
        fun create() = ParentStudentFragment()
    }
}
