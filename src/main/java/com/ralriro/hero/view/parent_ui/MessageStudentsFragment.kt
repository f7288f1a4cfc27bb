package com.ralriro.hero.view.parent_ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.binding.MessageStudentFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.MessageCenterStudentAdapter
import com.ralriro.hero.adapter.StudentCardListener
import com.ralriro.hero.view.parent_ui.presenter.MessageViewModel
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import com.ralriro.hero.view.parent_ui.presenter.StudentCardSource
import javax.inject.Inject
import timber.log.Timber

class MessageStudentsFragment : Fragment(), InjectableFragment, StudentCardListener {

  @Inject lateinit var sharedPref: AppPreferences
  @Inject lateinit var repository: Repository

  private lateinit var binding: MessageStudentFragmentBinding

  @Inject lateinit var viewModelFactory: ViewModelFactory
  lateinit var viewModel: MessageViewModel

  @Inject lateinit var localBroadcastManager: LocalBroadcastManager

  private lateinit var listener: StudentCardSource
  private var adapter: MessageCenterStudentAdapter? = null
  private lateinit var imageMap: Map<String, Long>

  private val refreshReceiver = object : BroadcastReceiver() {
    override fun onReceive(
      context: Context,
      intent: Intent
    ) {
      refreshAdapter()
    }
  }

  private fun refreshAdapter() {
    listener.studentCards.map { it.messageCount = viewModel.getUnreadCountForStudent(it.studentId) }
    adapter = MessageCenterStudentAdapter(
        requireActivity(), listener.studentCards, this, repository, imageMap
    )

    binding.recyclerView.adapter = adapter
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    try {
      listener = context as StudentCardSource
    } catch (e: ClassCastException) {
      Timber.e(e)
    }

  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)

    viewModel = ViewModelProvider(
        PresenterSingleton.getInstance(), viewModelFactory
    ).get(MessageViewModel::class.java)

    localBroadcastManager.registerReceiver(refreshReceiver, IntentFilter("filter_unread_update"))
  }

  override fun onStudentCardSelected(
    studentCard: StudentCard,
    checked: Boolean
  ) {
    Timber.e("Name: ${studentCard.name.fullName}, Checked: $checked")
    val intent = Intent("filter_conversations")
    intent.putExtra("extra_student_card", studentCard)
        .putExtra("extra_checked", checked)
    localBroadcastManager.sendBroadcast(intent)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = MessageStudentFragmentBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    localBroadcastManager.unregisterReceiver(refreshReceiver)
  }

  override fun onPause() {
    sharedPref.cachedImages = imageMap
    super.onPause()
  }

  companion object {}

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    val activity = (this.activity as AppCompatActivity?)!!
    activity.setSupportActionBar(toolbar)
    activity.title = getString(R.string.message_center)

    imageMap = sharedPref.cachedImages
    binding.recyclerView.setHasFixedSize(true)

    val padding = resources.getDimensionPixelSize(R.dimen.eight_dp)
    val manager = LinearLayoutManager(
        context, LinearLayoutManager.HORIZONTAL, false
    )
    binding.recyclerView.layoutManager = manager
    binding.recyclerView.addItemDecoration(ItemSpacingDecoration(0, padding))
    refreshAdapter()
  }

}
