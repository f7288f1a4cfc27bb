/*
 * Checks that DateUtils parses and formats dates in the layouts the screens use, maps Windows time
 * zone names to IANA zones, and converts server times. Server times are read as New York
 * wall-clock time. Each format call takes the value returned by a parse call, so every pair of
 * parse and format is checked together.
 */
package com.ralriro.hero.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtilsTest {

    @Test
    fun parsedTextFormatsBackInEachLayoutTheScreensShow() {
        // parseDate returns a nullable value; formatMonthDay below needs it non-null, while the
        // other formatters accept it as is.
        val date = DateUtils.parseDate("2024-03-05 14:30:00", "yyyy-MM-dd HH:mm:ss")
        assertEquals("Mar 5, 2024", DateUtils.formatMediumDate(date))
        assertEquals("3/5/24", DateUtils.formatShortDate(date))
        assertEquals("March 5, 2024", DateUtils.formatLongDate(date))
        assertEquals("March 5", DateUtils.formatMonthDay(date!!))
        assertEquals("2:30 PM", DateUtils.formatTimeOfDay(date))
        // Reads the medium text back and writes it in the server pattern, so parseMediumDate and
        // formatMediumDate agree on one layout.
        assertEquals("2024-03-05", DateUtils.formatDateWithPattern(DateUtils.parseMediumDate("Mar 5, 2024"), "yyyy-MM-dd"))
    }

    @Test
    fun aWindowsZoneNameResolvesToItsFirstIanaZone() {
        // A Windows name can cover several IANA zones; these assertions fix which one is returned,
        // such as Harare rather than another zone with the same offset.
        assertEquals("America/Chicago", DateUtils.getTimeZoneForWindowsId("Central Standard Time").id)
        assertEquals("America/Los_Angeles", DateUtils.getTimeZoneForWindowsId("Pacific Standard Time").id)
        assertEquals("Africa/Harare", DateUtils.getTimeZoneForWindowsId("South Africa Standard Time").id)
    }

    @Test
    fun serverTimeIsNewYorkWallClockShownInTheSchoolZone() {
        // Winter noon in New York (UTC-5) is 17:00 UTC, which is 11:00 in Chicago (UTC-6). In
        // summer, noon at UTC-4 is 16:00 UTC, or 9:00 at UTC-7, and the abbreviation shows
        // daylight time.
        assertEquals("11:00 AM CST", DateUtils.formatTimeInZone("2024-01-15 12:00:00", "Central Standard Time"))
        assertEquals("9:00 AM PDT", DateUtils.formatTimeInZone("2024-07-15 12:00:00", "Pacific Standard Time"))
        val instant = DateUtils.parseDateInZone("2024-01-15 17:00:00", "UTC", "yyyy-MM-dd HH:mm:ss")!!
        // The instant is 17:00 UTC. Eastern standard time gives 12:00, and Pacific standard time
        // (UTC-8) gives 09:00.
        assertEquals("2024-01-15 12:00:00", DateUtils.formatEastern(instant))
        assertEquals("2024-01-15 09:00:00", DateUtils.formatDateTimeInZone(instant, "Pacific Standard Time"))
    }
}
