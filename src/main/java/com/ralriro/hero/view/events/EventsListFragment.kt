/*
 * Displays a school's event templates in a list that can be filtered by a category picked from a
 * bottom sheet. When the view is created, it sets up the list and a hidden sheet, then loads
 * categories from the activity-scoped view model. A successful category load resets the shared
 * eventList, starts the template load and fills the sheet with an "all" entry at position 0. Each
 * template success appends to eventList and shows everything; picking a category rebuilds the list
 * adapter from that master list. Tapping an event stores it on the view model and swaps in the
 * detail fragment.
 */
package com.ralriro.hero.view.events

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.adapter.EventAdapter
import com.ralriro.hero.adapter.EventTemplateListener
import com.ralriro.hero.adapter.ItemSpacingDecoration
import com.ralriro.hero.base.BackPressHandler
import com.ralriro.hero.binding.EventsListFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.EventCategory
import com.ralriro.hero.model.EventTemplate
import com.ralriro.hero.model.Response
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.events.presenter.EventsViewModel
import com.ralriro.hero.view.widget.CustomLoaderView
import java.util.Date
import javax.inject.Inject
import timber.log.Timber

class EventsListFragment : Fragment(),
    InjectableFragment,
    CustomLoaderView.LoaderListener,
    BackPressHandler,
    EventTemplateListener {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    /**
     * Obtained with requireActivity() as the owner, so any fragment of the same activity that asks
     * for EventsViewModel gets this same instance.
     */
    lateinit var mViewModel: EventsViewModel

    @Inject
    lateinit var sharedPref: AppPreferences

    private lateinit var binding: EventsListFragmentBinding

    /**
     * Assigned only in onViewCreated, so the menu, back-press and reset handlers throw
     * UninitializedPropertyAccessException if they run before the view exists.
     */
    lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>

    lateinit var eventListAdapter: EventAdapter

    /**
     * Master list of every loaded template, created anew on each category success; the filtered
     * lists are separate copies built from it, and reading it before the first category success
     * throws.
     */
    lateinit var eventList: MutableList<EventTemplate>

    /**
     * Hides the sheet fully instead of collapsing it to a peek height.
     */
    private fun collapseSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Registers as the back handler only when the host is EventsActivity; any other host makes the
     * cast fail, which is just logged, so handleBackPress is never reached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            (requireActivity() as EventsActivity).setBackHandler(this)
        } catch (e: ClassCastException) {
            Timber.e(e)
        }
    }

    /**
     * Shows the overflow scrim only while the sheet is fully expanded; every other state,
     * including dragging and settling, hides it.
     */
    private fun createSheetCallback() = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                binding.overflowView.visibility = View.VISIBLE
            } else {
                binding.overflowView.visibility = View.GONE
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mViewModelFactory must already be injected by this point, or the lateinit read throws.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(EventsViewModel::class.java)
        // Without this flag onCreateOptionsMenu is not called and the filter item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.event_filter_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The filter item is the only menu path that opens the sheet; clicking the overflow
            // scrim hides it again.
            R.id.menu_filter -> {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EventsListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().title = getString(R.string.events)

        binding.overflowView.setOnClickListener { collapseSheet() }

        //append view to loader
        binding.loaderView.bind(binding.mainRecyclerView, this)
        // Uses the device date at view creation and is not refreshed while the view stays alive.
        binding.todayDate.text = getString(R.string.today, DateUtils.formatMonthDay(Date()))
        val itemDecor = resources.getDimensionPixelSize(R.dimen.eight_dp)

        binding.mainRecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            addItemDecoration(ItemSpacingDecoration(itemDecor))
        }

        sheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)
        // Hidden before the callback is attached, so overflowView keeps its layout visibility
        // until the first real state change.
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        sheetBehavior.addBottomSheetCallback(createSheetCallback())

        loadCategories()
    }

    private fun loadCategories() {
        // Requires a stored user; the !! throws NullPointerException when none is saved.
        val user = sharedPref.user!!
        val schoolId = user.schoolId
        mViewModel
            .loadCategories(schoolId)
            .observe(viewLifecycleOwner,
                object : Observer<Response<List<EventCategory>>> {
                    override fun onChanged(response: Response<List<EventCategory>>) {
                        when (response.status) {
                            Response.Status.SUCCESS -> {
                                updateEmptyState(false)
                                // A fresh list per category success keeps templates from an
                                // earlier load out of the new one.
                                eventList = ArrayList()
                                loadEventTemplates(schoolId)
                                // toMutableList makes a new list, so inserting the "all" entry
                                // leaves response.data untouched.
                                showCategoryList(response.data!!.toMutableList())
                            }
                            // With no categories the template load is never started.
                            Response.Status.EMPTY -> {
                                binding.loaderView.setLoadingState(false)
                                updateEmptyState(true)
                            }
                            Response.Status.LOADING -> binding.loaderView.setLoadingState(true)
                            else -> binding.loaderView.setErrorState(true)
                        }
                    }
                }
            )
    }

    private fun loadEventTemplates(schoolId: Int) {
        mViewModel
            .loadTemplates(schoolId)
            .observe(viewLifecycleOwner,
                object : Observer<Response<List<EventTemplate>>> {
                    override fun onChanged(response: Response<List<EventTemplate>>) {
                        when (response.status) {
                            Response.Status.SUCCESS -> {
                                updateEmptyState(false)
                                // Appends to the master list, then filter 0 resets the label and
                                // shows all events, dropping any category chosen earlier.
                                eventList.addAll(response.data!!)
                                binding.loaderView.setLoadingState(false)
                                filterEventsByCategory(0)
                            }
                            // An empty template response shows the empty state only if nothing was
                            // loaded before; otherwise the current list stays on screen.
                            Response.Status.EMPTY -> if (eventList.isEmpty()) {
                                binding.loaderView.setLoadingState(false)
                                updateEmptyState(true)
                            }
                            Response.Status.LOADING -> binding.loaderView.setLoadingState(true)
                            else -> binding.loaderView.setErrorState(true)
                        }
                    }
                }
            )
    }

    private fun selectCategory(position: Int) {
        // Position indexes the adapter list whose entry 0 is the synthetic "all" category with id
        // 0, so tapping position 0 gives id 0 and removes the filter.
        val category = binding.eventCategoryList.adapter.getItem(position) as EventCategory
        Timber.d(category.categoryName)
        collapseSheet()
        binding.eventCategory.text = category.categoryName
        // Throws if a category lacks an id; the synthetic entry always has 0.
        val categoryId = category.categoryId!!
        filterEventsByCategory(categoryId)
    }

    private fun showCategoryList(categoryList: MutableList<EventCategory>) {
        // For example, categories [A id 3, B id 5] become [All id 0, A, B], and tapping position 2
        // filters by 5.
        categoryList.add(0, EventCategory(0, getString(R.string.all_events)))
        val adapter = ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, categoryList)
        binding.eventCategoryList.adapter = adapter
        binding.eventCategoryList.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectCategory(position)
            }
        }
    }

    /**
     * Builds a new adapter on every call instead of updating the old one; with eventList category
     * ids [3, 5, 3], id 3 shows two items, while id 7 shows none and reveals noEvents.
     */
    private fun filterEventsByCategory(categoryId: Int) {
        val user = sharedPref.user
        val timeZone = user!!.timeZone

        // An id of 0 means no filter.
        if (categoryId == 0) {
            binding.eventCategory.text = getString(R.string.all_events)
            updateEmptyState(eventList.isEmpty())
            // context!! requires the fragment to still be attached when this runs.
            eventListAdapter = EventAdapter(eventList, context!!, this, timeZone)
        } else {
            val filteredList: ArrayList<EventTemplate> = ArrayList()
            for (event: EventTemplate in eventList) {
                if (event.categoryId == categoryId) filteredList.add(event)
            }
            updateEmptyState(filteredList.isEmpty())
            eventListAdapter = EventAdapter(filteredList, context!!, this, timeZone)
        }
        binding.mainRecyclerView.adapter = eventListAdapter
    }

    /**
     * The two views are always opposite: the message is visible exactly when the list is gone.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        binding.noEvents.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.mainRecyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Retry restarts the whole chain from categories, which also resets eventList and reloads
     * templates.
     */
    override fun onRetry() {
        loadCategories()
    }

    override fun onEventSelected(event: EventTemplate) {
        Timber.d(event.eventName)
        // The detail fragment is created with no arguments, so the chosen template is passed
        // through the shared view model and must be set before the replace.
        mViewModel.selectedTemplate = event

        FragmentUtils.replaceFragmentWithAnimation(
            parentFragmentManager,
            R.id.fragment_container,
            EventDetailFragment.newInstance(),
            "EventDetailFragment")
    }

    /**
     * Consumes back only to hide an expanded sheet; in any other state it returns false and leaves
     * the press to the caller.
     */
    override fun handleBackPress(): Boolean {
        return if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            true
        } else false
    }

    /**
     * Toggles the sheet: hidden becomes expanded, while any other state, collapsed included,
     * becomes hidden.
     */
    override fun reset() {
        if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    companion object {
        /**
         * Takes no arguments; everything the fragment needs comes from injection and the shared
         * view model.
         */
        fun newInstance(): EventsListFragment {
            return EventsListFragment()
        }
    }
}
