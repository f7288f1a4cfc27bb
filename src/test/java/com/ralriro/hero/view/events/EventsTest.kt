/*
 * Tests the events screens reached from the home drawer: the template list and its category
 * filter, and an event's detail with tabbed student lists and counts. It also covers checking in
 * and out by tap, badge scan or search, closing events, and the load and error paths. Helpers turn
 * the UI into plain strings so assertions compare lists: template names, "title count" per tab,
 * "name In/Out" per row. Detail helpers treat a new invitedStudents object as a finished reload.
 * Scanner and search screens are finished inside the test, and returnResult passes their result to
 * EventsActivity.
 */
package com.ralriro.hero.view.events

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ralriro.hero.AppRun
import com.ralriro.hero.offline
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.model.Response
import com.ralriro.hero.state.StudentStore
import com.ralriro.hero.view.scanner.ScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild

/** Events, from the main screen's drawer, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {
    @get:Rule
    val run = AppRun()

    /**
     * Tabs 0, 1 and 2 map to these filter names in order. page() finds each tab's
     * EventListFragment by its extra_broadcast_filter argument.
     */
    private val filters = listOf("filter_invited", "filter_at_event", "filter_left_event")

    private fun openEvents(): EventsActivity {
        run.logIn(STAFF, STAFF_PASSWORD).findViewById<View>(R.id.events).performClick()
        return run.next() as EventsActivity
    }

    /**
     * A RecyclerView attaches children only after a layout pass, so the list is first measured and
     * laid out in a 1000 by 2000 box. Only rows that fit in that box are returned.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0); layout(0, 0, 1000, 2000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * A list that is not VISIBLE counts as empty, so rows left from an earlier load are never read
     * as templates.
     */
    private fun EventsActivity.templates(): List<String> = findViewById<RecyclerView>(R.id.main_recycler_view).let { list ->
        if (list.visibility != View.VISIBLE) emptyList() else list.rows().map { it.findViewById<TextView>(R.id.event_name).text.toString() }
    }

    private fun EventsActivity.filter(position: Int) {
        // Opens the filter menu and taps the category at that position. The tests use 0 for all
        // events, 2 for Clubs and 3 for Arts.
        shadowOf(this).clickMenuItem(R.id.menu_filter)
        findViewById<ListView>(R.id.event_category_list).performItemClick(null, position, 0)
        run.idle()
    }

    /** Opens the template at [position]; gives the detail screen once its students are in. */
    private fun EventsActivity.open(position: Int): EventDetailFragment {
        // Both templates must be bound before a row can be tapped by position.
        run.until { templates().size == 2 }
        val before = mViewModel.invitedStudents.value
        findViewById<RecyclerView>(R.id.main_recycler_view).rows()[position].performClick()
        // The comparison is by identity, not equality, so a reload that brings the same students
        // still ends the wait.
        run.until { mViewModel.invitedStudents.value !== before }
        return supportFragmentManager.findFragmentByTag("EventDetailFragment") as EventDetailFragment
    }

    /** Each tab as the person reads it: title and count. */
    private fun EventsActivity.tabs(): List<String> = findViewById<TabLayout>(R.id.tab_layout).let { tabs ->
        (0 until tabs.tabCount).map { i ->
            tabs.getTabAt(i)!!.customView!!.let { it.findViewById<TextView>(R.id.tab_title).text.toString() + " " + it.findViewById<TextView>(R.id.tab_count).text }
        }
    }

    /** Selects the tab at [index] and gives its rows. */
    private fun EventDetailFragment.page(index: Int): List<View> {
        // Selecting the tab and idling lets its page fragment attach before it is looked up.
        requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        run.idle()
        // The page is matched by its filter argument, not by position. arguments!! throws if a
        // page has none, and first throws if no page matches.
        val wrapper = childFragmentManager.fragments.filterIsInstance<EventListFragment>()
            .first { it.arguments!!.getString("extra_broadcast_filter") == filters[index] }
            .requireView().findViewById<ViewGroup>(R.id.student_wrapper)
        // Rows are plain children of student_wrapper rather than RecyclerView rows, so no layout
        // pass is needed.
        return (0 until wrapper.childCount).map { wrapper.getChildAt(it) }
    }

    /** The rows of the tab at [index]: name and the action its button offers. */
    private fun EventDetailFragment.rows(index: Int): List<String> = page(index).map {
        // A row whose check_out_text is visible offers check-out and reads "Out"; every other row
        // reads "In".
        it.findViewById<TextView>(R.id.student_name).text.toString() + if (it.findViewById<View>(R.id.check_out_text).visibility == View.VISIBLE) " Out" else " In"
    }

    /** Runs [action] and waits for its outcome: the students reloaded or the error banner; gives the banner's text. */
    private fun EventDetailFragment.banner(action: () -> Unit): String {
        // The students value and the error view are captured before the action, so the wait below
        // can tell a change from the old state.
        val before = mViewModel.invitedStudents.value
        val error = requireView().findViewById<View>(R.id.error_status)
        action()
        // Whichever comes first ends the wait. If the error banner is visible its text is
        // returned, otherwise the success text.
        run.until { mViewModel.invitedStudents.value !== before || error.visibility == View.VISIBLE }
        return requireView().findViewById<TextView>(if (error.visibility == View.VISIBLE) R.id.error_text else R.id.success_text).text.toString()
    }

    /** Taps the button on the row of [name] in the tab at [index]. */
    private fun EventDetailFragment.tap(index: Int, name: String) =
        page(index).first { it.findViewById<TextView>(R.id.student_name).text == name }.findViewById<View>(R.id.check_btn).performClick()

    /** Hands the result of [child], which [events] started for a result, back to it. */
    private fun returnResult(events: EventsActivity, child: Activity) =
        shadowOf(events).receiveResult(shadowOf(events).peekNextStartedActivityForResult().intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)


    /**
     * Collects this view and every descendant of the given type in depth-first pre-order. Callers
     * can then use single() to require exactly one.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
                ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    // ---- the jobs ----

    @Test
    fun templatesAreListedAndFilteredByCategory() {
        val events = openEvents()
        run.until { events.templates() == listOf("Basketball Game", "Chess Club") }
        // Position 2 is Clubs, which leaves only Chess Club.
        events.filter(2)
        assertEquals("Clubs", events.findViewById<TextView>(R.id.event_category).text.toString())
        assertEquals(listOf("Chess Club"), events.templates())
        events.filter(0)
        assertEquals(listOf("Basketball Game", "Chess Club"), events.templates())
    }

    @Test
    fun openingAnEventShowsItsStudentsInTabsWithCounts() {
        val events = openEvents()
        val detail = events.open(0)
        assertEquals("Basketball Game", events.title.toString())
        // Opening position 0 selects event 701, and its tabs and rows are checked below.
        assertEquals(701, detail.mViewModel.selectedId)
        assertEquals(listOf("Invited 4", "At event 1", "Left event 0"), events.tabs())
        // Ava is already at the event, so her button offers Out. The other invited students offer
        // In.
        assertEquals(listOf("Ava Johnson Out", "Liam Johnson In", "Noah Brown In", "Emma Davis In"), detail.rows(0))
        assertEquals(listOf("Ava Johnson Out"), detail.rows(1))
    }

    @Test
    fun checkInThenOutFromTheList() {
        val events = openEvents()
        val detail = events.open(0)
        // Checking in from the Invited tab adds Liam to At event without lowering the Invited
        // count.
        assertEquals("Liam Johnson checked in.", detail.banner { detail.tap(0, "Liam Johnson") })
        assertEquals(listOf("Invited 4", "At event 2", "Left event 0"), events.tabs())
        assertEquals(listOf("Ava Johnson Out", "Liam Johnson Out"), detail.rows(1))
        // Checking out from the At event tab moves him to Left event, where his row offers In
        // again.
        assertEquals("Liam Johnson checked out.", detail.banner { detail.tap(1, "Liam Johnson") })
        assertEquals(listOf("Invited 4", "At event 1", "Left event 1"), events.tabs())
        assertEquals(listOf("Liam Johnson In"), detail.rows(2))
    }

    @Test
    fun scanningABadgeChecksOutAStudentAtTheEventAndInAnyOther() {
        ShadowBuild.setBrand("Zebra")
        val events = openEvents()
        val detail = events.open(0)
        // The banner texts show the rule: the first badge's student is at the event and is checked
        // out, and the second is not and is checked in.
        for ((badge, shown) in listOf("100201" to "Ava Johnson checked out.", "100203" to "Noah Brown checked in.")) {
            detail.requireView().findViewById<View>(R.id.scan_btn).performClick()
            // Tapping scan starts the scanner for a result. The test drives the scanner itself and
            // passes its result back.
            val controller = run.nextController(ScannerActivity::class.java)
            val scanner = controller.get()
            // The Zebra scanner's DataWedge service hands the badge over as a broadcast.
            scanner.sendBroadcast(Intent("com.zebra.datacapture1.ACTION").putExtra("com.symbol.datawedge.data_string", badge))
            // The scanner finishes once the broadcast is handled, and it is destroyed before its
            // result is delivered.
            run.until { scanner.isFinishing }
            controller.pause().stop().destroy()
            assertEquals(shown, detail.banner { returnResult(events, scanner) })
        }
        // After both scans Noah is at the event and Ava has left it.
        assertEquals(listOf("Invited 4", "At event 1", "Left event 1"), events.tabs())
        assertEquals(listOf("Noah Brown Out"), detail.rows(1))
        assertEquals(listOf("Ava Johnson In"), detail.rows(2))
    }

    @Test
    fun searchingAStudentChecksThemIn() {
        val events = openEvents()
        val detail = events.open(1)
        // Waits until StudentStore holds all four students before opening search, so the query has
        // them to match.
        run.until { StudentStore.getInstance().students.size == 4 }
        detail.requireView().findViewById<View>(R.id.search_btn).performClick()
        val search = run.next()
        // single() fails unless the screen holds exactly one SearchView. Submitting "Liam" leaves
        // exactly one row.
        search.window.decorView.all(SearchView::class.java).single().setQuery("Liam", true)
        search.findViewById<RecyclerView>(R.id.student_list).rows().single().performClick()
        assertEquals("Liam Johnson checked in.", detail.banner { returnResult(events, search) })
        // Event 1 invites two students, and Liam is now at it.
        assertEquals(listOf("Invited 2", "At event 1", "Left event 0"), events.tabs())
        assertEquals(listOf("Liam Johnson Out"), detail.rows(1))
    }

    @Test
    fun closingAnEventThroughItsConfirmDialogReturnsToTheList() {
        val events = openEvents()
        events.open(0)
        // Closing event 701 asks for confirmation first. The dialog's message is checked and its
        // positive button pressed.
        shadowOf(events).clickMenuItem(R.id.close_event)
        run.idle()
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals("Close this event? Students can no longer check in or out.", shadowOf(dialog).message.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Closing removes the detail fragment, and the title returns to Events.
        run.until { events.supportFragmentManager.findFragmentByTag("EventDetailFragment") == null }
        assertEquals("Events", events.title.toString())
        // Opened again, the game is a new event on the stand-in: nobody is at it yet.
        val detail = events.open(0)
        // Reopening the closed template gives a new event id with nobody at it yet.
        assertNotEquals(701, detail.mViewModel.selectedId)
        assertEquals(listOf("Invited 4", "At event 0", "Left event 0"), events.tabs())
    }

    // ---- the rules and error paths under them ----

    @Test
    fun anEventThatNeedsNoScanOutClosesWithoutAsking() {
        val events = openEvents()
        events.open(1)
        // Clears earlier dialogs so assertNull can only see a dialog this close would show.
        ShadowAlertDialog.reset()
        shadowOf(events).clickMenuItem(R.id.close_event)
        run.until { events.supportFragmentManager.findFragmentByTag("EventDetailFragment") == null }
        assertNull(ShadowAlertDialog.getLatestDialog())
    }

    @Test
    fun allEventsListsEveryTemplateAgainAfterAnEmptyCategory() {
        val events = openEvents()
        run.until { events.templates().size == 2 }
        // Position 3 is Arts, which has no templates, so no_events shows and the list is hidden.
        events.filter(3)
        assertEquals("Arts", events.findViewById<TextView>(R.id.event_category).text.toString())
        assertEquals(View.VISIBLE, events.findViewById<View>(R.id.no_events).visibility)
        assertEquals(emptyList<String>(), events.templates())
        // Returning to all events hides no_events and lists both templates again.
        events.filter(0)
        assertEquals(View.GONE, events.findViewById<View>(R.id.no_events).visibility)
        assertEquals(listOf("Basketball Game", "Chess Club"), events.templates())
    }

    @Test
    fun retryAfterAFailedLoadFetchesTheEventsAgain() {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        // The first load runs inside offline, so it fails and the error layout shows. Retry runs
        // after the block and succeeds.
        val events = offline {
            home.findViewById<View>(R.id.events).performClick()
            (run.next() as EventsActivity).also { e -> run.until { e.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE } }
        }
        events.findViewById<View>(R.id.button_retry).performClick()
        run.until { events.templates().size == 2 }
        assertEquals(View.GONE, events.findViewById<View>(R.id.layout_error).visibility)
    }

    @Test
    fun overlappingCallsEachGetTheirOwnOutcome() {
        val model = openEvents().mViewModel
        // Six calls start before any finishes, some with the same arguments. Each returns its own
        // holder, and the wait ends only when every one has left LOADING. value!! throws if a
        // holder has no value yet.
        val calls = listOf(model.checkIn(101, 701, 202), model.checkIn(101, 701, 203), model.checkOut(101, 701, 201),
            model.checkOut(101, 701, 202), model.loadStudents(101, 701), model.loadStudents(101, 701))
        run.until { calls.all { it.value!!.status != Response.Status.LOADING } }
    }

    @Test
    fun afterARotationTheEventsLoadAgain() {
        run.logIn(STAFF, STAFF_PASSWORD).findViewById<View>(R.id.events).performClick()
        val controller = run.nextController(EventsActivity::class.java)
        run.until { controller.get().templates().size == 2 }
        // The recreated activity loads and shows both templates again.
        controller.recreate()
        run.until { controller.get().templates().size == 2 }
    }

    @Test
    fun aFailedCheckInShowsAnErrorAndLeavesTheCounts() {
        val events = openEvents()
        val detail = events.open(0)
        // A check-in made offline shows the error text naming the student and leaves every count
        // as it was.
        assertEquals("Could not check Liam Johnson in or out.", offline { detail.banner { detail.tap(0, "Liam Johnson") } })
        assertEquals(listOf("Invited 4", "At event 1", "Left event 0"), events.tabs())
    }
}
