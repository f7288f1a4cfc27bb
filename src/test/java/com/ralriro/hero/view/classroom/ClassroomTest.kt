/*
 * Tests the classroom screens: the list of today's periods, each period's student grid and the
 * behaviour submission flow. The top-level helpers also serve other test classes. They open a
 * screen from the main drawer and lay out the top fragment so its RecyclerView rows exist. They
 * then read row texts and banner parts and run the pick-type, tick-code and submit path. Results
 * are checked both on screen and in the BehaviourEntries rows the server received, including
 * offline failures and retries.
 */
package com.ralriro.hero.view.classroom

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppRun
import com.ralriro.hero.offline
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.state.StudentStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

// Helpers shared with view/groups/GroupsTest.

/** Logs in and opens a drawer entry of the main screen; returns the activity it starts. */
fun AppRun.openFromDrawer(entry: Int, email: String = STAFF, password: String = STAFF_PASSWORD): AppCompatActivity {
    val home = logIn(email, password)
    // Waiting for the student store to fill makes sure the main screen has finished loading before
    // the drawer entry is clicked.
    until { StudentStore.instance.students.isNotEmpty() }
    home.findViewById<View>(entry).performClick()
    return next() as AppCompatActivity
}

fun AppCompatActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

/** The top fragment's view, laid out after a 10 ms step of the clock (animations move on). */
fun AppCompatActivity.screen(): View {
    // Moving the clock 10 ms lets pending fragment changes and animation steps run before the
    // views are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    val exact = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
    // An exact 4000x4000 layout gives the RecyclerViews room to create every row the tests read.
    window.decorView.run { measure(exact, exact); layout(0, 0, 4000, 4000) }
    // requireView throws when no fragment is shown, so a call before the screen is ready fails
    // loudly.
    return shown()!!.requireView()
}

fun View.rows(list: Int): List<View> =
    findViewById<RecyclerView>(list).let { rv -> if (rv.isShown) (0 until rv.childCount).map { rv.getChildAt(it) } else emptyList() }

/**
 * Rows without that text view, such as the select-all row, are skipped rather than read as empty.
 */
fun View.texts(list: Int, text: Int): List<String> = rows(list).mapNotNull { it.findViewById<TextView>(text)?.text?.toString() }

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * isShown is true only when the view and all its parents are visible.
 */
fun View.shows(id: Int): Boolean = findViewById<View>(id).isShown

/** A banner has come in and gone again, showing only its [part] (success, error). */
fun View.played(part: Int): Boolean = findViewById<View>(R.id.behavior_status).visibility == View.GONE &&
    listOf(R.id.loading_status, R.id.success_status, R.id.error_status).all { (findViewById<View>(it).visibility == View.VISIBLE) == (it == part) }

fun View.click(id: Int) = findViewById<View>(id).performClick()

/** From a student grid with students selected: picks a behaviour type, ticks its first code and submits. */
fun AppRun.track(activity: AppCompatActivity, type: Int) {
    // type is the item position in the behaviour-type list, 0 for positive or 3 for negative as
    // used below.
    shadowOf(activity.screen().findViewById<ListView>(R.id.listview)).performItemClick(type)
    until { activity.shown() is BehaviorConfirmationFragment }
    // The first row is the first code of that type; ticking it enables submit.
    activity.screen().rows(R.id.main_recycler_view)[0].performClick()
    activity.screen().click(R.id.submit_button)
}

@RunWith(RobolectricTestRunner::class)
class ClassroomTest {
    @get:Rule
    val run = AppRun()

    /**
     * List positions of the behaviour types, passed to the track helper and to item clicks.
     */
    private val positive = 0
    private val negative = 3

    /**
     * Server rows are matched by student id, so the tests count what each student received.
     */
    private fun entries(student: Int) = run.server.rows("BehaviourEntries").filter { it["StudentId"].asInt == student }

    private fun AppCompatActivity.students() = screen().texts(R.id.main_recycler_view, R.id.student_name)

    /** Opens the first period and waits for its students. */
    private fun openPeriod(classroom: AppCompatActivity): List<String> {
        run.await { classroom.screen().rows(R.id.main_recycler_view).firstOrNull() }.performClick()
        // The period is open only once the multi-select fragment is shown and its grid has student
        // names.
        return run.await { (classroom.shown() as? MultiSelectClassroomFragment)?.let { classroom.students().takeIf { it.isNotEmpty() } } }
    }

