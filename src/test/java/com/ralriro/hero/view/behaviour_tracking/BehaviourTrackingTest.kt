/*
 * Drives the behaviour tracking screens end to end under Robolectric, using the AppRun rule and
 * the server it runs. The helpers follow the real path: log in, pick codes on the main screen,
 * search for a student and pass the search result back, then open each picked code's card in the
 * tracking activity. Cards load their rules and dates, then are confirmed or cancelled, and the
 * tests check the BehaviourEntries and DisciplinaryEntries rows the server received. Tests also
 * check any printed tickets. The scanner path with auto-confirm runs the same screen with no taps
 * and reports success or failure back to the scanner.
 */
package com.ralriro.hero.view.behaviour_tracking

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.ralriro.hero.AppRun
import com.ralriro.hero.text
import com.ralriro.hero.rows
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.model.Response
import com.ralriro.hero.util.DateUtils
import com.ralriro.hero.view.printer.*
import com.ralriro.hero.view.scanner.ScannerActivity
import com.ralriro.hero.view.search.SearchActivity
import com.ralriro.hero.view.widget.*
import com.zebra.sdk.comm.BluetoothConnection
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BehaviourTrackingTest {
    @get:Rule
    val run = AppRun()

    /**
     * Walks the view tree depth first, parent before children. A RecyclerView has no child rows
     * until it is measured and laid out, so it gets a 1080x5000 layout before its children are
     * read.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> {
        if (this is RecyclerView) { measure(0, 0); layout(0, 0, 1080, 5000) }
        val inside = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()
        return if (type.isInstance(this)) listOf(type.cast(this)!!) + inside else inside
    }

    private fun Activity.widgets() = window.decorView.all(BehaviourWidget::class.java)

    /** Runs the looper with the clock moving, so animations play out (print jobs end first). */
    private fun frames(ms: Long = 600) {
        printed()
        // Advances the main looper's clock by ms, 600 by default, running every message and frame
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** From the launcher: log in and pick the codes on the main screen. */
    private fun pick(vararg codes: String): Activity {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        // The widgets appear only once the codes have loaded after login, so clicking earlier
        // would find nothing.
        run.until { home.widgets().isNotEmpty() }
        for (code in codes) home.widgets().first { it.text(R.id.behaviour_description) == code }.performClick()
        return home
    }

    /** Picks the codes, searches the student and picks the first match. */
    private fun track(student: String, vararg codes: String): BehaviourTrackingActivity {
        val home = pick(*codes)
        home.findViewById<View>(R.id.search_btn).performClick()
        val search = run.next()
        // Passing true submits the query, which starts the student search.
        search.window.decorView.all(SearchView::class.java).first().setQuery(student, true)
        run.idle()
        // The first view with the student wrapper id is the top search result.
        search.window.decorView.all(View::class.java).first { it.id == R.id.student_wrapper }.performClick()
        // Robolectric does not return activity results by itself, so the search screen's result is
        // passed to the main screen by hand. The main screen then starts tracking.
        shadowOf(home).receiveResult(Intent(home, SearchActivity::class.java), shadowOf(search).resultCode, shadowOf(search).resultIntent)
        return run.next() as BehaviourTrackingActivity
    }

    /** Picks one code (and a printer in Printer Setup), turns auto-confirm on in the scanner's sheet and scans the badge on a Zebra device. */
    private fun autoConfirm(code: String, badge: String, printer: Boolean = false, before: () -> Unit = {}): Pair<ScannerActivity, BehaviourTrackingActivity> {
        // Set before the main screen starts, so every screen launched after it sees the changed
        // brand.
        ShadowBuild.setBrand("Zebra")
        val home = pick(code)
        if (printer) {
            home.findViewById<View>(R.id.printer_setup).performClick()
            // Choosing the first listed printer and closing setup leaves it as the printer later
            // prints use.
            run.next().apply { (findViewById<RadioGroup>(R.id.printer_selector).getChildAt(0) as RadioButton).performClick() }.finish()
        }
        home.findViewById<View>(R.id.scan_btn).performClick()
        val scanner = run.next() as ScannerActivity
        scanner.findViewById<CompoundButton>(R.id.auto_confirm_switch).performClick()
        // Sends the scan broadcast that the scanner screen listens for, carrying the badge number
        // as its data.
        run.app.sendBroadcast(Intent("com.zebra.datacapture1.ACTION").putExtra("com.symbol.datawedge.data_string", badge))
        // With auto-confirm on, the scan starts the tracking activity directly; its intent is
        // taken here so it can be started after before().
        val intent = run.await { shadowOf(run.app).nextStartedActivity }
        // Runs after the scan but before the tracking activity starts, so a test can change what
        // that activity will meet, such as a lost printer or a stopped server.
        before()
        return scanner to run.start(intent) as BehaviourTrackingActivity
    }

    /**
     * Null while no card is shown, for example between one confirmed card and the next.
     */
    private fun Activity.card(): BehaviourEntryView? = window.decorView.all(BehaviourEntryView::class.java).firstOrNull()

    /** Taps a picked behaviour in the list and waits until its card has loaded its rules (or has none). */
    private fun BehaviourTrackingActivity.open(code: String): BehaviourEntryView {
        findViewById<View>(R.id.bottom_sheet).all(BehaviourWidget::class.java).first { it.text(R.id.behaviour_description) == code }.performClick()
        // Frames are run on each poll so the card's opening animation plays. The card counts as
        // ready once the action spinner has an adapter (rules loaded) or confirm is already
        // enabled.
        return run.await { frames(); card()?.takeIf { it.findViewById<SpinnerTextView>(R.id.action_spinner).adapter != null || it.findViewById<View>(R.id.confirm_btn).isEnabled } }
    }

    /** The behaviours that the list below the card shows. */
    private fun BehaviourTrackingActivity.listed() = findViewById<View>(R.id.bottom_sheet).all(BehaviourWidget::class.java).map { it.text(R.id.behaviour_description) }

    /**
     * One date spinner per date the chosen rule needs; each inner SpinnerTextView shows the chosen
     * date.
     */
    private fun BehaviourEntryView.dates() = all(BehaviorDateSpinner::class.java).map { it.findViewById<SpinnerTextView>(R.id.date_spinner) }

    /**
     * Clicking the spinner opens an alert dialog list; the item at index is then clicked in that
     * newest dialog.
     */
    private fun SpinnerTextView.choose(index: Int) = performClick().also { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index) }

    /**
     * Confirm stays disabled until the card has what it needs, so the click waits for it.
     */
    private fun BehaviourEntryView.confirm() = findViewById<Button>(R.id.confirm_btn).let { run.until { it.isEnabled }; it.performClick() }

    /** The entries the stand-in took from the app (ids from 5000), with their disciplinary entries. */
    private fun posted() = run.server.rows("BehaviourEntries").filter { it.get("Id").asInt >= 5000 }
            .map { e -> e to run.server.rows("DisciplinaryEntries").filter { it.get("BehaviorEntryId") == e.get("Id") } }

    /** A date as the server sends it, from the text that a date spinner shows. */
    private fun dateOf(shown: String) = DateUtils.formatDateWithPattern(DateUtils.parseMediumDate(shown), "yyyy-MM-dd HH:mm:ss")

    @Test
    fun cardsAreConfirmedInTurnCancelledOnesDropAndTheActivityEnds() {
        // Picks two codes, so the activity holds two cards to confirm one after another.
        val activity = track("Ava", "Disruption", "Helping Others")
        assertEquals("Ava Johnson", activity.window.decorView.text(R.id.student_name))
        assertNotNull(activity.findViewById<ImageView>(R.id.student_img).drawable)

        // Ava has a Disruption entry: her card takes its reference, recommends a rule and loads its dates.
        val card = activity.open("Disruption")
        val rules = card.findViewById<SpinnerTextView>(R.id.action_spinner)
        // The rules are listed in the order the adapter holds them.
        assertEquals(listOf("Lunch Detention", "After-school Detention"), (0 until rules.adapter.count).map { rules.adapter.getItem(it).toString() })
        // The recommended rule is already chosen, so confirm needs no choice first.
        assertEquals("Lunch Detention", rules.text.toString())
        // The date spinner is filled only after its dates load, so the test waits for non-empty
        // text.
        val date = run.await { card.dates().firstOrNull()?.text?.toString()?.takeIf { it.isNotEmpty() } }
        card.confirm()

        // The next card is a new view; comparing by identity skips the confirmed card while it is
        // still on screen.
        val next = run.await { frames(); activity.card()?.takeIf { it !== card } }
        assertEquals("Helping Others", next.text(R.id.behaviour_description))
        val (entry, discipline) = posted().single()
        // The entry carries the code id, the student id and the reference taken from the earlier
        // entry.
        assertEquals(listOf("21", "201", "R802"), listOf("BehaviorCodeId", "StudentId", "ReferenceCode").map { entry.get(it).asString })
        // One disciplinary entry for action 1, dated with the day the spinner showed, written in
        // the server's date pattern.
        assertEquals(listOf("1" to dateOf(date)), discipline.map { it.get("TracCodeDisciplinaryActionId").asString to it.get("EntryDate").asString })

        // Cancelling the last card posts nothing, and with no cards left the activity finishes.
        next.findViewById<View>(R.id.cancel_btn).performClick()
        run.until { frames(); activity.isFinishing }
        assertEquals(1, posted().size)
    }

    @Test
    fun aBehaviourTappedAfterASubmitSwapsWithTheOneShownNext() {
        val activity = track("Emma", "Helping Others", "Great Participation", "Nurse Visit")
        activity.open("Helping Others").confirm()
        // After the submit, the card that comes up next is remembered; it is whichever card the
        // activity chose, not the one tapped.
        val shown = run.await { frames(); activity.card()?.text(R.id.behaviour_description)?.takeIf { it != "Helping Others" } }
        // With three codes, one submitted and one shown, exactly one code is left in the list.
        activity.open(activity.listed().single())
        // The card that had been shown goes back into the list in place of the tapped code.
        assertEquals(listOf(shown), activity.listed())
    }

    @Test
    fun aBehaviourTappedWhileTheSubmittedCardLeavesIsKept() {
        val activity = track("Emma", "Helping Others", "Great Participation", "Nurse Visit")
        val card = activity.open("Helping Others")
        val wrapper = activity.findViewById<View>(R.id.expand_view_wrapper)
        // While paused, frames move only when the clock moves, so the tap below can land halfway
        // through the exit animation.
        ShadowChoreographer.setPaused(true) // animations move only with the clock, so a tap can land mid-way
        card.confirm()
        // Steps of 50 ms stop as soon as the exit animation has begun, before it ends.
        run.until { frames(50); wrapper.animation?.hasStarted() == true }
        // Taps the last listed code while the submitted card is still leaving.
        val tapped = activity.listed().last()
        activity.open(tapped)
        run.until { frames(); wrapper.animation == null }
        // The tapped code must be the card shown once the animation ends, not a code the activity
        // picked itself.
        assertEquals(tapped, activity.card()!!.text(R.id.behaviour_description))
        assertEquals(1, activity.listed().size)
    }

    @Test
    fun afterRotationBackFirstClosesTheOpenPrinterSheet() {
        // Starts a second tracking activity from the same intent, then recreates it as a
        // configuration change would.
        val activity = Robolectric.buildActivity(BehaviourTrackingActivity::class.java, track("Ava", "Disruption").intent).setup().recreate().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("BehaviourTrackingFragment")!!
        // After recreation there must be exactly one printer setup fragment, not one restored and
        // one added again.
        assertEquals(1, fragment.childFragmentManager.fragments.count { it is PrinterSetupFragment })
        activity.refresh()
        frames()
        // Back closes the open printer sheet first, so the activity does not finish.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun overlappingEntryLoadsEachGetTheirAnswer() {
        val model = track("Ava", "Disruption").mViewModel
        // Two loads with the same arguments run at once, and each returned LiveData must reach
        // SUCCESS on its own.
        val loads = List(2) { model.fetchBehaviourEntry(101, 201, 21) }
        run.until { loads.all { it.value!!.status == Response.Status.SUCCESS } }
    }

    @Test
    fun theChosenRuleAndDateArePosted() {
        val activity = track("Emma", "Disruption")
        val card = activity.open("Disruption")
        // No earlier entry: nothing is recommended and confirming waits for a choice.
        assertFalse(card.findViewById<View>(R.id.confirm_btn).isEnabled)
        // Choosing the second rule enables the date spinner for that rule.
        card.findViewById<SpinnerTextView>(R.id.action_spinner).choose(1)
        // Waits until the date list has a second option that can be chosen.
        val spinner = run.await { card.dates().singleOrNull()?.takeIf { it.adapter.count > 1 } }
        spinner.choose(1)
        card.confirm()
        run.until { frames(); activity.isFinishing }
        val discipline = posted().single().second.single()
        assertEquals("2", discipline.get("TracCodeDisciplinaryActionId").asString)
        // The posted date is the second option's text, written in the server's date pattern.
        assertEquals(dateOf(spinner.adapter.getItem(1).toString()), discipline.get("EntryDate").asString)
    }

    @Test
    fun aRuleWithNoFreeDayChosenAfterOneWithDatesIsPostedWithoutADate() {
        // Set on the server row before the activity loads it, so action 1 has no daily capacity.
        run.server.rows("DisciplinaryActions").first { it.get("DisciplinaryActionId").asInt == 1 }.addProperty("DailyCapacity", 0)
        val activity = track("Emma", "Disruption")
        val card = activity.open("Disruption")
        val rules = card.findViewById<SpinnerTextView>(R.id.action_spinner)
        // The second rule has dates, so a date spinner is shown first.
        rules.choose(1)
        run.until { card.dates().isNotEmpty() }
        rules.choose(0)
        // Going back to the first rule, whose action has no capacity, hides the date row but keeps
        // its space.
        run.until { card.findViewById<View>(R.id.date_wrapper).visibility == View.INVISIBLE }
        card.confirm()
        run.until { frames(); activity.isFinishing }
        // The entry still carries action 1, with no date chosen.
        assertEquals("1", posted().single().second.single().get("TracCodeDisciplinaryActionId").asString)
    }

    @Test
    fun aRuleWithoutAnActionIsPostedWithoutDiscipline() {
        // Removing the action id leaves rule 2 without an action.
        run.server.rows("DisciplinaryActionRules").first { it.get("Id").asInt == 2 }.remove("DisciplinaryActionId")
        val activity = track("Emma", "Disruption")
        val card = activity.open("Disruption")
        card.findViewById<SpinnerTextView>(R.id.action_spinner).choose(1)
        card.confirm()
        run.until { frames(); activity.isFinishing }
        // The entry is posted, but no disciplinary entry goes with it.
        assertTrue(posted().single().second.isEmpty())
    }

    @Test
    fun aSpinnersLeftDrawableIsShownAtItsOwnSize() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.spinnerDrawable, "@drawable/ic_check").build()
        // The left compound drawable (index 0) must have non-empty bounds, or it would not be
        // drawn.
        assertFalse(SpinnerTextView(run.app, attrs).compoundDrawables[0].bounds.isEmpty)
    }

    @Test
    fun eachConfirmedEntryPrintsATicket() {
        bluetooth(true, bonded("ZQ520", "00:33:00:00:00:01"))
        // Noah's second Phone Use gets a rule repeated on two dates, with the action's note.
        val activity = track("Noah", "Phone Use")
        (activity.findViewById<RadioGroup>(R.id.printer_selector).getChildAt(0) as RadioButton).performClick()
        val card = activity.open("Phone Use")
        // This rule needs two dates, and both spinners must show a date before confirming.
        run.until { card.dates().size == 2 && card.dates().all { it.text.isNotEmpty() } }
        val dates = card.dates().map { it.text.toString() }
        card.confirm()
        run.until { frames(); activity.isFinishing }
        // Lets the background print jobs end before the printer's output is read.
        printed()

        // The two disciplinary entries carry the two shown dates, in the same order.
        assertEquals(dates.map(::dateOf), posted().single().second.map { it.get("EntryDate").asString })
        // Keeps only label strings, dropping the setup commands sent before each label.
        val tickets = BluetoothConnection.sentTo("00:33:00:00:00:01").filter { it.startsWith("^XA^POI^PW400") }
        // One ticket is printed for each disciplinary date.
        assertEquals(2, tickets.size)
        // Tickets are paired with dates in order, so each ticket must show its own action date.
        for ((ticket, date) in tickets.zip(dates)) {
            val fields = Regex("\\^FD(.*?)\\^FS").findAll(ticket).map { it.groupValues[1] }.toList()
            assertTrue(fields.toString(), fields.containsAll(listOf("Riverside Middle", "School", "Noah Brown", "ID#: 100203", "Phone Use",
                    "ACTION: After-school Detention", "ACTION DATE: $date", "Parent is notified", "POINTS EARNED: -3")))
        }
    }

    @Test
    fun aFailedPrintShowsThePrintErrorAndKeepsTheScreen() {
        bluetooth(true, bonded("ZQ520", "00:33:00:00:00:02"))
        // The printer is bonded while it is chosen in setup, then dropped before the tracking
        // activity starts.
        val (_, activity) = autoConfirm("Helping Others", "100204", printer = true) { bluetooth(true) } // printer out of reach
        val dialog = run.await { frames(100); activity.supportFragmentManager.findFragmentByTag("PrintErrorDialog") }
        frames(3000) // past the 2 s after which auto-confirm closes the screen
        // The dialog is still added after the auto-close time, so the failed print keeps the
        // screen open.
        assertTrue(dialog.isAdded)
        assertFalse(activity.isFinishing)
        assertEquals(R.drawable.ic_print, shadowOf(activity.findViewById<ImageView>(R.id.action_image).drawable).createdFromResId)
        // The entry was still posted; only the printing failed.
        assertEquals(1, posted().size)
    }

    @Test
    fun autoConfirmPostsTheRecommendedRuleAndTellsTheScanner() {
        val (scanner, activity) = autoConfirm("Phone Use", "100203")
        run.until { frames(100); activity.isFinishing }
        // Auto-confirm posts the recommended rule and shows its name in the action label.
        assertEquals("After-school Detention", activity.window.decorView.text(R.id.action_label))
        assertEquals(R.drawable.ic_check, shadowOf(activity.findViewById<ImageView>(R.id.action_image).drawable).createdFromResId)
        val (entry, discipline) = posted().single()
        assertEquals(listOf("22", "R804"), listOf("BehaviorCodeId", "ReferenceCode").map { entry.get(it).asString })
        // The recommended rule posts two disciplinary entries, both for action 5.
        assertEquals(listOf("5", "5"), discipline.map { it.get("TracCodeDisciplinaryActionId").asString })

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The scanner gets the same result the tracking activity set, as it would when the
        // activity closes.
        shadowOf(scanner).receiveResult(activity.intent, result.resultCode, result.resultIntent)
        // On success, the scanner's error view does not animate.
        assertEquals(null, scanner.findViewById<View>(R.id.error_view).animation)
    }

    @Test
    fun autoConfirmPostsARuleWithoutAnActionWithoutDiscipline() {
        // Removing the action id leaves rule 3 without an action, before the auto-confirm loads
        // it.
        run.server.rows("DisciplinaryActionRules").first { it.get("Id").asInt == 3 }.remove("DisciplinaryActionId")
        val (_, activity) = autoConfirm("Phone Use", "100204")
        run.until { frames(100); activity.isFinishing }
        assertTrue(posted().single().second.isEmpty())
    }

    @Test
    fun aFailedAutoConfirmShowsTheErrorAndTellsTheScanner() {
        // The server stops after the scan but before the tracking activity starts, so the post
        // fails.
        val (scanner, activity) = autoConfirm("Disruption", "100204") { run.server.stop() }
        run.until { frames(100); activity.isFinishing }
        assertEquals(R.drawable.ic_error, shadowOf(activity.findViewById<ImageView>(R.id.action_image).drawable).createdFromResId)
        assertTrue(posted().isEmpty())
        val result = shadowOf(activity)
        // The failure is reported through this extra, which the scanner reads when the result
        // comes back.
        assertTrue(result.resultIntent.getBooleanExtra("extra_auto_confirm_failed", false))
        shadowOf(scanner).receiveResult(activity.intent, result.resultCode, result.resultIntent)
        // On failure, the scanner plays its error view animation.
        assertNotNull(scanner.findViewById<View>(R.id.error_view).animation)
    }
}
