/*
 * Shows one student's disciplinary entries that still await compliance and lets the user mark each
 * one as complied. onCreate takes the student from the launching intent, sets up the list and the
 * loader, then calls loadComplianceEntries. That method observes the view model's fetch. It keeps
 * only entries whose action requires compliance, sorts them by entry date and hands them to a new
 * DisciplinaryAdapter. A comply tap goes through the view model, which reports back through
 * onComplySuccess or onComplyError. The loader's retry calls onRetry, which starts a new load.
 */
package com.ralriro.hero.view.compliance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.analytics.Analytics
import com.ralriro.hero.binding.StudentComplianceActionBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.DisciplinaryActions
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.adapter.DisciplinaryAdapter
import com.ralriro.hero.adapter.DisciplinaryProgressListener
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.dialog.ComplyDialog
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.compliance.presenter.ComplianceActionListener
import com.ralriro.hero.view.compliance.presenter.StudentComplianceActionViewModel
import com.ralriro.hero.view.widget.ColorProgressBarView
import com.ralriro.hero.view.widget.CustomLoaderView
import javax.inject.Inject
import timber.log.Timber

class StudentComplianceActionActivity : BaseActivity(), DisciplinaryProgressListener,
    ComplianceActionListener, CustomLoaderView.LoaderListener {
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    /**
     * Assigned in onCreate through the injected factory, so the injected fields must be set before
     * that line runs.
     */
    lateinit var mViewModel: StudentComplianceActionViewModel
    @Inject
    lateinit var sharedPref: AppPreferences
    private lateinit var recyclerView: RecyclerView
    private lateinit var customLoaderView: CustomLoaderView
    private lateinit var complianceSearchAdapter: DisciplinaryAdapter
    private lateinit var emptyMessage: TextView
    private lateinit var binding: StudentComplianceActionBinding

    override fun getContentView(): View {
        binding = StudentComplianceActionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is also registered as a lifecycle observer, so it receives this
        // activity's lifecycle events.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(StudentComplianceActionViewModel::class.java)
        lifecycle.addObserver(mViewModel)
        // The extra key must match the one createIntent writes; if the extra is missing, the !!
        // throws and onCreate fails.
        mViewModel.student = intent.getParcelableExtra<Student>("student_extra")!!
        recyclerView = findViewById(R.id.main_recycler_view)
        emptyMessage = findViewById(R.id.empty_message)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        title = mViewModel.student.fullName()

        customLoaderView = findViewById(R.id.loader_view)
        // This activity is passed as the retry listener, so a retry reaches onRetry().
        customLoaderView.bind(recyclerView, this)
        // This pixel size becomes the gap that ItemSpacingDecoration puts between rows.
        val spacing = resources.getDimensionPixelSize(R.dimen.eight_dp)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        recyclerView.addItemDecoration(ItemSpacingDecoration(spacing))

        loadComplianceEntries()
    }

    private fun loadComplianceEntries() {
        // One list is made for each call to loadComplianceEntries, and the SUCCESS branch of that
        // call's observer adds to it.
        val entriesResponse: MutableList<DisciplinaryEntry> = ArrayList()
        // Only actions flagged complianceRequired are candidates, so entries for any other action
        // never reach the list.
        val complianceActions = DisciplinaryActionStore.getInstance().disciplinaryActions.filter {
            it.complianceRequired
        }
        mViewModel.fetchDisciplinaryEntries(mViewModel.student.studentId!!)
            .observe(this) { response: Response<List<DisciplinaryEntry>> ->
                when (response.status) {
                    Response.Status.LOADING -> {
                        customLoaderView.setLoadingState(true)
                    }
                    Response.Status.EMPTY -> {
                        customLoaderView.setLoadingState(false)
                        recyclerView.visibility = View.GONE
                        emptyMessage.visibility = View.VISIBLE
                    }
                    Response.Status.SUCCESS -> {
                        customLoaderView.setLoadingState(false)
                        emptyMessage.visibility = View.GONE
                        val itemsOnPage: List<DisciplinaryEntry> = response.data!!
                        // Keep only entries still awaiting compliance for actions that require it
                        for (item in itemsOnPage) {
                            val disActId = item.disciplinaryActionId
                            val actions = findActionById(disActId, complianceActions)
                            // For example, an entry with action id "3", an entry date and no
                            // comply date is kept if action 3 requires compliance, and that
                            // action's notes are copied onto it. An entry that already has a
                            // comply date is dropped.
                            if (actions != null && item.entryDate != null && item.complyDate == null) {
                                item.notes = actions.notes
                                entriesResponse.add(item)
                            }
                        }
                        if (!entriesResponse.isEmpty()) {
                            // The sort is ascending by the parsed entry date, so the oldest entry
                            // comes first; a single entry is left as it is.
                            if (entriesResponse.size > 1) entriesResponse.sortWith(compareBy {
                                DateUtils.parseDate(it.entryDate, "yyyy-MM-dd HH:mm:ss")
                            })
                            // This is the only place the adapter is assigned, and onComplySuccess
                            // reads it.
                            complianceSearchAdapter = DisciplinaryAdapter(entriesResponse, null, this)
                            recyclerView.adapter = complianceSearchAdapter
                        } else {
                            recyclerView.visibility = View.GONE
                            emptyMessage.visibility = View.VISIBLE
                        }
                    }
                    Response.Status.ERROR -> {
                        // The loader's retry calls onRetry(), which starts a fresh load and
                        // observer.
                        customLoaderView.setErrorState(true)
                    }
                    else -> {}
                }
            }
    }

    /**
     * Does a linear scan and returns the first action whose numeric id equals the parsed string
     * id. A null id, or no match, gives null.
     */
    private fun findActionById(id: String?, actions: List<DisciplinaryActions>): DisciplinaryActions? {
        for (item in actions) {
            val actionId = item.disciplinaryActionId
            if (id != null && actionId == id.toInt()) {
                return item
            }
        }
        return null
    }

    /**
     * Starts the row's progress animation, then passes the entry, the user's school id and time
     * zone to the view model. This activity and the progress bar are passed too, so the result
     * comes back through onComplySuccess or onComplyError.
     */
    override fun onComplyClicked(
        progressBar: ColorProgressBarView,
        disciplinaryEntry: DisciplinaryEntry,
        position: Int
    ) {
        Timber.e("clicked")
        progressBar.setAnimating(true)
        mViewModel.complyEntry(
            disciplinaryEntry, sharedPref.user!!.schoolId, this,
            progressBar, position, sharedPref.user!!.timeZone
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action-bar up button, enabled in onCreate, simply closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRetry() {
        loadComplianceEntries()
    }

    /**
     * Looks up the entry in the adapter's current list by id so the dialog can show its comply
     * date and action name. If the lookup finds nothing, both values passed to the dialog are
     * null. The row is then removed at the position given by the callback.
     */
    override fun onComplySuccess(entryId: Int, position: Int) {
        Analytics.trackEvent("m_schools_compliance", "comply_action")
        val entry = mViewModel.findEntryById(entryId, complianceSearchAdapter.list)
        val date = entry?.complyDate
        val actionName = entry?.disciplinaryActionName
        ComplyDialog.newInstance(date, actionName).show(supportFragmentManager, "CompliedDialog")
        complianceSearchAdapter.removeItem(position)
    }

    override fun onComplyError() {}

    companion object {
        /**
         * Writes the student under the same key that onCreate reads with getParcelableExtra.
         */
        fun createIntent(context: Context, student: Student): Intent {
            return Intent(context, StudentComplianceActionActivity::class.java)
                .putExtra("student_extra", student)
        }
    }
}
