/*
 * Unit tests for model rules. They cover how server behavior codes become BehaviorTypes and
 * priorities, and how UserType is chosen from the categories of a Gson-parsed User. They also
 * cover how initials are formed and how point counts are formatted.
 */
package com.ralriro.hero.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class ModelRulesTest {

    @Test
    fun serverBehaviorCodesMapToTypesAndPrioritiesToDisplayOrder() {
        assertEquals(listOf(BehaviorTypes.POSITIVE, BehaviorTypes.NEGATIVE, BehaviorTypes.NEUTRAL, BehaviorTypes.TARDY, BehaviorTypes.TARDY),
                listOf(1, 2, 3, 4, 9).map { BehaviorTypes.parseBehavior(it) })
        // Priority order differs from code order: 2 gives NEUTRAL and 4 gives NEGATIVE. 0, outside
        // 1 to 4, falls back to POSITIVE.
        assertEquals(listOf(BehaviorTypes.POSITIVE, BehaviorTypes.NEUTRAL, BehaviorTypes.TARDY, BehaviorTypes.NEGATIVE, BehaviorTypes.POSITIVE),
                listOf(1, 2, 3, 4, 0).map { BehaviorTypes.getBehaviorPriority(it) })
    }

    @Test
    fun theFirstUserCategoryTellsStudentsAndParentsFromOthers() {
        // The braces wrap the given fields, so an empty string parses as {} with no UserCategories
        // at all.
        fun type(categories: String) = UserType.parseUserType(Gson().fromJson("{$categories}", User::class.java))
        // Only the first category counts: 6 then 7 gives STUDENT, while 7 alone gives PARENT.
        assertEquals(UserType.STUDENT, type("\"UserCategories\":[{\"CategoryId\":6},{\"CategoryId\":7}]"))
        assertEquals(UserType.PARENT, type("\"UserCategories\":[{\"CategoryId\":7}]"))
        assertEquals(UserType.OTHER, type("\"UserCategories\":[{\"CategoryId\":2}]"))
        assertEquals(UserType.OTHER, type("\"UserCategories\":[]"))
        assertEquals(UserType.OTHER, type(""))
    }

    @Test
    fun initialsAreTheUppercaseFirstLetters() {
        // Lowercase input shows that the letters are uppercased.
        assertEquals("AK", Student(firstName = "alex", lastName = "kim").initials)
        assertEquals("AK", StudentName("alex", "kim").initials)
    }

    @Test
    fun pointsFromAThousandUpAreShownInThousands() {
        val locale = Locale.getDefault()
        // Pinned to US because the expected strings use a dot as the decimal separator. finally
        // restores the earlier default for later tests.
        Locale.setDefault(Locale.US)
        try {
            // Student shows nothing for null or negative counts and never a sign. Points keeps
            // negatives and adds + to positives, so 1234 becomes 1.2k or +1.2k.
            assertEquals(listOf("", "", "0", "999", "1.2k"), listOf(null, -3, 0, 999, 1234).map { Student(pointCount = it).formattedPoints() })
            assertEquals(listOf("", "-3", "0", "+5", "+1.2k"), listOf(null, -3, 0, 5, 1234).map { Points(null, null, it).formattedPoints() })
        } finally {
            Locale.setDefault(locale)
        }
    }
}
