/*
 * Checks the two shared state holders that every screen reads. SelectedBehaviourCodes starts with
 * no list, builds one as codes are added and empties that same list on clear. StudentStore hands
 * out the same student list however it is reached. Because both are single shared objects, the
 * selection is reset before each test.
 */
package com.ralriro.hero.state

import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.Student
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class SelectedBehaviourCodesTest {

    /**
     * Builds a code whose id and description both come from the argument, so two codes differ only
     * by that text.
     */
    private fun code(id: String) = BehaviourCode(1, id, "1", true, 1, 101, id, 2, 1, "", false, false, false, 0)

    /**
     * SelectedBehaviourCodes is one shared object, so without this reset a test would start with
     * the codes the previous test left.
     */
    @Before
    fun noSelection() {
        SelectedBehaviourCodes.behaviourCodes = null
    }

    @Test
    fun addAndRemoveMakeTheSelectionAndClearEmptiesItInPlace() {
        // With the list set to null, nothing is selected and the getter returns null rather than
        // an empty list.
        assertNull(SelectedBehaviourCodes.getBehaviourCodes())
        val tardy = code("TRD")
        val talking = code("TLK")
        SelectedBehaviourCodes.add(tardy)
        SelectedBehaviourCodes.add(talking)
        SelectedBehaviourCodes.remove(tardy)
        // Removing a code that is no longer held leaves the list as it is, so the result is still
        // the one remaining code.
        SelectedBehaviourCodes.remove(tardy)
        val held = SelectedBehaviourCodes.getBehaviourCodes()
        assertEquals(listOf(talking), held)
        SelectedBehaviourCodes.clear()
        // clear must empty the list it already holds, not swap in a new one, or screens holding
        // the old reference would keep stale codes.
        assertSame(held, SelectedBehaviourCodes.getBehaviourCodes())
        assertTrue(held!!.isEmpty())
    }

    @Test
    fun everyScreenSeesTheSameStores() {
        // getInstance() and the instance property must reach the same store, so a list taken
        // through one sees an add made through the other.
        val students = StudentStore.getInstance().students
        StudentStore.instance.students.add(Student(studentId = 1))
        assertEquals(1, students.size)
        StudentStore.instance.clear()
        assertSame(students, StudentStore.getInstance().students)
        assertTrue(students.isEmpty())
    }
}
