/*
 * Shows at most five recognition counts for the student held by the activity-scoped view model,
 * and opens a detail screen when the adapter calls back. The view model is obtained in onCreate
 * and the list and loader are prepared in onViewCreated. observeStudent then feeds each emitted
 * student's id into the recognitions LiveData. A SUCCESS result stores the shown sublist in
 * mRecognitionCountList. onCallback later copies that list into the detail intent, together with
 * the first name from the demographics LiveData, so it depends on a SUCCESS having been handled
 * and demographics being loaded.
 */
package com.ralriro.hero.view.student_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.RecognitionAdapter
import com.ralriro.hero.adapter.SimpleCallback
import com.ralriro.hero.binding.StudentRecognitionsFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.RecognitionCount
import com.ralriro.hero.model.Response
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import com.ralriro.hero.view.widget.CustomLoaderView

class StudentRecognitionsFragment : Fragment(), InjectableFragment, CustomLoaderView.LoaderListener,
  SimpleCallback {

  lateinit var mViewModel: StudentUIViewModel

  private lateinit var binding: StudentRecognitionsFragmentBinding

  // Injection

  lateinit var mViewModelFactory: ViewModelFactory

  /**
   * Properties
   * ----------------------------------------------- */

  private lateinit var mRecognitionCountList: List<RecognitionCount>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
      .get(StudentUIViewModel::class.java)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    binding = StudentRecognitionsFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onRetry() {
    observeStudent()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This fragment is the loader's listener, so a retry re-runs observeStudent.
    binding.loaderView.bind(binding.recyclerView, this)

    resources.getDimensionPixelSize(R.dimen.eight_dp).also { spacing ->
      binding.recyclerView.apply {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        addItemDecoration(ItemSpacingDecoration(spacing))
      }
    }

    observeStudent()
  }

  private fun observeStudent() {
    // Each call registers another observer bound to the view lifecycle, and each emitted student
    // starts a new recognitions observation.
    mViewModel.getUserData().observe(viewLifecycleOwner) { student ->
      loadRecognitions(student.studentId)
    }
  }

  private fun loadRecognitions(studentId: Int) {
    mViewModel.observeRecognitions(studentId).observe(viewLifecycleOwner) { response ->

      when (response.status) {

        // Loading

        Response.Status.LOADING -> {
          binding.loaderView.setLoadingState(true)
          binding.emptyMessage.visibility = View.GONE
        }

        Response.Status.SUCCESS -> {
          binding.loaderView.setLoadingState(false)
          binding.emptyMessage.visibility = View.GONE

          // Set up the RecyclerView

          val list = response.data!!

          // If the list has more than 5 items, only show the top 5
          if (list.size > 5) {
            // With 8 items, subList(0, 5) keeps indices 0 through 4, and with 3 items the whole
            // list is used; subList returns a view backed by the response list, not a copy.
            mRecognitionCountList = list.subList(0, 5)
          } else {
            mRecognitionCountList = list
          }

          // Pass data to the adapter and update the RecyclerView
          RecognitionAdapter(mRecognitionCountList, this).also {
            binding.recyclerView.adapter = it
          }
        }

        Response.Status.EMPTY -> {
          binding.emptyMessage.visibility = View.VISIBLE
          binding.loaderView.setLoadingState(false)
        }

        // Error

        else -> {
          binding.emptyMessage.visibility = View.GONE
          // Every status other than LOADING, SUCCESS and EMPTY is shown as an error.
          binding.loaderView.setErrorState(true)
        }
      }
    }
  }

  /**
   * Interface Methods
   * ----------------------------------------------- */

  // SimpleCallback

  // Sends the [RecognitionCount] list to [RecognitionsDetailActivity]
  override fun onCallback() {

    // Copied into an ArrayList because that is the type RecognitionsDetailActivity.newIntent
    // receives here.
    val extraRecognitions: ArrayList<RecognitionCount> =
      ArrayList(mRecognitionCountList)

    // Requires the demographics LiveData to already hold a value, otherwise the !! throws.
    val demographicInformation = mViewModel.getDemographics().value!!

    val name = demographicInformation.studentName.firstName

    val intent = RecognitionsDetailActivity.newIntent(context!!, name, extraRecognitions)
    startActivity(intent)

    // Called right after startActivity so the fade in and fade out replace the default transition
    // for that launch.
    requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
  }

  companion object {

    /**
     * Takes no arguments; the student shown comes from the activity-scoped view model, not from a
     * bundle.
     */
    fun newInstance(): StudentRecognitionsFragment {
      return StudentRecognitionsFragment()
    }
  }
}
