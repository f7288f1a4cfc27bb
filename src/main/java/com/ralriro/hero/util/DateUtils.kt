/*
 * Converts between the server's "yyyy-MM-dd HH:mm:ss" strings, Date instants and display text.
 * Server strings are read as New York wall-clock time. A school's zone arrives as a Windows zone
 * name, which getTimeZoneForWindowsId resolves through the table before the instant is rendered
 * there. Methods without an explicit zone use the device's default zone. formatSchoolTime and
 * convertTimeZone rely on this: they write school wall-clock text and read it back in that default
 * zone, which keeps the displayed time even though the instant moves. All output is in Locale.US.
 */
package com.ralriro.hero.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Each call builds its own SimpleDateFormat, because that class keeps mutable state and must not
 * be shared across threads.
 */
object DateUtils {

    /**
     * Keys are IANA zone ids and values are Windows zone names. Several keys can share one value,
     * and lookups take the first matching key in this order. So keep the preferred zone earliest.
     */
    private val ianaToWindowsZones: Map<String, String> = mapOf(
        "Africa/Bangui" to "W. Central Africa Standard Time",
        "Africa/Cairo" to "Egypt Standard Time",
        "Africa/Casablanca" to "Morocco Standard Time",
        "Africa/Harare" to "South Africa Standard Time",
        "Africa/Johannesburg" to "South Africa Standard Time",
        "Africa/Lagos" to "W. Central Africa Standard Time",
        "Africa/Monrovia" to "Greenwich Standard Time",
        "Africa/Nairobi" to "E. Africa Standard Time",
        "Africa/Windhoek" to "Namibia Standard Time",
        "America/Anchorage" to "Alaskan Standard Time",
        "America/Argentina/San_Juan" to "Argentina Standard Time",
        "America/Asuncion" to "Paraguay Standard Time",
        "America/Bahia" to "Bahia Standard Time",
        "America/Bogota" to "SA Pacific Standard Time",
        "America/Buenos_Aires" to "Argentina Standard Time",
        "America/Caracas" to "Venezuela Standard Time",
        "America/Cayenne" to "SA Eastern Standard Time",
        "America/Chicago" to "Central Standard Time",
        "America/Chihuahua" to "Mountain Standard Time (Mexico)",
        "America/Cuiaba" to "Central Brazilian Standard Time",
        "America/Denver" to "Mountain Standard Time",
        "America/Fortaleza" to "SA Eastern Standard Time",
        "America/Godthab" to "Greenland Standard Time",
        "America/Guatemala" to "Central America Standard Time",
        "America/Halifax" to "Atlantic Standard Time",
        "America/Indianapolis" to "US Eastern Standard Time",
        "America/Indiana/Indianapolis" to "US Eastern Standard Time",
        "America/La_Paz" to "SA Western Standard Time",
        "America/Los_Angeles" to "Pacific Standard Time",
        "America/Mexico_City" to "Mexico Standard Time",
        "America/Montevideo" to "Montevideo Standard Time",
        "America/New_York" to "Eastern Standard Time",
        "America/Noronha" to "UTC-02",
        "America/Phoenix" to "US Mountain Standard Time",
        "America/Regina" to "Canada Central Standard Time",
        "America/Santa_Isabel" to "Pacific Standard Time (Mexico)",
        "America/Santiago" to "Pacific SA Standard Time",
        "America/Sao_Paulo" to "E. South America Standard Time",
        "America/St_Johns" to "Newfoundland Standard Time",
        "America/Tijuana" to "Pacific Standard Time",
        "Antarctica/McMurdo" to "New Zealand Standard Time",
        "Atlantic/South_Georgia" to "UTC-02",
        "Asia/Almaty" to "Central Asia Standard Time",
        "Asia/Amman" to "Jordan Standard Time",
        "Asia/Baghdad" to "Arabic Standard Time",
        "Asia/Baku" to "Azerbaijan Standard Time",
        "Asia/Bangkok" to "SE Asia Standard Time",
        "Asia/Beirut" to "Middle East Standard Time",
        "Asia/Calcutta" to "India Standard Time",
        "Asia/Colombo" to "Sri Lanka Standard Time",
        "Asia/Damascus" to "Syria Standard Time",
        "Asia/Dhaka" to "Bangladesh Standard Time",
        "Asia/Dubai" to "Arabian Standard Time",
        "Asia/Irkutsk" to "North Asia East Standard Time",
        "Asia/Jerusalem" to "Israel Standard Time",
        "Asia/Kabul" to "Afghanistan Standard Time",
        "Asia/Kamchatka" to "Kamchatka Standard Time",
        "Asia/Karachi" to "Pakistan Standard Time",
        "Asia/Katmandu" to "Nepal Standard Time",
        "Asia/Kolkata" to "India Standard Time",
        "Asia/Krasnoyarsk" to "North Asia Standard Time",
        "Asia/Kuala_Lumpur" to "Singapore Standard Time",
        "Asia/Kuwait" to "Arab Standard Time",
        "Asia/Magadan" to "Magadan Standard Time",
        "Asia/Muscat" to "Arabian Standard Time",
        "Asia/Novosibirsk" to "N. Central Asia Standard Time",
        "Asia/Oral" to "West Asia Standard Time",
        "Asia/Rangoon" to "Myanmar Standard Time",
        "Asia/Riyadh" to "Arab Standard Time",
        "Asia/Seoul" to "Korea Standard Time",
        "Asia/Shanghai" to "China Standard Time",
        "Asia/Singapore" to "Singapore Standard Time",
        "Asia/Taipei" to "Taipei Standard Time",
        "Asia/Tashkent" to "West Asia Standard Time",
        "Asia/Tbilisi" to "Georgian Standard Time",
        "Asia/Tehran" to "Iran Standard Time",
        "Asia/Tokyo" to "Tokyo Standard Time",
        "Asia/Ulaanbaatar" to "Ulaanbaatar Standard Time",
        "Asia/Vladivostok" to "Vladivostok Standard Time",
        "Asia/Yakutsk" to "Yakutsk Standard Time",
        "Asia/Yekaterinburg" to "Ekaterinburg Standard Time",
        "Asia/Yerevan" to "Armenian Standard Time",
        "Atlantic/Azores" to "Azores Standard Time",
        "Atlantic/Cape_Verde" to "Cape Verde Standard Time",
        "Atlantic/Reykjavik" to "Greenwich Standard Time",
        "Australia/Adelaide" to "Cen. Australia Standard Time",
        "Australia/Brisbane" to "E. Australia Standard Time",
        "Australia/Darwin" to "AUS Central Standard Time",
        "Australia/Hobart" to "Tasmania Standard Time",
        "Australia/Perth" to "W. Australia Standard Time",
        "Australia/Sydney" to "AUS Eastern Standard Time",
        "Etc/GMT" to "UTC",
        "Etc/GMT+11" to "UTC-11",
        "Etc/GMT+12" to "Dateline Standard Time",
        "Etc/GMT+2" to "UTC-02",
        "Etc/GMT-12" to "UTC+12",
        "Europe/Amsterdam" to "W. Europe Standard Time",
        "Europe/Athens" to "GTB Standard Time",
        "Europe/Belgrade" to "Central Europe Standard Time",
        "Europe/Berlin" to "W. Europe Standard Time",
        "Europe/Brussels" to "Romance Standard Time",
        "Europe/Budapest" to "Central Europe Standard Time",
        "Europe/Dublin" to "GMT Standard Time",
        "Europe/Helsinki" to "FLE Standard Time",
        "Europe/Istanbul" to "GTB Standard Time",
        "Europe/Kiev" to "FLE Standard Time",
        "Europe/London" to "GMT Standard Time",
        "Europe/Minsk" to "E. Europe Standard Time",
        "Europe/Moscow" to "Russian Standard Time",
        "Europe/Warsaw" to "Central European Standard Time",
        "Indian/Mauritius" to "Mauritius Standard Time",
        "Pacific/Apia" to "Samoa Standard Time",
        "Pacific/Auckland" to "New Zealand Standard Time",
        "Pacific/Fiji" to "Fiji Standard Time",
        "Pacific/Guadalcanal" to "Central Pacific Standard Time",
        "Pacific/Guam" to "West Pacific Standard Time",
        "Pacific/Honolulu" to "Hawaiian Standard Time",
        "Pacific/Pago_Pago" to "UTC-11",
        "Pacific/Port_Moresby" to "West Pacific Standard Time",
        "Pacific/Tongatapu" to "Tonga Standard Time")

