package com.ralriro.hero.view.parent_ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.andremion.counterfab.CounterFab
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.binding.ParentUiActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.model.StudentDemographicInformation
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.model.StudentUser
import com.ralriro.hero.model.StudentUserPoints
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.base.DisciplinaryActionListener
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.parent_ui.presenter.MessageViewModel
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import com.ralriro.hero.view.parent_ui.presenter.StudentCardsCallback
import com.ralriro.hero.view.student_ui.ActionDetailActivity
import com.ralriro.hero.view.student_ui.LoadingDialogController
import com.ralriro.hero.view.student_ui.StudentUIProfileFragment
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import javax.inject.Inject

class ParentActivity : BaseActivity(), DisciplinaryActionListener, StudentCardsCallback {

  private val loadingDialog = LoadingDialogController.instance
  private lateinit var binding: ParentUiActivityBinding
  lateinit var viewModel: StudentUIViewModel
  lateinit var messageViewModel: MessageViewModel
  private lateinit var floatingButton: CounterFab
  private var studentCards: List<StudentCard>? = null
  @Inject lateinit var viewModelFactory: ViewModelFactory
  @Inject lateinit var sharedPref: AppPreferences

  override fun getContentView(): View {
    binding = ParentUiActivityBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = ViewModelProvider(this, viewModelFactory).get(StudentUIViewModel::class.java)
    messageViewModel = ViewModelProvider(PresenterSingleton.getInstance(), viewModelFactory).get(MessageViewModel::class.java)
    lifecycle.addObserver(viewModel)
    lifecycle.addObserver(messageViewModel)

    floatingButton = findViewById(R.id.message)
    floatingButton.setOnClickListener(object : View.OnClickListener{
      override fun onClick(view : View?){
        openMessages()
      }
    })
    floatingButton.isEnabled = false
    val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
    val colors = intArrayOf(resources.getColor(R.color.sky_blue), resources.getColor(R.color.gull_gray))

    floatingButton.backgroundTintList = ColorStateList(states, colors)
    title = null

    observeStudentUser()
    if (savedInstanceState != null) {
      // A restored loading dialog waits for loads whose observers went with the old activity.
      (supportFragmentManager.findFragmentByTag("StudentLoadingDialog") as DialogFragment?)?.dismiss()
      return
    }

    FragmentUtils.addFragment(
        supportFragmentManager, R.id.fragment_container, ParentStudentFragment.create(), "ParentStudentsFragment"
    )
  }

  private fun observeStudentUser() {
    // A student picked before the activity was recreated is not loaded again; only a new pick is.
    val picked = viewModel.getUserData().value
    viewModel.getUserData().observe(
        this,
        object : Observer<StudentUser> {
          override fun onChanged(studentUser: StudentUser) {
            if (studentUser === picked) return
            showLoadingDialogIfIncomplete()
            viewModel.resetLiveData()
            loadDemographics(studentUser.studentId)
            loadStudentPoints(studentUser.studentId)
          }
        }
    )
  }

  private fun loadMessageCounts(studentCards: List<StudentCard>) {
    messageViewModel.threads.clear()

    val user = sharedPref.user!!
    val userId = user.userId
    var count = 0

    studentCards.forEach {
      messageViewModel.getParticipantThreads(it.studentId, userId)
          .observe(
              this,
              object : Observer<Response<List<ParticipantThread>>> {
                override fun onChanged(response: Response<List<ParticipantThread>>) {
                  if (response.status == Response.Status.SUCCESS || response.status == Response.Status.ERROR) {
                    // Enable the button once every student's threads have finished loading
                    if (++count == studentCards.size) {
                      floatingButton.setEnabled(true)
                      floatingButton.setCount(messageViewModel.totalUnreadCount)
                    }
                  }
                }
              }
          )
    }
  }

  private fun openMessages() {
    if (studentCards == null) {
      Toast.makeText(this, R.string.no_students_error, Toast.LENGTH_LONG).show()
      return
    }
    startActivity(
        MessageActivity.newIntent(
            this,
            ArrayList(studentCards!!.toList())
        )
    )
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
  }

  private var demographicsLoaded: Boolean = false
  private var pointsLoaded: Boolean = false

  private fun loadDemographics(studentId: Int) {
    demographicsLoaded = false
    viewModel.observeDemographics(studentId)
        .observe(
            this,
            object : Observer<Response<StudentDemographicInformation>> {
              override fun onChanged(response: Response<StudentDemographicInformation>) {
                if (response.status == Response.Status.SUCCESS) {
                  viewModel.getDemographics().value = response.data!!
                  demographicsLoaded = true
                }

                navigateToProfileIfReady()
              }
            }
        )
  }

  private fun loadStudentPoints(studentId: Int) {
    pointsLoaded = false
    viewModel.observePoints(studentId)
        .observe(
            this,
            object : Observer<Response<StudentUserPoints>> {
              override fun onChanged(response: Response<StudentUserPoints>) {
                if (response.status == Response.Status.SUCCESS) {
                  viewModel.getPointsData().value = response.data!!
                  pointsLoaded = true
                } else if (response.status == Response.Status.ERROR) {
                  notifyTokenExpired()
                }

                navigateToProfileIfReady()
              }
            }
        )
  }

  private fun showLoadingDialogIfIncomplete() {
    if (viewModel.getDemographics().value != null &&
        viewModel.getPointsData().value != null &&
        viewModel.getUserData().value != null) {
      return
    }

    loadingDialog.show(supportFragmentManager, "StudentLoadingDialog")
  }

  private fun navigateToProfileIfReady() {
    if (!pointsLoaded || !demographicsLoaded) return

    if (supportFragmentManager.findFragmentByTag("StudentLoadingDialog") != null) {
      loadingDialog.dismiss()
    }

    demographicsLoaded = false
    pointsLoaded = false

    FragmentUtils.replaceFragment(
        supportFragmentManager,
        R.id.fragment_container,
        StudentUIProfileFragment.newInstance(true), "StudentUIFragment"
    )
  }

  private fun notifyTokenExpired() {
    navigateToProfileIfReady()

    val intent = Intent("token_expired")
    mLocalBroadcastManager.sendBroadcast(intent)
  }

  override fun onStudentCardsLoaded(studentCardList: List<StudentCard>) {
    this.studentCards = studentCardList
    loadMessageCounts(studentCardList)
  }

  override fun onDisciplinaryAction(action: StudentDisciplinaryAction) {
    val intent =
      ActionDetailActivity.newIntent(this, viewModel.getDemographics().value!!, action, true)
    startActivity(intent)
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
  }

  override fun onDestroy() {
    super.onDestroy()
    PresenterSingleton.getInstance().clear()
  }

  override fun onResume() {
    super.onResume()
    if (studentCards != null && studentCards!!.isNotEmpty()) {
      loadMessageCounts(studentCards!!)
    }
  }

  companion object {
    fun createIntent(context: Context): Intent {
      val intent = Intent(context, ParentActivity::class.java)
      return intent
    }
  }
}
