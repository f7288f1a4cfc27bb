package com.ralriro.hero.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DateUtils2Test {

    @Test
    fun parsedTextFormatsBackInEachLayoutTheScreensShow() {
        val date = DateUtils2.parseDate("2024-03-05 14:30:00", "yyyy-MM-dd HH:mm:ss")
        assertEquals("Mar 5, 2024", DateUtils2.formatMediumDate(date))
        assertEquals("3/5/24", DateUtils2.formatShortDate(date))
        assertEquals("March 5, 2024", DateUtils2.formatLongDate(date))
        assertEquals("March 5", DateUtils2.formatMonthDay(date!!))
        assertEquals("2:30 PM", DateUtils2.formatTimeOfDay(date))
        assertEquals("2024-03-05", DateUtils2.formatDateWithPattern(DateUtils2.parseMediumDate("Mar 5, 2024"), "yyyy-MM-dd"))
    }

    @Test
    fun aWindowsZoneNameResolvesToItsFirstIanaZone() {
        assertEquals("America/Chicago", DateUtils2.getTimeZoneForWindowsId("Central Standard Time").id)
        assertEquals("America/Los_Angeles", DateUtils2.getTimeZoneForWindowsId("Pacific Standard Time").id)
        assertEquals("Africa/Harare", DateUtils2.getTimeZoneForWindowsId("South Africa Standard Time").id)
    }

    @Test
    fun serverTimeIsNewYorkWallClockShownInTheSchoolZone() {
        assertEquals("11:00 AM CST", DateUtils2.formatTimeInZone("2024-01-15 12:00:00", "Central Standard Time"))
        assertEquals("9:00 AM PDT", DateUtils2.formatTimeInZone("2024-07-15 12:00:00", "Pacific Standard Time"))
        val instant = DateUtils2.parseDateInZone("2024-01-15 17:00:00", "UTC", "yyyy-MM-dd HH:mm:ss")!!
        assertEquals("2024-01-15 12:00:00", DateUtils2.formatEastern(instant))
        assertEquals("2024-01-15 09:00:00", DateUtils2.formatDateTimeInZone(instant, "Pacific Standard Time"))
    }
}