    // Private helper to convert from Eastern (used internally)
    private fun convertFromEastern(date: String?, schoolTimeZone: String): String? {
        // Server strings are wall-clock times in New York. The instant is re-rendered in the
        // school's zone, e.g. 12:00:00 Eastern becomes 11:00:00 for "Central Standard Time".
        if (date == null) {
            return null
        }
        // Text that does not start with this layout makes parse throw ParseException out of this
        // method; any text after the seconds is ignored.
        val easternFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // The New York zone switches between standard and daylight time by date, so 12:00:00 is
        // 17:00 UTC in January and 16:00 UTC in July.
        easternFormat.timeZone = TimeZone.getTimeZone("America/New_York")
        val dateObject = easternFormat.parse(date)

        // Throws when schoolTimeZone is not a value in the table.
        val timeZone = getTimeZoneForWindowsId(schoolTimeZone)
        val schoolFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // Etc/GMT+N ids count westward, so "UTC-11" resolves to Etc/GMT+11, eleven hours behind
        // UTC.
        schoolFormat.timeZone = timeZone

        // The output uses the same layout as the input, so formatSchoolTime can hand it straight
        // to formatTimeString.
        return schoolFormat.format(dateObject!!)
    }

    /**
     * Format a Date to Eastern Timezone
     */
    fun formatEastern(date: Date): String {
        // Inverse of the New York parse in convertFromEastern and formatTimeInZone: an instant at
        // 17:00 UTC in January prints with the time 12:00:00.
        val mediumFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        mediumFormat.timeZone = TimeZone.getTimeZone("America/New_York")
        return mediumFormat.format(date)
    }

