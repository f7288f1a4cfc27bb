/*
 * Describes one scheduled class for a student as Gson decodes it from the SerializedName keys,
 * plus an instructor display name derived from two of its fields.
 */
package com.ralriro.hero.model

import com.google.gson.annotations.SerializedName

class StudentSchedule (

        @SerializedName("StudentScheduleId")
        var studentScheduleId: Int,

        @SerializedName("StudentId")
        var studentId: Int,

        @SerializedName("Term")
        var term: String,

        @SerializedName("Period")
        var period: String,

        @SerializedName("Course")
        var course: String,

        @SerializedName("InstructorLastName")
        var instructorLastName: String,

        @SerializedName("InstructorFirstName")
        var instructorFirstName: String,

        @SerializedName("RoomNumber")
        var roomNumber: String,

        @SerializedName("CourseNumber")
        var courseNumber: String,

        @SerializedName("Section")
        var section: String,

        @SerializedName("InstructorCode")
        var instructorCode: String

){
    /**
     * Recomputed on each read, so it follows later changes to either var; last name "X" and first
     * name "Y" give "X, Y".
     */
    val instructorFullName: String
        get() = "$instructorLastName, $instructorFirstName"

}
