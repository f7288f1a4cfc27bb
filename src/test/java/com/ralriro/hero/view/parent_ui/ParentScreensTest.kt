/*
 * Robolectric tests of the parent's screens: the children's cards with the unread count over all
 * children, a child's home with its tabs and history, and the message centre with its child
 * filter. They also cover conversations (reading, sending, new threads, length and failure
 * handling), the input turned off when the network is down, and logout. Every activity the app
 * asks for is started through next, which passes its intent through a Parcel first. The tests read
 * and change run.server's Threads rows, whose TracMessages carry ReadBy lists. The message
 * presenter singleton is cleared before each test so no state is left from an earlier one.
 */
package com.ralriro.hero.view.parent_ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Parcel
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.andremion.counterfab.CounterFab
import com.ralriro.hero.AppRun
import com.ralriro.hero.text
import com.ralriro.hero.rows
import com.ralriro.hero.AppRun.Companion.PARENT
import com.ralriro.hero.AppRun.Companion.PARENT_PASSWORD
import com.ralriro.hero.HeroApplication
import com.ralriro.hero.R
import com.ralriro.hero.view.landing.LandingActivity
import com.ralriro.hero.view.parent_ui.presenter.PresenterSingleton
import com.ralriro.hero.view.student_ui.ActionDetailActivity
import com.ralriro.hero.view.student_ui.StudentActionsFragment
import com.ralriro.hero.view.student_ui.StudentRecognitionsFragment
import com.ralriro.hero.view.widget.CheckableLinearLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ParentScreensTest {
    @get:Rule
    val run = AppRun()

    /** The message view model lives as long as the process: each test is a fresh start of the app. */
    @Before
    fun clearMessages() = PresenterSingleton.getInstance().clear()

    /** Starts the activity the app asked for last, its intent copied through a Parcel as it is between processes. */
    private fun next(): Activity {
        // The intent is written and read back through a Parcel, so extras that cannot be parcelled
        // fail here as they would between processes.
        val parcel = Parcel.obtain()
        run.await { shadowOf(run.app).nextStartedActivity }.writeToParcel(parcel, 0)
        // Reading starts at the current position, which is the end after writing, so the parcel is
        // rewound to 0 first.
        parcel.setDataPosition(0)
        // Parcelable extras need the app's class loader to be rebuilt from the parcel.
        val intent = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(ParentActivity::class.java.classLoader) }
        parcel.recycle()
        return run.start(intent)
    }



    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).rows()

    /**
     * single fails when no thread, or more than one, has that id. The tests change the returned
     * row in place to set up the server's state.
     */
    private fun thread(id: Int) = run.server.rows("Threads").single { it["MessageThreadID"].asInt == id }
    /**
     * Flattens the TracMessages of every thread, finds the one message with that TracMessageID,
     * and gives its ReadBy entries as ints.
     */
    private fun readBy(message: Int) = run.server.rows("Threads").flatMap { it["TracMessages"].asJsonArray }
        .map { it.asJsonObject }.single { it["TracMessageID"].asInt == message }["ReadBy"].asJsonArray.map { it.asInt }

    /** Pat logs in; the home lists the children once the messages button counts their unread messages. */
    private fun home(): ParentActivity = (run.logIn(PARENT, PARENT_PASSWORD) as ParentActivity)
        .also { home -> run.until { home.findViewById<View>(R.id.message).isEnabled } }

    /**
     * Reads the CounterFab's field named "count" through ReflectionHelpers.
     */
    private fun ParentActivity.fabCount() = ReflectionHelpers.getField<Int>(findViewById<CounterFab>(R.id.message), "count")

    /** Taps a child's card; that child's home shows once the points are bound. */
    private fun ParentActivity.openChild(index: Int): Fragment {
        list(R.id.recycler_view)[index].performClick()
        // findViewById is typed nullable because tier_name may not exist yet; the wait ends once
        // it shows text.
        run.until { findViewById<TextView?>(R.id.tier_name)?.text?.isNotEmpty() == true }
        return supportFragmentManager.findFragmentByTag("StudentUIFragment")!!
    }

    /**
     * The single child fragment of type T; requireView throws if that fragment has no view yet.
     */
    private inline fun <reified T : Fragment> Fragment.tab(): View =
        childFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun ParentActivity.openMessages(): MessageActivity {
        findViewById<View>(R.id.message).performClick()
        return next() as MessageActivity
    }

    private fun MessageActivity.threads() = list(R.id.messages_recycler_view)
    private fun MessageActivity.childCards() =
        supportFragmentManager.findFragmentById(R.id.message_students_fragment)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view).rows()
    /**
     * One check state per child card, in card order.
     */
    private fun MessageActivity.checked() = childCards().map { it.findViewById<CheckableLinearLayout>(R.id.check_layout).isChecked }

    /** The input: the message rows carry the same id. */
    private fun ConversationActivity.input() = findViewById<View>(R.id.footer).findViewById<TextView>(R.id.message)

    private fun ConversationActivity.type(text: String) {
        input().text = text
        // Sets the input and taps send; whether anything is sent is up to the screen.
        findViewById<View>(R.id.send_button).performClick()
    }

    @Test
    fun childrenCardsAndTheUnreadCountOverAllChildren() {
        val home = home()
        val cards = home.list(R.id.recycler_view)
        assertEquals(listOf("Ava Johnson", "Liam Johnson"), cards.map { it.text(R.id.student_name) })
        assertEquals(listOf("Grade 7", "ID 100201"), listOf(cards[0].text(R.id.student_grade), cards[0].text(R.id.student_id)))
        assertEquals("Welcome, Pat Johnson", home.findViewById<TextView>(R.id.welcome).text.toString())
        assertEquals(3, home.fabCount()) // Ava 1, Liam 2
    }

    @Test
    fun aChildsHomeActionsRecognitionsAndHistoryAndAnActionOffersAMessage() {
        val home = home()
        val child = home.openChild(0)
        assertEquals("Bronze", home.findViewById<TextView>(R.id.tier_name).text.toString())
        // Once the child's home is bound, no loading dialog may remain.
        assertEquals(null, home.supportFragmentManager.findFragmentByTag("StudentLoadingDialog"))
        val recognitions = child.tab<StudentRecognitionsFragment>().findViewById<RecyclerView>(R.id.recycler_view)
        run.until { recognitions.rows().isNotEmpty() }
        val actions = child.tab<StudentActionsFragment>().findViewById<RecyclerView>(R.id.recycler_view)
        run.until { actions.rows().isNotEmpty() }
        assertEquals("Lunch Detention", actions.rows()[0].text(R.id.action_title))
        actions.rows()[0].performClick()
        val detail = next() as ActionDetailActivity
        // On the parent's detail screen, the student code is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.student_code).visibility)
        detail.findViewById<View>(R.id.message).performClick()
        val conversation = next() as ConversationActivity
        assertEquals("Maria Lopez", conversation.title)
        assertEquals(2, conversation.list(R.id.recycler_view).size)

        // The history opens from the home's menu; the table fills after run.idle and a wait.
        shadowOf(home).clickMenuItem(R.id.student_history)
        run.idle()
        val table = home.findViewById<TableLayout>(R.id.table)
        run.until { table.childCount > 0 }
        assertEquals("Helping Others", table.getChildAt(0).text(R.id.track))
    }

    @Test
    fun aRecreatedHomeListsTheChildrenAndStillOpensThem() {
        // A second ParentActivity built from the home's intent; setup takes it to resumed. The
        // cards lambda gives null until both cards are listed.
        val controller = Robolectric.buildActivity(ParentActivity::class.java, home().intent).setup()
        val cards = { controller.get().list(R.id.recycler_view).takeIf { it.size == 2 } }
        // Recreated while a picked child's loads are on the way.
        val io = TestScheduler()
        // Work subscribed on io while the handler is set goes to the TestScheduler and waits
        // there. The click's loads are therefore still pending when the activity is recreated. The
        // reset in finally restores the normal schedulers even if the click fails.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try { run.await(cards)[0].performClick(); controller.recreate() } finally { RxJavaPlugins.reset() }
        // Releases the held loads only after recreation. No loading dialog may then be left on the
        // recreated activity.
        io.triggerActions()
        run.await(cards)
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("StudentLoadingDialog"))
        controller.get().openChild(1)
        // The second card opens the second child, whose first name ends the toolbar title.
        assertTrue(controller.get().findViewById<Toolbar>(R.id.toolbar).title.endsWith(", Liam"))
    }

    @Test
    fun messageCentreListsThreadsNewestFirstAndFiltersByChild() {
        val messages = home().openMessages()
        assertEquals("Message center", messages.title)
        // Counts MessageStudentsFragment over top-level and nested fragments; exactly one means it
        // was not added twice.
        assertEquals(1, messages.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .count { it is MessageStudentsFragment })
        assertEquals(listOf("Liam Johnson", "Ava Johnson"), messages.threads().map { it.text(R.id.student_name) })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), messages.threads().map { it.findViewById<View>(R.id.indicator).visibility })
        // The cards' points show each child's unread count.
        assertEquals(listOf("1", "2"), messages.childCards().map { it.text(R.id.points) })
        messages.childCards()[0].performClick()
        run.idle()
        // Tapping a card filters the threads to that child and checks only that card. Tapping it
        // again clears both the filter and the check.
        assertEquals(listOf("Ava Johnson"), messages.threads().map { it.text(R.id.student_name) })
        assertEquals(listOf(true, false), messages.checked())
        messages.childCards()[0].performClick()
        run.idle()
        assertEquals(2, messages.threads().size)
        assertEquals(listOf(false, false), messages.checked())
    }

    @Test
    fun openingAConversationMarksItReadAndTheCountDrops() {
        val home = home()
        val messages = home.openMessages()
        // The second thread in the list, which is the older one since the list shows the newest
        // first.
        messages.threads()[1].performClick()
        val conversation = next() as ConversationActivity
        assertEquals(listOf("Can we talk about what happened in class?", "Of course, I am free after 3pm tomorrow."),
            conversation.list(R.id.recycler_view).map { (it as TextView).text.toString() })
        // The server's ReadBy for that message gains the reader 3 once the conversation is open.
        run.until { 3 in readBy(1102) }
        // The first card's count hides once its only unread message is read; the thread's
        // indicator hides too.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), messages.childCards().map { it.findViewById<View>(R.id.points).visibility })
        assertEquals(View.INVISIBLE, messages.threads()[1].findViewById<View>(R.id.indicator).visibility)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pausing and resuming the home brings the button's count down from 3 to 2.
        instrumentation.callActivityOnPause(home)
        instrumentation.callActivityOnResume(home)
        run.until { home.fabCount() == 2 }
    }

    @Test
    fun sendAMessageInAConversation() {
        val messages = home().openMessages()
        messages.threads()[1].performClick()
        val conversation = next() as ConversationActivity
        // Spaces around the text are trimmed before sending, and the input is emptied afterwards.
        conversation.type("  Thank you, see you then.  ")
        run.until { thread(1001)["TracMessages"].asJsonArray.size() == 3 && conversation.list(R.id.recycler_view).size == 3 }
        assertEquals("Thank you, see you then.", thread(1001)["TracMessages"].asJsonArray[2].asJsonObject["MessageText"].asString)
        assertEquals("Thank you, see you then.", (conversation.list(R.id.recycler_view).last() as TextView).text.toString())
        assertEquals(3, conversation.list(R.id.recycler_view).size)
        assertEquals("", conversation.input().text.toString())
    }

    @Test
    fun startANewThreadFromAnActionsDetail() {
        thread(1001).addProperty("TracEntryID", 801) // so that Ava's detention has no thread yet
        val home = home()
        val actions = home.openChild(0).tab<StudentActionsFragment>().findViewById<RecyclerView>(R.id.recycler_view)
        run.until { actions.rows().isNotEmpty() }
        actions.rows()[0].performClick()
        (next() as ActionDetailActivity).findViewById<View>(R.id.message).performClick()
        val conversation = next() as ConversationActivity
        assertEquals("School staff", conversation.title)
        assertEquals(0, conversation.list(R.id.recycler_view).size)
        conversation.type("Why the detention?")
        // A new thread appears on the server for the action's TracEntryID, 802, and belongs to the
        // child with StudentID 201.
        val created = run.await { run.server.rows("Threads").singleOrNull { it["TracEntryID"].asInt == 802 } }
        assertEquals(201, created["StudentID"].asInt)
        assertEquals("Why the detention?", created["TracMessages"].asJsonArray[0].asJsonObject["MessageText"].asString)
        run.until { conversation.list(R.id.recycler_view).size == 1 }
        // The next message goes into the thread just made.
        conversation.type("Thanks.")
        run.until { created["TracMessages"].asJsonArray.size() == 2 }
        // Still one thread for 802: the second message went into the thread just created.
        assertEquals(1, run.server.rows("Threads").count { it["TracEntryID"].asInt == 802 })
    }

    @Test
    fun aMessageOverTheLimitOrBlankIsNotSentAndAFailedSendIsReported() {
        val messages = home().openMessages()
        messages.threads()[1].performClick()
        val conversation = next() as ConversationActivity
        // 501 characters are refused with a toast; exactly 500 are sent, so the limit includes
        // 500.
        conversation.type("x".repeat(501))
        assertEquals("Messages can have at most 500 characters.", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // A blank message sends nothing and shows no toast, so the thread grows by the
        // 500-character message alone.
        conversation.type("   ")
        conversation.type("x".repeat(500))
        run.until { thread(1001)["TracMessages"].asJsonArray.size() == 3 && conversation.list(R.id.recycler_view).size == 3 }
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // A closed thread makes the send fail; the toast reports it and the list keeps its three
        // messages.
        thread(1001).addProperty("IsOpen", false)
        conversation.type("Hello?")
        run.until { ShadowToast.getTextOfLatestToast() == "The message could not be delivered." }
        assertEquals(3, conversation.list(R.id.recycler_view).size)
    }

    @Test
    fun offlineTheInputIsOff() {
        val messages = home().openMessages()
        messages.threads()[1].performClick()
        val conversation = next() as ConversationActivity
        val cm = run.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Sets both Wi-Fi and mobile to connected or disconnected. The broadcast and run.idle then
        // let the conversation react before the assertions.
        fun network(up: Boolean) {
            val state = if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
            for (type in listOf(ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE))
                shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true, up))
            run.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            run.idle()
        }
        network(false)
        assertFalse(conversation.input().isEnabled)
        assertFalse(conversation.findViewById<View>(R.id.send_button).isEnabled)
        network(true)
        assertTrue(conversation.input().isEnabled)
        assertTrue(conversation.findViewById<View>(R.id.send_button).isEnabled)
    }

    @Test
    fun logOutDeletesThePushRegistrationAndLoginReturns() {
        val home = home()
        run.until { HeroApplication.instance.sharedPref.notificationToken != null }
        assertEquals(1, run.server.rows("Devices").size)
        // Logout is the student_settings menu item. It deletes the device row on the server, opens
        // the landing screen with its login button and clears the stored user.
        shadowOf(home).clickMenuItem(R.id.student_settings)
        run.until { run.server.rows("Devices").isEmpty() }
        val landing = next()
        assertTrue(landing is LandingActivity)
        assertTrue(landing.findViewById<View>(R.id.login_btn) != null)
        assertEquals(null, HeroApplication.instance.sharedPref.user)
    }
}