    /**
     * Get a TimeZone for a Windows ID
     */
    fun getTimeZoneForWindowsId(windowsTimeZoneId: String): TimeZone {
        // Reverse lookup that scans the whole table. The result is the first IANA id in
        // declaration order, e.g. "Pacific Standard Time" resolves to America/Los_Angeles rather
        // than America/Tijuana.
        val filteredMap = ianaToWindowsZones
            .filter { it.value == windowsTimeZoneId }
        // A Windows name with no entry leaves the map empty, and elementAt(0) then throws
        // IndexOutOfBoundsException.
        return TimeZone.getTimeZone(filteredMap.keys.elementAt(0))
    }

    /**
     * Format Time in Zone
     */
    fun formatTimeInZone(date: String, schoolTimeZone: String): String {
        // The input is read as New York time, then shown in the school zone with its abbreviation,
        // e.g. "11:00 AM CST".
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("America/New_York")
        // Same New York parse as convertFromEastern, so the same daylight-time rule applies.
        val datetime = simpleDateFormat.parse(date)

        // A shared name resolves to the first key in the table: "UTC-02" gives America/Noronha
        // rather than Etc/GMT+2, and "New Zealand Standard Time" gives Antarctica/McMurdo.
        val timeZone = getTimeZoneForWindowsId(schoolTimeZone)
        // z prints the zone's short name for that date, so the same school shows CST in winter and
        // CDT in summer.
        val timeOnlyFormat = SimpleDateFormat("h:mm a z", Locale.US)
        timeOnlyFormat.timeZone = timeZone
        // h runs from 1 to 12 with no leading zero and a adds AM or PM, so a school-zone time of
        // 13:05 prints as "1:05 PM CST" in winter.
        val resultingTime = timeOnlyFormat.format(datetime!!)
        return resultingTime
    }

    /**
     * Parse Date
     */
    fun parseDate(
        date: String?,
        format: String
    ): Date? {
        if (date == null) {
            return null
        }
        // Without a zone set, the text is read in the device's default zone.
        val dateFormat = SimpleDateFormat(format, Locale.US)
        // An invalid pattern throws IllegalArgumentException when the formatter is built, and text
        // that does not match it throws ParseException.
        return dateFormat.parse(date)
    }

    /**
     * Format Month Day
     */
    fun formatMonthDay(date: Date): String {
        // MMMM is the full English month name and d is the day without padding, both taken in the
        // default zone.
        val result = SimpleDateFormat("MMMM d", Locale.US).format(date)
        return result
    }

    /**
     * Format School Time
     */
    fun formatSchoolTime(
        date: String?,
        schoolTimeZone: String
    ): String? {
        // The school-zone string is re-parsed and formatted in the same default zone, so its
        // wall-clock time survives, e.g. "2:30 PM".
        if (date == null) {
            return null
        }
        // The string goes from New York text to school wall-clock text to "h:mm a". A Windows name
        // missing from the table throws from getTimeZoneForWindowsId along the way.
        return formatTimeString(convertFromEastern(date, schoolTimeZone!!))
    }

