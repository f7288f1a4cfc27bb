/*
 * Shows one of three student lists for an event (invited, at the event, or left), chosen by the
 * filter string that newInstance puts in the arguments. The fragment shares the activity-scoped
 * EventsViewModel and observes the matching LiveData once its view exists. On each update it
 * rebuilds one EventStudentView per student and sends a local broadcast carrying the list size and
 * a fixed tab index. setCheckInOutListener must be called before the first update arrives, because
 * renderStudents passes that listener to every student view.
 */
package com.ralriro.hero.view.events

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.binding.EventStudentCheckFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.EventStudent
import com.ralriro.hero.view.events.presenter.EventsViewModel
import com.ralriro.hero.view.widget.StudentEventActionListener
import com.ralriro.hero.view.widget.EventStudentView
import javax.inject.Inject
import timber.log.Timber

class EventListFragment : Fragment(), InjectableFragment {

  @Inject lateinit var viewModelFactory: ViewModelFactory
  @Inject lateinit var sharedPref: AppPreferences
  @Inject lateinit var localBroadcastManager: LocalBroadcastManager

  lateinit var viewModel: EventsViewModel
  private lateinit var binding: EventStudentCheckFragmentBinding
  private lateinit var checkInOutListener: StudentEventActionListener

  private fun observeEventLists() {
    // Only these three filter strings are handled. Any other value, or missing arguments,
    // registers no observer, so no list is rendered and no counter is broadcast.
    when (arguments?.getString("extra_broadcast_filter")) {
      "filter_invited" -> viewModel.invitedStudents.observe(viewLifecycleOwner, Observer { students ->
        Timber.e("Invited List update")

        // Update list
        renderStudents(students)

        // Send update to event tab
        Intent("update_event_tab").also { intent ->
          intent.putExtra("extra_tab_index", 0)
          // The counter is the size of this update. For example, 4 invited students sends tab
          // index 0 with counter 4.
          intent.putExtra("extra_tab_counter", students.size)
          localBroadcastManager.sendBroadcast(intent)
        }
      })
      "filter_at_event" -> viewModel.atEventStudents.observe(viewLifecycleOwner, Observer { students ->
        Timber.e("At Event List update")

        // Update list
        renderStudents(students)

        // Send update to event tab
        Intent("update_event_tab").also { intent ->
          intent.putExtra("extra_tab_index", 1)
          // At-event updates use tab index 1 and left-event updates use index 2, so the receiver
          // can tell the lists apart by index alone.
          intent.putExtra("extra_tab_counter", students.size)
          localBroadcastManager.sendBroadcast(intent)
        }
      })
      "filter_left_event" -> viewModel.leftEventStudents.observe(viewLifecycleOwner, Observer { students ->
        Timber.e("Left Event List update")

        // Update list
        renderStudents(students)

        // Send update to event tab
        Intent("update_event_tab").also { intent ->
          intent.putExtra("extra_tab_index", 2)
          intent.putExtra("extra_tab_counter", students.size)
          localBroadcastManager.sendBroadcast(intent)
        }
      })
    }
  }

  /**
   * Every update clears the wrapper and rebuilds all student views rather than diffing the old
   * list. A null or empty list leaves the wrapper empty.
   */
  private fun renderStudents(students: List<EventStudent>?) {
    // Reset views
    binding.studentWrapper.removeAllViews()

    // Bind student views
    students?.let {
      for (student in it) {
        // context!! throws if the fragment is detached. Observers are bound to viewLifecycleOwner,
        // so updates arrive only while the view is alive.
        val studentView = EventStudentView(context!!)
        // checkInOutListener is lateinit, so binding a student before setCheckInOutListener was
        // called throws UninitializedPropertyAccessException.
        studentView.bind(student, checkInOutListener)

        // Add view to layout
        binding.studentWrapper.addView(studentView)
      }
    }
  }

  /**
   * Returns this so the call can be chained onto newInstance. The listener is held only in this
   * field, not in the arguments.
   */
  fun setCheckInOutListener(checkInOutListener: StudentEventActionListener): EventListFragment {
    this.checkInOutListener = checkInOutListener
    return this
  }

  companion object {

    /**
     * The title and filter are stored in the arguments bundle and read back in onViewCreated and
     * observeEventLists.
     */
    fun newInstance(title: String, broadcastFilter: String): EventListFragment {
      val fragment = EventListFragment()
      val bundle = Bundle()
      bundle.putString("extra_fragment_title", title)
      bundle.putString("extra_broadcast_filter", broadcastFilter)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoping to requireActivity() means every list fragment in the same activity gets the same
    // EventsViewModel and the same student LiveData. viewModelFactory must already be injected at
    // this point.
    viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(EventsViewModel::class.java)
    setHasOptionsMenu(true)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // Inflate View binding
    binding = EventStudentCheckFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.eventTitle.text = arguments?.getString("extra_fragment_title")
    // Observing here, after the binding exists, ensures renderStudents never runs before
    // onCreateView has set binding.
    observeEventLists()
  }
}
