/*
 * Tests the groups screens opened from the drawer: listing, creating, renaming and deleting
 * groups, viewing and editing members, recording a behaviour for a whole group, and overlap and
 * load-failure cases. All these screens are fragments in one activity. Helpers wait until
 * groups.shown() is the expected fragment class before reading its list through the shared
 * classroom helpers. Outcomes are checked on screen and in the Groups and BehaviourEntries rows
 * held by run.server, which one test also edits to set up its case.
 */
package com.ralriro.hero.view.groups

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralriro.hero.AppRun
import com.ralriro.hero.R
import com.ralriro.hero.model.Response
import com.ralriro.hero.offline
import com.ralriro.hero.view.classroom.BehaviorConfirmationFragment
import com.ralriro.hero.view.classroom.click
import com.ralriro.hero.view.classroom.openFromDrawer
import com.ralriro.hero.view.classroom.rows
import com.ralriro.hero.view.classroom.screen
import com.ralriro.hero.view.classroom.shown
import com.ralriro.hero.view.classroom.shows
import com.ralriro.hero.view.classroom.text
import com.ralriro.hero.view.classroom.texts
import com.ralriro.hero.view.classroom.track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @get:Rule
    val run = AppRun()

    /**
     * Rows of the server's Groups table, read again on every call, so each check sees the current
     * state.
     */
    private fun groups() = run.server.rows("Groups")
    /**
     * Gives the StudentIds of the group with that CustomGroupId as ints, in stored order. first
     * throws if no group has the id.
     */
    private fun members(id: Int) = groups().first { it["CustomGroupId"].asInt == id }["StudentIds"].asJsonArray.map { it.asInt }

    /**
     * Reads the text of each bound row of the main list: the group name here, the student name
     * below.
     */
    private fun AppCompatActivity.names() = screen().texts(R.id.main_recycler_view, R.id.group_name)
    private fun AppCompatActivity.students() = screen().texts(R.id.main_recycler_view, R.id.student_name)

    private fun openGroups(): AppCompatActivity {
        val groups = run.openFromDrawer(R.id.groups)
        run.until { groups.names().isNotEmpty() }
        return groups
    }

    /**
     * Idles so the dialog is shown, presses its positive button, then idles again so the confirmed
     * action runs.
     */
    private fun confirm() {
        run.idle()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle()
    }

    private fun openMembers(groups: AppCompatActivity): List<String> {
        groups.screen().rows(R.id.main_recycler_view)[0].performClick()
        // Waits until the members fragment is shown and lists at least one student. This screen
        // shows first names only.
        return run.await { (groups.shown() as? GroupMembersFragment)?.let { groups.students().takeIf { it.isNotEmpty() } } }
    }

    /** Opens the screen that edits the members shown; gives the students it lists. */
    private fun openEditor(groups: AppCompatActivity): List<String> {
        // The same add_group menu item opens the member editor here. On the group list it opens
        // the add dialog that createGroup fills.
        shadowOf(groups).clickMenuItem(R.id.add_group)
        return run.await { (groups.shown() as? GroupStudentsFragment)?.let { groups.students() } }
    }

    /** Opens Robotics Club's members, then the screen that edits them. */
    private fun openMemberEditor(groups: AppCompatActivity): List<String> {
        // Row 0 is Robotics Club, the only group at the start.
        openMembers(groups)
        return openEditor(groups)
    }

    /** Names a new group in the list's add dialog and saves it. */
    private fun createGroup(groups: AppCompatActivity, name: String) {
        shadowOf(groups).clickMenuItem(R.id.add_group)
        // The name is typed straight into group_text and saved with secondary_btn.
        groups.screen().findViewById<TextView>(R.id.group_text).text = name
        groups.screen().click(R.id.secondary_btn)
    }

    @Test
    fun groupsAreListed() {
        val groups = openGroups()
        assertEquals(listOf("Robotics Club"), groups.names())
        assertEquals("My groups", groups.title)
    }

    @Test
    fun createAGroupButNotWithoutAName() {
        val groups = openGroups()
        shadowOf(groups).clickMenuItem(R.id.add_group)
        // Saving with an empty name sets an error on the field and adds no row.
        groups.screen().click(R.id.secondary_btn)
        assertEquals("Please enter a group name.", groups.screen().findViewById<TextView>(R.id.group_text).error)
        assertEquals(1, groups().size)

        groups.screen().findViewById<TextView>(R.id.group_text).text = "Chess Team"
        groups.screen().click(R.id.secondary_btn)
        run.until { groups.names() == listOf("Robotics Club", "Chess Team") }
        assertEquals("Group Chess Team created.", groups.screen().text(R.id.success_text))
        // The new row carries the typed name, and its UserId read as a string is "1".
        assertEquals(listOf("Chess Team", "1"), groups().last().let { listOf(it["Name"].asString, it["UserId"].asString) })
    }

    @Test
    fun aTeacherWithNoGroupsSeesTheFirstOneCreated() {
        // Moving the only group to UserId 9 before the screen opens makes the list start on its
        // empty message.
        groups()[0].addProperty("UserId", 9)
        val groups = run.openFromDrawer(R.id.groups)
        run.until { groups.screen().shows(R.id.empty_message) }
        createGroup(groups, "Chess Team")
        run.until { groups.names() == listOf("Chess Team") }
    }

    @Test
    fun overlappingLoadsEachGetTheirOwnOutcome() {
        val model = (openGroups().shown() as GroupsFragment).mViewModel
        // Four loads start before any finishes, in two pairs with the same arguments. Each must
        // leave LOADING on its own.
        val calls = listOf(model.getCustomGroups(1), model.getCustomGroups(1), model.getGroupStudents(401), model.getGroupStudents(401))
        run.until { calls.all { it.value!!.status != Response.Status.LOADING } }
    }

    @Test
    fun renameAGroup() {
        val groups = openGroups()
        // more_btn opens the edit form with group_text already holding the current name.
        groups.screen().rows(R.id.main_recycler_view)[0].findViewById<View>(R.id.more_btn).performClick()
        val name = groups.screen().findViewById<TextView>(R.id.group_text)
        assertEquals("Robotics Club", name.text.toString())
        name.text = "Robotics Team"
        groups.screen().click(R.id.secondary_btn)
        // The rename is checked on the server row first, then in the list.
        run.until { groups()[0]["Name"].asString == "Robotics Team" }
        run.until { groups.names() == listOf("Robotics Team") }
    }

    @Test
    fun deleteAGroupAfterTheConfirmDialog() {
        val groups = openGroups()
        groups.screen().rows(R.id.main_recycler_view)[0].findViewById<View>(R.id.more_btn).performClick()
        // primary_btn only asks to delete; nothing is removed until the dialog is confirmed.
        groups.screen().click(R.id.primary_btn)
        run.idle()
        assertEquals(1, groups().size)
        confirm()
        run.until { groups().isEmpty() && groups.names().isEmpty() }
        assertEquals("Group Robotics Club deleted.", groups.screen().text(R.id.success_text))
    }

    @Test
    fun trackTheMembersOfAGroup() {
        val groups = openGroups()
        assertEquals(listOf("Liam", "Noah"), openMembers(groups))
        assertEquals("Robotics Club", groups.supportActionBar!!.title)
        // Counts the entries first, so the checks below look only at those this tracking adds.
        val before = run.server.rows("BehaviourEntries").size
        groups.screen().rows(R.id.main_recycler_view)[0].performClick()
        // Tapping the first member and tracking behaviour 0 records one entry per member, two in
        // all.
        run.track(groups, 0)
        run.until { run.server.rows("BehaviourEntries").size == before + 2 }
        // The ids are compared as a set because the two entries may be stored in either order.
        assertEquals(setOf("202", "203"), run.server.rows("BehaviourEntries").takeLast(2).map { it["StudentId"].asString }.toSet())
        run.until { groups.screen().text(R.id.student_name_banner) == "2 students" }
        assertEquals("Helping Others recorded", groups.screen().text(R.id.behavior_name_banner))
    }

    @Test
    fun backLeavesTheConfirmationAtOnce() {
        val groups = openGroups()
        openMembers(groups)
        groups.screen().rows(R.id.main_recycler_view)[0].performClick()
        // Opens the bottom sheet and picks the first behaviour, which leads to the confirmation
        // fragment.
        groups.screen().click(R.id.bottom_sheet_header)
        shadowOf(groups.screen().findViewById<ListView>(R.id.listview)).performItemClick(0)
        run.until { groups.shown() is BehaviorConfirmationFragment }
        // A single back press goes straight to the members screen.
        groups.onBackPressed()
        run.until { groups.shown() is GroupMembersFragment }
    }

    @Test
    fun removeMembersAfterTheConfirmDialog() {
        val groups = openGroups()
        // The editor lists full names, unlike the members screen.
        assertEquals(listOf("Liam Johnson", "Noah Brown"), openMemberEditor(groups))
        groups.screen().rows(R.id.main_recycler_view)[0].performClick()
        // Selecting a row makes remove_btn appear.
        assertTrue(groups.screen().shows(R.id.remove_btn))
        groups.screen().click(R.id.remove_btn)
        run.idle()
        // Until the dialog is confirmed the server still holds both ids.
        assertEquals(listOf(202, 203), members(401))
        confirm()
        run.until { members(401) == listOf(203) }
        run.until { groups.students() == listOf("Noah Brown") }
        // The subtitle follows the new member count.
        assertEquals("1 students", groups.supportActionBar!!.subtitle)
    }

    @Test
    fun aGroupWhoseMembersFailToLoadEditsNoneOfTheGroupSeenBefore() {
        val groups = openGroups()
        // Chess Team becomes row 1, after Robotics Club.
        createGroup(groups, "Chess Team")
        run.until { groups.names().size == 2 }
        // Robotics Club's members are loaded once and left, so there is an earlier members list
        // that must not leak.
        openMembers(groups)
        groups.onBackPressed()
        run.until { groups.shown() is GroupsFragment && groups.names().size == 2 }
        offline {
            // Chess Team's members are opened offline, so their load fails and the retry button
            // shows.
            groups.screen().rows(R.id.main_recycler_view)[1].performClick()
            run.until { groups.shown() is GroupMembersFragment && groups.screen().shows(R.id.button_retry) }
        }
        // The editor then lists nobody rather than Robotics Club's members from before.
        assertEquals(emptyList<String>(), openEditor(groups))
    }

    @Test
    fun addAStudentFoundBySearch() {
        val groups = openGroups()
        openMemberEditor(groups)
        shadowOf(groups).clickMenuItem(R.id.add_group)
        run.until { groups.shown() is AddStudentFragment }
        // Typing "emma" in lower case still finds Emma Davis.
        groups.screen().findViewById<TextView>(R.id.search).text = "emma"
        val found = groups.screen().rows(R.id.student_list)
        assertEquals(listOf("Emma Davis"), found.map { it.findViewById<TextView>(R.id.student_name).text.toString() })
        found[0].findViewById<View>(R.id.action_view).performClick()
        // The new id is appended after the existing ones on the server.
        run.until { members(401) == listOf(202, 203, 204) }
        // The added student's row now reads In group.
        run.until { groups.screen().texts(R.id.student_list, R.id.icon_text) == listOf("In group") }
        groups.onBackPressed()
        run.until { groups.shown() is GroupStudentsFragment }
        // Back in the editor, Emma is listed last, in the group's stored order.
        assertEquals(listOf("Liam Johnson", "Noah Brown", "Emma Davis"), groups.students())
        groups.onBackPressed()
        run.until { groups.shown() is GroupMembersFragment }
        // The members screen lists names alphabetically, so Emma comes first. await waits for the
        // reload to bring all three.
        assertEquals(listOf("Emma", "Liam", "Noah"), run.await { groups.students().takeIf { it.size == 3 } })
    }
}
