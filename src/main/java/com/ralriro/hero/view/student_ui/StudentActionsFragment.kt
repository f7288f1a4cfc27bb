/*
 * Lists the disciplinary actions of the student held by a view model shared with the host
 * activity, and hands a tapped action to that activity. The view model comes from the factory in
 * onCreate. The list and loader are set up in onViewCreated. observeStudent then chains the
 * user-data LiveData into a per-student actions LiveData, whose status drives the loader, the
 * empty message and the adapter. Taps come in through StudentDisciplinaryActionListener and go to
 * the host, which is expected to implement DisciplinaryActionListener. A retry from the loader
 * view runs the whole observation chain again.
 */
package com.ralriro.hero.view.student_ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.R
import com.ralriro.hero.adapter.DisciplinaryActionAdapter
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.StudentDisciplinaryActionListener
import com.ralriro.hero.base.DisciplinaryActionListener
import com.ralriro.hero.binding.StudentActionsFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import timber.log.Timber

class StudentActionsFragment : Fragment(), InjectableFragment, CustomLoaderView.LoaderListener,
  StudentDisciplinaryActionListener {

  lateinit var mViewModel: StudentUIViewModel

  private lateinit var binding: StudentActionsFragmentBinding

  // Listeners

  private lateinit var listener: DisciplinaryActionListener

  // Injection

  lateinit var mViewModelFactory: ViewModelFactory

  override fun onAttach(context: Context) {
    super.onAttach(context)

    try {
      // If the host does not implement the interface, the exception is only logged and listener
      // stays unset, so a later onDisciplinaryAction call would throw
      // UninitializedPropertyAccessException.
      listener = context as DisciplinaryActionListener
    } catch (e: ClassCastException) {

      // The parent activity does not implement our listener.
      Timber.e(e)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Scoping to requireActivity() makes this provider return the same StudentUIViewModel instance
    // the activity and its other fragments get, so the student data is shared among them.
    mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
      .get(StudentUIViewModel::class.java)
  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    binding = StudentActionsFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onRetry() {
    observeStudent()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // This fragment is passed as the LoaderListener, and its onRetry observes the student again
    // to reload the list.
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
    // Each call adds another observer tied to the view lifecycle, and every emitted student starts
    // a fresh actions observation for that studentId.
    mViewModel.getUserData().observe(viewLifecycleOwner) { student ->
      loadDisciplinaryActions(student.studentId)
    }
  }

  private fun loadDisciplinaryActions(studentId: Int) {
    mViewModel.observeDisciplinaryActions(studentId).observe(viewLifecycleOwner) { response ->

      when (response.status) {

        // Loading

        Response.Status.LOADING -> {
          binding.loaderView.setLoadingState(true)
          binding.emptyMessage.visibility = View.GONE
        }

        Response.Status.SUCCESS -> {
          binding.loaderView.setLoadingState(false)
          binding.emptyMessage.visibility = View.GONE

          // Pass data to the adapter and update the RecyclerView

          DisciplinaryActionAdapter(response.data!!, this).also {
            binding.recyclerView.adapter = it
          }
        }

        Response.Status.EMPTY -> {
          binding.emptyMessage.visibility = View.VISIBLE
          binding.loaderView.setLoadingState(false)
        }

        // Error

        else -> {
          // Any status other than LOADING, SUCCESS and EMPTY is shown as an error, and recovery is
          // left to the loader view calling onRetry.
          binding.loaderView.setErrorState(true)
          binding.emptyMessage.visibility = View.GONE
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Interface Methods
   * ----------------------------------------------- */

  // StudentDisciplinaryActionListener

  override fun onDisciplinaryAction(action: StudentDisciplinaryAction) {
    // Forwards the adapter's tap unchanged to the host activity.
    listener.onDisciplinaryAction(action)
  }

  companion object {

    /**
     * Creates a new instance of [StudentActionsFragment].
     *
     * @return - A [StudentActionsFragment].
     */

    fun newInstance(): StudentActionsFragment {
      return StudentActionsFragment()
    }
  }
}
