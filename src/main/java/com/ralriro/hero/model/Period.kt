/*
 * Holds a school period read from JSON, with helpers that pull the time part out of timeStart and
 * build a start–end display string in a given school time zone.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName
import com.ralriro.hero.util.DateUtils

class Period(
        @SerializedName("Name") var name: String,
        @SerializedName("Id") var id: Int,
        @SerializedName("TimeStart") var timeStart: String,
        @SerializedName("TimeEnd") var timeEnd: String,
        @SerializedName("SchoolId") var schoolId: Int,
        @SerializedName("ScheduleDayId") var scheduleDayId: Int,
        @SerializedName("IsCurrentPeriod") var isCurrentPeriod: Boolean,
        var periodIcon: Int) {

    /**
     * Keeps everything from the first space onward, including that space, so "A B" gives " B". If
     * there is no space, indexOf returns -1 and subSequence throws.
     */
    val startTime: String
        get() = timeStart.subSequence(timeStart.indexOf(" "), timeStart.length).toString()

    /**
     * Formats both endpoints with the same zone and joins them with " - ".
     */
    fun getPeriodSchedule(schoolTimeZone: String): String {
        return DateUtils.formatSchoolTime(timeStart, schoolTimeZone) + " - " + DateUtils.formatSchoolTime(timeEnd, schoolTimeZone)
    }
}
