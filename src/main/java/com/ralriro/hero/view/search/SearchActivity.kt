/*
 * Shows a searchable list of students from StudentStore and returns the one the user taps to the
 * calling activity. Filtering happens only when a query is submitted. filterStudents builds a new
 * list, and the adapter receives it along with notifyDataSetChanged. An adapter observer then
 * shows an empty message instead of the list when nothing matched. Students are flagged as in the
 * event when their external ID matches one in the event list passed in the intent. A cached image
 * map is read from preferences in onCreate, shared with the adapter, and written back in onPause.
 */
package com.ralriro.hero.view.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.adapter.StudentClickListener
import com.ralriro.hero.adapter.StudentSearchAdapter
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.SearchLayoutBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.EventStudent
import com.ralriro.hero.model.Student
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.state.StudentStore
import com.ralriro.hero.view.search.presenter.SearchViewModel
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 * Activity that lets the user search the full student list by name or ID.
 */
class SearchActivity : BaseActivity(), StudentClickListener {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    lateinit var mViewModel: SearchViewModel

    lateinit var mAdapter: StudentSearchAdapter

    @Inject
    lateinit var repository: Repository

    private lateinit var mImageMap: Map<String, Long>
    /**
     * Null when the intent carries no event list; then no student is flagged.
     */
    private var eventStudents: ArrayList<EventStudent>? = null

    private lateinit var binding: SearchLayoutBinding

    @Inject
    lateinit var mSharedPref: AppPreferences

    companion object {

        /**
         * Create a new intent for this activity.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SearchActivity::class.java)

        }
    }

    /**
     * Returns an empty list for a null or empty query. The full name is matched without regard to
     * case, but the external ID is matched against the lowercased query as it is. For example, the
     * query " Ann " becomes "ann" and matches "Anna Lee", while an ID such as "AB12" can never
     * match because the query "AB" turns into "ab".
     */
    private fun filterStudents(query: String?): List<Student> {
        val list: MutableList<Student> = ArrayList()

        if (!TextUtils.isEmpty(query)) {

            // Remove capitals and trim query string
            val queryLower = query!!.lowercase(Locale.getDefault())
                .trim()

            // Filter list based on name and ID.
            val students = StudentStore.getInstance().students
            for (student in students) {
                // Resets the flag on the shared store object for every student, matched or not, so
                // a flag from an earlier search does not linger.
                student.isInEvent = false

                if (student.fullName().lowercase(Locale.getDefault())
                        .contains(queryLower)
                    || student.studentExtId!!.contains(queryLower)
                ) {
                    if (!eventStudents.isNullOrEmpty()) {
                        for (eventStudent in eventStudents!!) {
                            // The event ID is compared as text, so it must print exactly as
                            // studentExtId is stored.
                            if (eventStudent.externalStudentId.toString() == student.studentExtId) {
                                student.isInEvent = true
                            }
                        }
                    }
                    list.add(student)
                }
            }
        }

        // Returns a read-only copy of the built list.
        return list.toList()
    }

    override fun onStudentClicked(student: Student) {
        Timber.d("Selected Student: %s", student.fullName())

        val data = Intent()
        // The caller reads the chosen student back under this key; RESULT_OK tells it a choice was
        // made.
        data.putExtra("student_extra", student)

        setResult(RESULT_OK, data)
        finish()
    }

    override fun getContentView(): View {
        binding = SearchLayoutBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered as a lifecycle observer so the view model sees this activity's lifecycle
        // events.
        mViewModel = ViewModelProvider(this, mViewModelFactory)[SearchViewModel::class.java]
        lifecycle.addObserver(mViewModel)

        mImageMap = mSharedPref.cachedImages
        eventStudents = intent.getParcelableArrayListExtra("extra_event_student_list")
        // The adapter gets the same map instance that onPause saves back.
        mAdapter = StudentSearchAdapter(this, this, repository, mImageMap)

        // Remove the toolbar elevation
        val ab = supportActionBar!!
        ab.elevation = 0f
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setHomeButtonEnabled(true)
        setTitle(R.string.select_student_title)

        val recyclerView = findViewById<RecyclerView>(R.id.student_list)
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.eight_dp)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(ItemSpacingDecoration(itemSpacing))
        recyclerView.adapter = mAdapter

        // Message shown when no student matches.
        val emptyMessage = findViewById<TextView>(R.id.empty_message)

        // Register a listener which will show/hide the students list and empty message
        // based on the number of items in the adapter.
        mAdapter.registerAdapterDataObserver(object : AdapterDataObserver() {
            // Only onChanged is overridden, which notifyDataSetChanged triggers; until the first
            // submit the views keep their layout visibility.
            override fun onChanged() {
                if (mAdapter.students.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    emptyMessage.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    emptyMessage.visibility = View.GONE
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        // Expanded at once so the search field is open when the screen appears.
        menu.findItem(R.id.search)
            .expandActionView()

        // Get the SearchView and set the search hint.
        val searchView = menu.findItem(R.id.search)
            .actionView as SearchView
        searchView.queryHint = getString(R.string.search_hint)

        // Let the search view take the full width.
        searchView.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT

        // Filters the student list when a query is submitted
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the query handled, so SearchView does not run its default
            // action.
            override fun onQueryTextSubmit(query: String?): Boolean {
                val students = filterStudents(query)
                mAdapter.students = students
                mAdapter.notifyDataSetChanged()

                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // False leaves typing to SearchView's default handling; the list is not filtered
                // while typing.
                return false
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Saved on every pause, not only when leaving the screen.
        mSharedPref.cachedImages = mImageMap

        super.onPause()
    }
}
