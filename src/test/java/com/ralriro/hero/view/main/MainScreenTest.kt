/*
 * Robolectric tests of the staff main screen: the list of behaviour codes grouped by type, picking
 * codes, search and student lookup, the error and retry layout, and the drawer entries. The main
 * list nests lists: each row of main_recycler_view holds a behaviour_list of code rows, and
 * codeRows and code read both levels. Searching types into the single SearchView and reads
 * student_list. pick hands the search screen's result to home through
 * shadowOf(home).receiveResult. Drawer checks click only visible entries and read which activity
 * was started.
 */
package com.ralriro.hero.view.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppRun
import com.ralriro.hero.offline
import com.ralriro.hero.text
import com.ralriro.hero.rows
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.state.SchoolSubscriptionStore
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.state.StudentStore
import com.ralriro.hero.view.behaviour_tracking.BehaviourTrackingActivity
import com.ralriro.hero.view.classroom.ClassroomActivity
import com.ralriro.hero.view.compliance.ComplianceActivity
import com.ralriro.hero.view.events.EventsActivity
import com.ralriro.hero.view.groups.GroupsActivity
import com.ralriro.hero.view.printer.PrinterActivity
import com.ralriro.hero.view.search.SearchActivity
import com.ralriro.hero.view.student_profile.StudentProfileActivity
import com.ralriro.hero.view.widget.BehaviourWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val run = AppRun()


    /** Each row of the main list: its type label, then the labels of its codes. */
    private fun Activity.codeRows(): List<List<String>> =
        findViewById<RecyclerView>(R.id.main_recycler_view).rows().map { row ->
            listOf(row.findViewById<TextView>(R.id.behaviour_type).text.toString()) +
                    row.findViewById<RecyclerView>(R.id.behaviour_list).rows().map { it.findViewById<TextView>(R.id.behaviour_description).text.toString() }
        }

    /**
     * Searches every inner row of every outer row and takes the first whose description equals
     * name. first throws when no row matches, and the cast fails when that row is not a
     * BehaviourWidget.
     */
    private fun Activity.code(name: String): BehaviourWidget =
        findViewById<RecyclerView>(R.id.main_recycler_view).rows().flatMap { it.findViewById<RecyclerView>(R.id.behaviour_list).rows() }
            .first { it.findViewById<TextView>(R.id.behaviour_description).text == name } as BehaviourWidget

    /**
     * Waits until the main list has rows, so the school's load has filled it before a test clicks
     * codes.
     */
    private fun home(email: String = STAFF, password: String = STAFF_PASSWORD): Activity =
        run.logIn(email, password).also { home -> run.until { home.codeRows().isNotEmpty() } }

    /**
     * Depth first: this view, then each child in index order, keeping every view that is an
     * instance of type, subclasses included. A view that is not a ViewGroup contributes only
     * itself, or nothing.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
                ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /** Types the query into the search screen's search field and submits it; gives the names listed. */
    private fun Activity.search(query: String): List<String> {
        // single() fails the test if the screen holds no SearchView or more than one. The true
        // argument submits the query as well as setting it.
        window.decorView.all(SearchView::class.java).single().setQuery(query, true)
        return findViewById<RecyclerView>(R.id.student_list).rows().map { it.findViewById<TextView>(R.id.student_name).text.toString() }
    }

    /** Picks the listed student of that name and hands the search screen's result to [home]. */
    private fun pick(home: Activity, search: Activity, name: String) {
        search.findViewById<RecyclerView>(R.id.student_list).rows()
            .first { it.findViewById<TextView>(R.id.student_name).text == name }.performClick()
        // Picking a student must finish the search screen; only then is its result read from the
        // shadow.
        assertTrue(search.isFinishing)
        val result = shadowOf(search)
        // search.intent is the intent home started the search with; receiveResult uses it to find
        // the matching request.
        shadowOf(home).receiveResult(search.intent, result.resultCode, result.resultIntent)
    }

    /**
     * Takes the head of the started-activity queue off the queue; null when nothing was started.
     */
    private fun started(): Intent? = shadowOf(run.app).nextStartedActivity

    @Test
    fun loadsTheSchoolAndListsPermittedActiveCodesByType() {
        // The stores are emptied first, so the counts checked afterwards come only from this
        // test's load.
        StudentStore.instance.clear(); DisciplinaryActionStore.instance.clear(); SchoolSubscriptionStore.instance.reset()
        // Homework Club is inactive.
        assertEquals(listOf(
                listOf("Positive", "Helping Others", "Great Participation"),
                listOf("Negative", "Disruption", "Phone Use"),
                listOf("Neutral", "Nurse Visit"),
                listOf("Tardy", "Late to Class")), home().codeRows())
        // Students and disciplinary actions load alongside the codes; the wait ends only when both
        // counts are reached.
        run.until { StudentStore.instance.students.size == 4 && DisciplinaryActionStore.instance.disciplinaryActions.size == 3 }
        assertEquals("Riverside Middle School", SchoolSubscriptionStore.instance.schoolSubscriptions.single().schoolname)
    }

    @Test
    fun aFailedLoadOffersRetryAndRetryLoadsAgain() {
        run.pushToken()
        run.logIn(run.launch(), STAFF, STAFF_PASSWORD)
        // The main screen's intent is taken from the queue but not started, so it can be started
        // inside offline.
        val main = run.await { started() }
        // The school's server cannot be reached while the main screen loads.
        val home = offline {
            // Only the start and the wait for the error layout run offline; the retry afterwards
            // reaches the server.
            run.start(main).also { home -> run.until { home.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE } }
        }
        val error = home.findViewById<View>(R.id.layout_error)
        assertEquals(View.GONE, home.findViewById<View>(R.id.main_recycler_view).visibility)

        home.findViewById<View>(R.id.button_retry).performClick()
        // Four rows means all four types loaded after the retry.
        run.until { home.codeRows().size == 4 }
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun onlyCodesOfTheUsersPermittedTypesAreListed() {
        assertEquals(listOf(listOf("Positive", "Helping Others", "Great Participation")), home(OFFICE, OFFICE_PASSWORD).codeRows())
    }

    @Test
    fun pickAndUnpickCodesScanAndSearchNeedOne() {
        val home = home()
        home.code("Helping Others").performClick()
        home.code("Late to Class").performClick()
        // Picked codes keep their picking order, identified by tracCodeId.
        assertEquals(listOf("HELP", "LATE"), SelectedBehaviourCodes.getBehaviourCodes()!!.map { it.tracCodeId })
        // Clicking a picked code again unpicks it, leaving an empty list rather than null.
        home.code("Helping Others").performClick()
        home.code("Late to Class").performClick()
        assertEquals(0, SelectedBehaviourCodes.getBehaviourCodes()!!.size)

        for (button in listOf(R.id.scan_btn, R.id.search_btn)) {
            // The toast shadow is reset for each button, so the second button cannot pass on the
            // first one's toast.
            ShadowToast.reset()
            home.findViewById<View>(button).performClick()
            assertEquals(home.getString(R.string.select_behavior), ShadowToast.getTextOfLatestToast())
            assertNull(started())
        }
    }

    @Test
    fun rowsBoundAgainKeepOneSpacingBetweenCodes() {
        val list = home().findViewById<RecyclerView>(R.id.main_recycler_view)
        // Rebinds every row; each inner list must still carry exactly one ItemDecoration, so
        // binding a row again adds none.
        list.adapter!!.notifyDataSetChanged()
        assertEquals(listOf(1, 1, 1, 1), list.rows().map { it.findViewById<RecyclerView>(R.id.behaviour_list).itemDecorationCount })
    }

    @Test
    fun searchAStudentAndTrackTheirBehaviour() {
        val home = home()
        home.code("Disruption").performClick()
        home.findViewById<View>(R.id.search_btn).performClick()
        val search = run.next()
        assertTrue(search is SearchActivity)
        // Leading and trailing spaces and letter case do not stop a name match: the padded
        // upper-case query matches two students.
        assertEquals(listOf("Ava Johnson", "Liam Johnson"), search.search(" JOHNSON "))
        // A number query matches a student by its digits, not by name.
        assertEquals(listOf("Noah Brown"), search.search("100203"))
        pick(home, search, "Noah Brown")

        val tracking = run.next()
        assertTrue(tracking is BehaviourTrackingActivity)
        assertEquals("Noah Brown", tracking.text(R.id.student_name))
        assertTrue(tracking.window.decorView.all(TextView::class.java).any { it.text == "Disruption" })
        // run.server.pixels() gives maps; the test waits for one whose values include
        // "select_student_bt_search".
        run.until { run.server.pixels().any { it.values.contains("select_student_bt_search") } }
    }

    @Test
    fun aSearchWithNoMatchShowsTheEmptyMessage() {
        val home = home()
        home.code("Helping Others").performClick()
        home.findViewById<View>(R.id.search_btn).performClick()
        val search = run.next()
        assertEquals(emptyList<String>(), search.search("zzz"))
        // With no match, the empty message replaces the list instead of showing next to it.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.empty_message).visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.student_list).visibility)
    }

    @Test
    fun studentLookupFromTheDrawerOpensTheProfile() {
        val home = home()
        // The drawer's lookup opens the search without any picked code.
        home.findViewById<View>(R.id.student_lookup).performClick()
        val search = run.next()
        assertEquals(listOf("Ava Johnson"), search.search("ava"))
        pick(home, search, "Ava Johnson")

        val profile = run.next()
        assertTrue(profile is StudentProfileActivity)
        assertEquals("Ava Johnson", profile.title)
    }

    @Test
    fun aRecreatedSearchScreenStillListsWhatIsFound() {
        home().findViewById<View>(R.id.student_lookup).performClick()
        // The search screen is recreated before any query, so the listing must work on the new
        // instance.
        val search = run.nextController(SearchActivity::class.java).recreate().get()
        assertEquals(listOf("Emma Davis"), search.search("emma"))
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Gives null for an entry that is not VISIBLE (GONE or INVISIBLE) without clicking it.
     * Otherwise it clicks and names the started activity's class; the !! calls fail the test when
     * nothing was started or the intent has no component.
     */
    private fun Activity.opens(id: Int): String? {
        val entry = findViewById<View>(id)
        if (entry.visibility != View.VISIBLE) return null
        entry.performClick()
        return started()!!.component!!.className
    }

    @Test
    fun theDrawerShowsTheUserAndOpensTheirEntries() {
        val home = home()
        assertEquals("Maria Lopez", home.text(R.id.username))
        assertEquals(STAFF, home.text(R.id.email))
        // The teacher has the beta features.
        assertEquals("v2.5.2 [Beta Features]", home.text(R.id.version_info))
        // The five drawer entries must open their screens in this order.
        assertEquals(
            listOf(ClassroomActivity::class.java, ComplianceActivity::class.java, EventsActivity::class.java,
                GroupsActivity::class.java, PrinterActivity::class.java).map { it.name },
            listOf(R.id.classroom, R.id.compliance, R.id.events, R.id.groups, R.id.printer_setup).map { home.opens(it) })
    }

    @Test
    fun drawerEntriesNeedTheirPermissionsOrAnInstructorCode() {
        val home = home(OFFICE, OFFICE_PASSWORD)
        assertEquals("Olivia Grant", home.text(R.id.username))
        // This account's version label has no beta suffix.
        assertEquals("v2.5.2", home.text(R.id.version_info))
        // Only compliance and printer setup are visible for this account; the other three entries
        // are hidden.
        assertEquals(
            listOf(null, ComplianceActivity::class.java.name, null, null, PrinterActivity::class.java.name),
            listOf(R.id.classroom, R.id.compliance, R.id.events, R.id.groups, R.id.printer_setup).map { home.opens(it) })
    }

    companion object {
        /** Office staff: no instructor code, and only positive codes and behaviour tracking allowed. */
        const val OFFICE = "office@riverside.test"
        const val OFFICE_PASSWORD = "Office123"
    }
}
