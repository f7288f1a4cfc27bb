/*
 * Robolectric tests walk staff from the drawer's student lookup to a student's profile and check
 * its header and three pager tabs against the data AppRun serves. profileOf searches by name,
 * clicks the matching row and passes the search screen's result back to the main screen, which
 * then starts the profile. The tab extension selects a pager page and returns the view of the one
 * fragment of that page's type, so a tab is read only after the pager has created it. Loads finish
 * later, so checks wait with run.until or run.await; one test goes offline for the overview's
 * first load, and one tests the period comparator on its own.
 */
package com.ralriro.hero.view.student_profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralriro.hero.AppRun
import com.ralriro.hero.offline
import com.ralriro.hero.text
import com.ralriro.hero.rows
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.model.StudentSchedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StudentProfileTest {
    @get:Rule
    val run = AppRun()


    /**
     * Collects this view and every descendant of the given type, depth first, with each parent
     * listed before its children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)) else emptyList()) +
                ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())


    /** Staff opens the drawer's student lookup, searches for the name, picks the student and gets the profile. */
    private fun profileOf(name: String): Activity {
        val main = run.logIn(STAFF, STAFF_PASSWORD)
        main.findViewById<View>(R.id.student_lookup).performClick()
        val search = run.next()
        val list = search.findViewById<RecyclerView>(R.id.student_list)
        // Each retry sets and submits the query again and looks for a row whose name matches
        // exactly, until the list has loaded it.
        run.await {
            search.window.decorView.all(SearchView::class.java).single().setQuery(name, true)
            list.rows().firstOrNull { it.text(R.id.student_name) == name }
        }.performClick()
        // The search screen's result code and intent are handed to the main screen, whose handling
        // starts the profile that is taken next.
        shadowOf(main).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        return run.next()
    }

    /** The view of the profile's tab at that position, once the pager shows it. */
    private fun Activity.tab(position: Int): View {
        findViewById<ViewPager>(R.id.view_pager).currentItem = position
        run.idle()
        // Pages are ordered profile, schedule, overview, and any other position throws from the
        // list lookup.
        val type = listOf(ProfileFragment::class.java, ScheduleFragment::class.java, OverviewFragment::class.java)[position]
        // single fails the test if no fragment, or more than one, of that type is attached.
        return (this as FragmentActivity).supportFragmentManager.fragments.single { type.isInstance(it) }.requireView()
    }

    @Test
    fun staffSeesTheHeaderProfileScheduleAndOverviewOfAStudent() {
        val profile = profileOf("Ava Johnson")
        val header = profile.window.decorView
        assertEquals("Ava Johnson", profile.title)
        assertEquals(listOf("100201", "7"), listOf(header.text(R.id.student_id), header.text(R.id.student_grade)))
        assertNotNull(profile.findViewById<ImageView>(R.id.student_img).drawable)
        // Ava: one positive and one negative behaviour and a -2 lunch detention.
        val points = profile.findViewById<TextView>(R.id.student_points)
        // The points total arrives after the header is drawn, so the test waits for Ava's -2.
        run.until { points.text == "-2" }
        // A negative total is drawn in the flame_pea colour.
        assertEquals(ContextCompat.getColor(profile, R.color.flame_pea), points.currentTextColor)

        val details = profile.tab(0)
        assertEquals(listOf("12 Elm Street\nRiverside, NY 10001", "Pat Johnson", "pat.johnson@riverside.test", "555-0122"),
            listOf(R.id.student_address, R.id.student_guardian_name, R.id.student_guardian_email, R.id.student_guardian_phone)
                .map { details.text(it) })

        val periods = profile.tab(1).findViewById<ViewGroup>(R.id.schedule_view)
        // The periods load later, and the test waits until both rows are present.
        run.until { periods.childCount == 2 }
        assertEquals(listOf("1 Math 7", "3 Science 7"),
            (0 until periods.childCount).map { periods.getChildAt(it).let { p -> p.text(R.id.index) + " " + p.text(R.id.course) } })

        val overview = profile.tab(2)
        assertEquals(listOf("-2", "2", "1"), listOf(R.id.overview_points, R.id.overview_tracks, R.id.overview_actions).map { overview.text(it) })
        // singleOrNull keeps await waiting until the list holds exactly one row.
        val row = run.await { overview.findViewById<RecyclerView>(R.id.main_recycler_view).rows().singleOrNull() }
        assertEquals("Helping Others", row.text(R.id.behaviour_title))
    }

    @Test
    fun aRecreatedProfileShowsTheStudentAgain() {
        // A separate controller is built from the profile's intent so that the test can recreate
        // the activity.
        val controller = Robolectric.buildActivity(StudentProfileActivity::class.java, profileOf("Ava Johnson").intent).setup()
        run.until { controller.get().findViewById<TextView>(R.id.student_points).text == "-2" }
        // After recreate, the header must show the same student and points without any further
        // wait.
        val profile = controller.recreate().get()
        assertEquals("Ava Johnson", profile.title)
        assertEquals("-2", profile.findViewById<TextView>(R.id.student_points).text.toString())
        val periods = profile.tab(1).findViewById<ViewGroup>(R.id.schedule_view)
        run.until { periods.childCount == 2 }
        // The overview totals must load again in the recreated activity.
        run.until { profile.tab(2).text(R.id.overview_tracks) == "2" }
        controller.pause()
    }

    @Test
    fun aFailedOverviewLoadOffersRetryAndRetryLoadsAgain() {
        val profile = profileOf("Ava Johnson")
        run.until { profile.findViewById<TextView>(R.id.student_points).text == "-2" }
        // The overview tab is first shown inside offline, so its load ends in the error layout,
        // and the block returns the tab for the retry that follows outside it.
        val overview = offline {
            profile.tab(2).also { tab -> run.until { tab.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE } }
        }

        overview.findViewById<View>(R.id.button_retry).performClick()
        val row = run.await { overview.findViewById<RecyclerView>(R.id.main_recycler_view).rows().singleOrNull() }
        assertEquals("Helping Others", row.text(R.id.behaviour_title))
        // A successful retry hides the error layout again.
        assertEquals(View.GONE, overview.findViewById<View>(R.id.layout_error).visibility)
    }

    @Test
    fun periodsAreOrderedAsNumbers() {
        // Only the period differs between the schedules built here.
        fun period(p: String) = StudentSchedule(0, 201, "Fall 2024", p, "", "", "", "", "", "", "")
        // Numeric order puts 10 last, whereas compared as strings it would sort before 2.
        assertEquals(listOf("1", "2", "10"),
            listOf("10", "2", "1").map(::period).sortedWith(ScheduleByPeriodComparator()).map { it.period })
    }
}
