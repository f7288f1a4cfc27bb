/*
 * Drives the compliance screens end to end under Robolectric. Every test logs in as staff through
 * the AppRun rule, opens the compliance activity from the home screen, and works one of its three
 * pager tabs: search, badge scan or date-range list. Helpers play the user's taps and run child
 * screens that were started for a result, then hand their results back to the host. Outcomes are
 * checked on screen and in the DisciplinaryEntries rows that run.server holds. Order matters in
 * every flow: actions load before the screen opens, an action is picked before a scan, and each
 * tap is followed by idling so queued work runs.
 */
package com.ralriro.hero.view.compliance

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralriro.hero.AppRun
import com.ralriro.hero.text
import com.ralriro.hero.rows
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.dialog.ComplyDialog
import com.ralriro.hero.state.DisciplinaryActionStore
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.scanner.ScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ComplianceTest {
    /**
     * The get: target puts the annotation on the property's getter. JUnit needs this because
     * Kotlin keeps the backing field private.
     */
    @get:Rule
    val run = AppRun()



    /**
     * Walks the view tree depth first and gives the first SearchView in child order, or null when
     * there is none. Returning null lets run.await keep polling until the search screen has built
     * its SearchView.
     */
    private fun View.searchView(): SearchView? = when (this) {
        is SearchView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).searchView() }
        else -> null
    }

    /** From the launcher through the main screen's drawer to the compliance tabs. */
    private fun openCompliance(): ComplianceActivity = complianceController().get()

    /**
     * Returns the controller rather than the activity so a test can recreate the screen.
     * openCompliance only takes get() from it.
     */
    private fun complianceController(): ActivityController<ComplianceActivity> {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        // Waits until the disciplinary actions are in the store before the drawer tap, so the
        // screen never opens ahead of them.
        run.until { DisciplinaryActionStore.getInstance().disciplinaryActions.isNotEmpty() }
        home.findViewById<View>(R.id.compliance).performClick()
        return run.nextController(ComplianceActivity::class.java)
    }

    /** Runs the screen that [host] started for a result and hands the result back. */
    private fun forResult(host: Activity, use: (Activity) -> Unit) {
        // Polls until the host has started an activity for a result. The request keeps that
        // intent, and the result is later matched against it.
        val request = run.await { shadowOf(host).nextStartedActivityForResult }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup()
        val screen = controller.get()
        use(screen)
        // Waits for the child to finish before its resultCode and resultIntent are read below.
        run.until { screen.isFinishing }
        // Tears the child down before its result goes back, so it is not left resumed beside the
        // host.
        controller.pause().stop().destroy()
        // receiveResult calls the host's onActivityResult with the child's code and data. A child
        // that set no result gives the default cancelled code and a null intent.
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Lets the work the host queued on receiving the result run before the caller reads the
        // screen.
        run.idle()
    }

    /** The search tab: pick the student through the search screen. */
    private fun searchStudent(compliance: ComplianceActivity, name: String): StudentComplianceActionActivity {
        // Opens search for a result, submits the query, and taps the first matching row. It then
        // returns the student screen the host starts next.
        compliance.findViewById<View>(R.id.search).performClick()
        forResult(compliance) { search ->
            run.await { search.window.decorView.searchView() }.setQuery(name, true)
            search.findViewById<RecyclerView>(R.id.student_list).rows().first().performClick()
        }
        return run.next() as StudentComplianceActionActivity
    }

    /**
     * The pager index and the fragment class go together: 0 is ComplianceSearchFragment, 1 is
     * ComplianceFragment and 2 is ComplianceListFragment. An index outside 0..2 throws from the
     * list lookup.
     */
    private fun page(compliance: ComplianceActivity, index: Int): View {
        compliance.findViewById<ViewPager>(R.id.view_pager).currentItem = index
        // Idling lets the pager attach the page's fragment, which the lookup below needs.
        // Fragments are matched by exact class, and first throws if none matches.
        run.idle()
        val fragment = compliance.supportFragmentManager.fragments.first {
            it.javaClass == listOf(ComplianceSearchFragment::class.java, ComplianceFragment::class.java, ComplianceListFragment::class.java)[index]
        }
        return fragment.requireView()
    }

    private fun pickAction(page: View, name: String) {
        // Tapping the spinner opens an AlertDialog of actions. The item is found by its toString
        // text, and first throws when no item matches the name.
        page.findViewById<View>(R.id.action_spinner).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val position = (0 until dialog.listView.adapter.count).first { dialog.listView.adapter.getItem(it).toString() == name }
        shadowOf(dialog).clickOnItem(position)
        run.idle()
    }

    private fun pickDate(page: View, id: Int, year: Int, month: Int, day: Int) {
        // The month is zero-based, as in DatePicker, so 8 is the ninth month. The latest dialog is
        // taken, and its positive button applies the date.
        page.findViewById<View>(id).performClick()
        run.idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle()
    }

    private fun comply(row: View) {
        row.findViewById<View>(R.id.comply_btn).performClick()
    }

    /** The comply date the stand-in holds for entry [id]. */
    private fun complyDate(id: Int) =
        run.server.rows("DisciplinaryEntries").first { it["Id"].asInt == id }["ComplyDate"].takeUnless { it.isJsonNull }?.asString

    private fun scanBadge(compliance: ComplianceActivity, scan: View, code: String) {
        scan.findViewById<View>(R.id.scan_btn).performClick()
        // The scanner receives the badge as the broadcast DataWedge sends on Zebra devices. Idling
        // lets its receiver handle the broadcast and finish, so forResult can return the code.
        forResult(compliance) { scanner ->
            scanner.sendBroadcast(Intent("com.zebra.datacapture1.ACTION").putExtra("com.symbol.datawedge.data_string", code))
            run.idle()
        }
    }

    @Test
    fun searchListsOpenItems() {
        val screen = searchStudent(openCompliance(), "Ava")
        val list = screen.findViewById<RecyclerView>(R.id.main_recycler_view)
        // Rows arrive after a server call. takeIf turns an empty list into null, so await keeps
        // polling until at least one row is bound.
        val rows = run.await { list.rows().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Lunch Detention"), rows.map { it.text(R.id.behaviour_title) })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.empty_message).visibility)
    }

    @Test
    fun searchWithNoOpenItemsShowsEmptyMessage() {
        val screen = searchStudent(openCompliance(), "Noah")
        val empty = screen.findViewById<TextView>(R.id.empty_message)
        // The message is waited for rather than read at once because the load is asynchronous.
        run.until { empty.visibility == View.VISIBLE }
        assertEquals("No open compliance items", empty.text.toString())
    }

    @Test
    fun complyFromSearch() {
        val screen = searchStudent(openCompliance(), "Ava")
        val list = screen.findViewById<RecyclerView>(R.id.main_recycler_view)
        comply(run.await { list.rows().firstOrNull() })
        // On the search tab the comply dialog is found by tag in the activity's own fragment
        // manager. On the list tab it sits in a child manager instead.
        val dialog = run.await { (screen.supportFragmentManager.findFragmentByTag("CompliedDialog") as ComplyDialog?)?.dialog }
        // Sent as the school's wall-clock time (Eastern), so the dialog shows that day.
        val sent = run.await { complyDate(901) }
        val eastern = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("America/New_York") }
        // The sent string carries no zone, so it is parsed as Eastern and must fall within 60 000
        // ms, one minute, of now.
        assertTrue(abs(eastern.parse(sent)!!.time - System.currentTimeMillis()) < 60_000)
        assertEquals("Lunch Detention", dialog.findViewById<TextView>(R.id.title).text.toString())
        // The expected text goes through the same DateUtils parse and short format, so the test
        // fixes no date format of its own.
        assertEquals(DateUtils.formatShortDate(DateUtils.parseDate(sent, "yyyy-MM-dd HH:mm:ss")), dialog.findViewById<TextView>(R.id.date).text.toString())
        // The complied item leaves the list as soon as the dialog shows.
        assertEquals(0, list.rows().size)
    }

    @Test
    fun scanBadgeListsOpenItemsForAction() {
        // ShadowBuild.setBrand makes Build.BRAND read Zebra for this test only, and the badge scan
        // runs under that brand.
        ShadowBuild.setBrand("Zebra")
        val compliance = openCompliance()
        // Page 1 is the scan tab, where an action must be picked before scanning.
        val scan = page(compliance, 1)
        pickAction(scan, "Lunch Detention")
        scanBadge(compliance, scan, "100201")
        val list = scan.findViewById<RecyclerView>(R.id.main_recycler_view)
        val rows = run.await { list.rows().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Ava Johnson" to "Lunch Detention"), rows.map { it.text(R.id.student_name) to it.text(R.id.behaviour_title) })
        comply(rows[0])
        // Waiting for the dialog on the activity's manager means the comply call has returned
        // before the server row is read.
        run.await { compliance.supportFragmentManager.findFragmentByTag("CompliedDialog") }
        assertTrue(complyDate(901) != null)
        assertEquals(0, list.rows().size)
    }

    @Test
    fun scanRules() {
        ShadowBuild.setBrand("Zebra")
        val compliance = openCompliance()
        val scan = page(compliance, 1)
        // No action picked: the scanner is not opened.
        scan.findViewById<View>(R.id.scan_btn).performClick()
        assertEquals(compliance.getString(R.string.select_action), ShadowToast.getTextOfLatestToast())
        // peekNextStartedActivity is null when nothing was started, and that case passes the check
        // as well.
        assertNotEquals(ScannerActivity::class.java.name, shadowOf(run.app).peekNextStartedActivity()?.component?.className)
        // Ava's only open item is a lunch detention: nothing for another action.
        pickAction(scan, "After-school Detention")
        scanBadge(compliance, scan, "100201")
        // A student with no open item of the chosen action ends on the empty message.
        run.until { scan.findViewById<View>(R.id.empty_message).visibility == View.VISIBLE }
        // A comply that fails leaves the item open and says so.
        pickAction(scan, "Lunch Detention")
        scanBadge(compliance, scan, "100201")
        val list = scan.findViewById<RecyclerView>(R.id.main_recycler_view)
        val rows = run.await { list.rows().takeIf { it.isNotEmpty() } }
        // Stopping the server after the rows are bound makes only the comply call fail.
        run.server.stop()
        comply(rows[0])
        run.until { ShadowToast.getTextOfLatestToast() == "Error submitting the comply" }
        // After the failure the row is still listed and no comply dialog was added.
        assertEquals(1, list.rows().size)
        assertEquals(null, compliance.supportFragmentManager.findFragmentByTag("CompliedDialog"))
    }

    @Test
    fun listByDateRangeAndAction() {
        val compliance = openCompliance()
        val tab = page(compliance, 2)
        // With zero-based months this range runs from the 1st to the 30th of the ninth month.
        pickDate(tab, R.id.date_picker_from, 2024, 8, 1)
        pickDate(tab, R.id.date_picker_to, 2024, 8, 30)
        pickAction(tab, "Lunch Detention")
        val list = tab.findViewById<RecyclerView>(R.id.main_recycler_view)
        val rows = run.await { list.rows().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Ava Johnson" to "Lunch Detention"), rows.map { it.text(R.id.student_name) to it.text(R.id.comply_action) })
        comply(rows[0])
        // On this tab the dialog sits in a fragment's child manager, so each fragment is searched
        // until one holds it.
        val dialog = run.await { compliance.supportFragmentManager.fragments.firstNotNullOfOrNull {
            (it.childFragmentManager.findFragmentByTag("CompliedDialog") as ComplyDialog?)?.dialog } }
        val sent = run.await { complyDate(901) }
        // As on the search tab, the dialog shows the sent date in short form.
        assertEquals(DateUtils.formatShortDate(DateUtils.parseDate(sent, "yyyy-MM-dd HH:mm:ss")), dialog.findViewById<TextView>(R.id.date).text.toString())
        assertEquals(0, list.rows().size)
    }

    @Test
    fun aSingleDayListsThatDaysItems() {
        val tab = page(openCompliance(), 2)
        // The action is picked before the dates here, the reverse of listByDateRangeAndAction. A
        // range whose start and end fall on the same day still lists that day's item.
        pickAction(tab, "Lunch Detention")
        pickDate(tab, R.id.date_picker_from, 2024, 8, 5)
        pickDate(tab, R.id.date_picker_to, 2024, 8, 5)
        val list = tab.findViewById<RecyclerView>(R.id.main_recycler_view)
        assertEquals(listOf("Ava Johnson"), run.await { list.rows().takeIf { it.isNotEmpty() } }.map { it.text(R.id.student_name) })
    }

    @Test
    fun aRecreatedScreenKeepsItsTabsAndTheDateOfAnOpenPicker() {
        val controller = complianceController()
        // Opens the from-date picker on the list tab, then recreates the activity while the picker
        // is showing.
        page(controller.get(), 2).findViewById<View>(R.id.date_picker_from).performClick()
        run.idle()
        controller.recreate()
        run.idle()
        // The recreated activity rebuilds all three tabs.
        assertEquals(3, controller.get().findViewById<TabLayout>(R.id.tab_layout).tabCount)
        // The latest dialog after recreation is the restored picker. A date chosen there must
        // still reach the new tab's from field.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2024, 8, 5)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle()
        // Month index 8 shows as Sep, which bears out the zero-based months pickDate uses.
        assertEquals("Sep 5, 2024", page(controller.get(), 2).text(R.id.date_picker_from))
    }

    @Test
    fun rangeEndingBeforeStartIsRefused() {
        val compliance = openCompliance()
        val tab = page(compliance, 2)
        pickAction(tab, "Lunch Detention")
        pickDate(tab, R.id.date_picker_from, 2024, 8, 30)
        pickDate(tab, R.id.date_picker_to, 2024, 8, 5)
        // An end before the start is refused with the dates_validation toast.
        assertEquals(compliance.getString(R.string.dates_validation), ShadowToast.getTextOfLatestToast())
        // Moving the start back makes the range valid and loads it, up to its last day.
        pickDate(tab, R.id.date_picker_from, 2024, 8, 1)
        val list = tab.findViewById<RecyclerView>(R.id.main_recycler_view)
        // The check is that the corrected range loads at least one row, since await only returns
        // once the list is non-empty.
        run.await { list.rows().takeIf { it.isNotEmpty() } }
    }
}