    /**
     * Parse a Medium Date
     */
    fun parseMediumDate(textDate: String): Date {
        // MEDIUM in Locale.US is the abbreviated month, the day, a comma and the full year; text
        // in any other layout throws ParseException.
        val df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US)
        // DateFormat.parse throws ParseException on bad input rather than returning null. The !!
        // only narrows the type.
        return df.parse(textDate)!!
    }

    /**
     * Parse a Date and Time
     */
    fun parseDateTime(dateTime: String): Date? {
        // Parsed in the device's default zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // formatTimeString and convertTimeZone read their intermediate text through here, so both
        // depend on the default zone staying the same between format and parse.
        return dateFormat.parse(dateTime)
    }

    /**
     * Parse Date in Zone
     */
    fun parseDateInZone(
        date: String,
        timezoneId: String,
        dateFormat: String): Date? {
        // Unlike parseDate, the text is read in the given IANA zone rather than the device's.
        val format = SimpleDateFormat(dateFormat, Locale.US)
        // An unknown id makes TimeZone.getTimeZone fall back to GMT rather than fail.
        format.timeZone = TimeZone.getTimeZone(timezoneId)
        return format.parse(date)
    }

    /**
     * This method and the two date formatters after it return null for a null Date and otherwise
     * format in the default zone.
     */
    fun formatMediumDate(date: Date?): String? {
        if (date == null) {
            return null
        }
        // Gives the abbreviated month, the day and the full year, which is the form
        // parseMediumDate reads back.
        val df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US)
        return df.format(date)
    }

    fun formatShortDate(date: Date?): String? {
        if (date == null) {
            return null
        }
        // SHORT in Locale.US is numeric month/day/two-digit year.
        val df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US)
        return df.format(date)
    }

    fun formatLongDate(date: Date?): String? {
        if (date == null) {
            return null
        }
        // LONG in Locale.US spells out the month in full.
        val df = DateFormat.getDateInstance(DateFormat.LONG, Locale.US)
        return df.format(date)
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". Parsing and formatting both use the default zone, so only the
     * layout changes, e.g. "2:30 PM".
     */
    fun formatTimeString(dateTime: String?): String? {
        if (dateTime == null) {
            return null
        }
        // A string not in "yyyy-MM-dd HH:mm:ss" makes parseDateTime throw ParseException, which
        // reaches the caller.
        val date = parseDateTime(dateTime)
        val sdf = SimpleDateFormat("h:mm a", Locale.US)
        // Unlike formatTimeInZone, no zone name is appended.
        return sdf.format(date!!)
    }

    /**
     * Uses the same "h:mm a" layout as formatTimeString, but reads the time from the Date directly
     * in the default zone.
     */
    fun formatTimeOfDay(date: Date?): String? {
        return if (date == null) {
            null
        } else SimpleDateFormat("h:mm a", Locale.US).format(date)
    }

    /**
     * Gives the same result as formatDateWithPattern for the same arguments, in the default zone.
     */
    fun formatDateOrNull(date: Date?, format: String): String? {
        if (date == null) {
            return null
        }
        return SimpleDateFormat(format, Locale.US).format(date)
    }

    fun formatDateTimeInZone(date: Date, schoolTimeZone: String): String {
        // Counterpart of formatEastern for the school zone. "Central Standard Time" resolves to
        // America/Chicago, its first match in the table, so an instant at 17:00 UTC in January
        // prints with the time 11:00:00.
        val timeZone = getTimeZoneForWindowsId(schoolTimeZone)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        simpleDateFormat.timeZone = timeZone

        return simpleDateFormat.format(date)
    }

    /**
     * The source zone takes an IANA id, while the school zone takes a Windows name from the table.
     */
    fun convertTimeZone(date: String?, sourceTimeZone: String, schoolTimeZone: String): Date? {
        if (date == null) {
            return null
        }

        // First, parse the date in the source time zone
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        // sourceTimeZone is an IANA id looked up directly rather than through the table, with the
        // same GMT fallback as parseDateInZone.
        sdf.timeZone = TimeZone.getTimeZone(sourceTimeZone)
        val dateObject = sdf.parse(date)

        val timeZone = getTimeZoneForWindowsId(schoolTimeZone)
        sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = timeZone
        // For example, 12:00:00 read in America/New_York with "Pacific Standard Time" becomes
        // 09:00:00 here; on a device in UTC, the returned Date is then 09:00 UTC.
        val theDateStr = sdf.format(dateObject!!)
        // The school's wall-clock string is read back in the device's default zone. The returned
        // Date shows school time only when formatted in that default zone.
        return parseDateTime(theDateStr)
    }

    fun formatDateWithPattern(date: Date?, format: String): String? {
        return if (date == null) {
            null
        } else SimpleDateFormat(format, Locale.US).format(date)
    }

}