    @Test
    fun periodsOfTodayAreListed() {
        val classroom = run.openFromDrawer(R.id.classroom)
        val periods = run.await { classroom.screen().texts(R.id.main_recycler_view, R.id.period).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Period 1 - Math 7", "Period 2 - Math 8"), periods)
    }

    @Test
    fun noPeriodsShowsTheEmptyMessage() {
        // A second staff login with no classes today.
        val classroom = run.openFromDrawer(R.id.classroom, "sub@riverside.test", "Sub123")
        run.until { classroom.screen().shows(R.id.empty_message) }
        assertEquals("You have no classes today.", classroom.screen().text(R.id.empty_message))
    }

    @Test
    fun failedLoadOffersRetry() {
        // Declared lateinit because it is assigned inside the offline block and used after it.
        lateinit var classroom: AppCompatActivity
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        offline {
            home.findViewById<View>(R.id.classroom).performClick()
            classroom = run.next() as AppCompatActivity
            // The first load happens while offline, so the screen shows the retry button.
            run.until { classroom.screen().shows(R.id.button_retry) }
        }
        // The network is back outside the block, so the retry loads the periods.
        classroom.screen().click(R.id.button_retry)
        assertEquals(2, run.await { classroom.screen().rows(R.id.main_recycler_view).takeIf { it.isNotEmpty() } }.size)
    }

    @Test
    fun openAPeriodAndSelectStudents() {
        val classroom = run.openFromDrawer(R.id.classroom)
        // Row 0 is the select-all row and has no student name, so only the two students are
        // listed.
        assertEquals(listOf("Ava", "Liam"), openPeriod(classroom))
        // Row 1 is the first student; selecting it sets the count to 1.
        classroom.screen().rows(R.id.main_recycler_view)[1].performClick()
        assertEquals("1", classroom.screen().text(R.id.student_count))
        val all = classroom.screen().rows(R.id.main_recycler_view)[0]
        // The select-all row selects every student and switches its label to deselect.
        all.performClick()
        assertEquals("2", classroom.screen().text(R.id.student_count))
        assertEquals("Deselect all", all.findViewById<TextView>(R.id.select_all).text)
        all.performClick()
        // Deselecting all hides the count.
        assertFalse(classroom.screen().shows(R.id.student_count))
    }

    @Test
    fun trackManyStudentsWithANote() {
        val classroom = run.openFromDrawer(R.id.classroom)
        openPeriod(classroom)
        // Point texts of the two students before the submit.
        assertEquals(listOf("", "1"), classroom.screen().texts(R.id.main_recycler_view, R.id.student_points))
        // Selects all students before picking a behaviour.
        classroom.screen().rows(R.id.main_recycler_view)[0].performClick()
        shadowOf(classroom.screen().findViewById<ListView>(R.id.listview)).performItemClick(positive)
        run.until { classroom.shown() is BehaviorConfirmationFragment }
        // Submit stays disabled until a code is ticked.
        assertFalse(classroom.screen().findViewById<View>(R.id.submit_button).isEnabled)
        classroom.screen().rows(R.id.main_recycler_view)[0].performClick()
        assertTrue(classroom.screen().findViewById<View>(R.id.submit_button).isEnabled)

        classroom.screen().click(R.id.add_note_button)
        run.until { classroom.shown() is AddNoteFragment }
        // 501 characters is one over the note limit, so submitting shows the error dialog and
        // keeps the note screen.
        classroom.screen().findViewById<TextView>(R.id.note_area).text = "n".repeat(501)
        classroom.screen().click(R.id.submit_button)
        run.idle()
        assertEquals("Notes can have at most 500 characters.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertTrue(classroom.shown() is AddNoteFragment)
        // Exactly 500 characters is accepted and returns to the confirmation screen, whose button
        // now offers to update the note.
        classroom.screen().findViewById<TextView>(R.id.note_area).text = "n".repeat(500)
        classroom.screen().click(R.id.submit_button)
        run.until { classroom.shown() is BehaviorConfirmationFragment }
        assertEquals("Update note", classroom.screen().text(R.id.add_note_button))

        classroom.screen().click(R.id.submit_button)
        // Students 201 and 202 start with two entries and one, so each gains one entry.
        run.until { entries(201).size == 3 && entries(202).size == 2 }
        listOf(entries(201).last(), entries(202).last()).forEach {
            assertEquals("11", it["BehaviorCodeId"].asString)
            assertEquals("n".repeat(500), it["Notes"].asString)
        }
        // The second student's points go from 1 to 2 after the positive code.
        run.until { classroom.screen().texts(R.id.main_recycler_view, R.id.student_points) == listOf("", "2") }
        run.until { classroom.screen().played(R.id.success_status) }
        val banner = classroom.screen()
        // With more than one student, the banner shows a count instead of a name.
        assertEquals("2 students", banner.text(R.id.student_name_banner))
        assertEquals("Helping Others recorded", banner.text(R.id.behavior_name_banner))
    }

    @Test
    fun oneStudentBannerNamesTheStudentAndBehaviour() {
        val classroom = run.openFromDrawer(R.id.classroom)
        openPeriod(classroom)
        // Row 2 is the second student, after the select-all row and the first student.
        classroom.screen().rows(R.id.main_recycler_view)[2].performClick()
        run.track(classroom, negative)
        run.until { classroom.screen().text(R.id.student_name_banner) == "Liam Johnson" }
        assertEquals("Disruption recorded", classroom.screen().text(R.id.behavior_name_banner))
        assertEquals("21", entries(202).last()["BehaviorCodeId"].asString)
        // The negative code brings the second student's points from 1 to 0.
        run.until { classroom.screen().texts(R.id.main_recycler_view, R.id.student_points) == listOf("", "0") }
    }

    @Test
    fun failedPostShowsTheErrorBanner() {
        val classroom = run.openFromDrawer(R.id.classroom)
        openPeriod(classroom)
        // Row 1 selects only the first student.
        classroom.screen().rows(R.id.main_recycler_view)[1].performClick()
        offline {
            run.track(classroom, positive)
            run.until { classroom.screen().played(R.id.error_status) }
        }
        // The failed post adds no entry, so the count stays at the two entries held before.
        assertEquals(2, entries(201).size)
    }

    @Test
    fun studentsRetryAfterAFailedLoad() {
        val classroom = run.openFromDrawer(R.id.classroom)
        // The count of analytics hits before the period is opened, so the new one can be detected.
        val pixels = run.server.pixels().size
        run.await { classroom.screen().rows(R.id.main_recycler_view).firstOrNull() }.performClick()
        // The "open class" analytics hit goes out first; only then does the network drop.
        while (run.server.pixels().size == pixels) Thread.sleep(5)
        // The students load runs while offline, so the period screen shows retry.
        offline { run.until { classroom.shown() is MultiSelectClassroomFragment && classroom.screen().shows(R.id.button_retry) } }
        classroom.screen().click(R.id.button_retry)
        // After retry the same two students are listed.
        assertEquals(listOf("Ava", "Liam"), run.await { classroom.students().takeIf { it.isNotEmpty() } })
    }
}
