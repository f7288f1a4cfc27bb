/*
 * Checks the input rules for email and password, and the MD5 text form that the login and account
 * code uses. Each rule gets one or more accepted values and a list of rejected ones.
 */
package com.ralriro.hero.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the login and account screens check before anything is sent. */
@RunWith(RobolectricTestRunner::class)
class InputValidatorTest {

    @Test
    fun anEmailNeedsANameAnAtSignAndADomain() {
        assertTrue(InputValidator.isValidEmail("teacher@riverside.test"))
        // Rejected in turn: an empty string, no domain, no at sign, and a space in the name part.
        for (bad in listOf("", "teacher@", "teacher.riverside.test", "teacher @riverside.test")) {
            // The input is passed as the failure message, so a failing case names itself.
            assertFalse(bad, InputValidator.isValidEmail(bad))
        }
    }

    @Test
    fun aPasswordIsSixOrMoreLettersAndDigitsWithAtLeastOneOfEach() {
        assertTrue(InputValidator.isValidPassword("Teach123"))
        assertTrue(InputValidator.isValidPassword("abc123"))
        // Rejected: empty, five characters, letters only, digits only, a space, and a symbol that
        // is neither letter nor digit.
        for (bad in listOf("", "ab123", "abcdefg", "1234567", "Teach 123", "Teach12!")) {
            assertFalse(bad, InputValidator.isValidPassword(bad))
        }
    }

    @Test
    fun md5HexIsTheUppercaseDigestOfTheUtf8Text() {
        // The digest must come out as 32 uppercase hex characters.
        assertEquals("5F9706BFAF87B74CDA08AE7B830DC6D0", InputValidator.md5Hex("password"))
        // The accented letter is several bytes in UTF-8, so this case fails if the text is encoded
        // in another charset before hashing.
        assertEquals("91880042B720DE79545B28541B179122", InputValidator.md5Hex("Café1"))
    }
}
