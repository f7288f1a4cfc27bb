/*
 * Holds a student record that Gson fills from the server's capitalised JSON keys, and lets it
 * travel between Android components as a Parcelable. `isInGroup`, `isInEvent` and `displayName`
 * have no key mapping and are set locally. `writeToParcel` and `Creator.createFromParcel` must
 * handle the fields in exactly the same order. The remaining methods build display strings from
 * the stored fields.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default of null or false, so a Student can be built with only the fields
 * that are known.
 */
class Student(
    @SerializedName("StudentId")              var studentId: Int? = null,
    @SerializedName("StudentExtId")           var studentExtId: String? = null,
    @SerializedName("FirstName")              var firstName: String? = null,
    @SerializedName("MiddleInitial")          var middleInitial: String? = null,
    @SerializedName("LastName")               var lastName: String? = null,
    @SerializedName("StudentLanguage")        var studentLanguage: String? = null,
    @SerializedName("Guardian")               var guardian: String? = null,
    @SerializedName("Address")                var address: String? = null,
    @SerializedName("City")                   var city: String? = null,
    @SerializedName("State")                  var state: String? = null,
    @SerializedName("Zip")                    var zip: String? = null,
    @SerializedName("GuardianEmail")          var guardianEmail: String? = null,
    @SerializedName("SendLettersViaEmail")    var sentLettersViaEmail: Boolean? = null,
    @SerializedName("ContactPhone")           var contactPhone: String? = null,
    @SerializedName("HomePhone")              var homePhone: String? = null,
    @SerializedName("WorkPhone")              var workPhone: String? = null,
    @SerializedName("SchoolId")               var schoolId: Int? = null,
    @SerializedName("Grade")                  var grade: String? = null,
    @SerializedName("NegativeMeritPoints")    var negativeMeritPoints: Int? = null,
    @SerializedName("PositiveMeritPoints")    var positiveMeritPoints: Int? = null,
    @SerializedName("PointCount")             var pointCount: Int? = null,
    var isInGroup: Boolean = false,
    var isInEvent: Boolean = false,
    var displayName: String? = null): Parcelable
{
    override fun describeContents(): Int = 0

    // Each write here has a matching read at the same position in `Creator.createFromParcel`, so a
    // field added or moved must change in both places. Strings rely on Parcel's own null handling
    // and need no flag.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag (1 = present, 0 = null)
        if (studentId != null) {
            out.writeInt(1)
            // The `!!` is needed because a mutable class property cannot be smart-cast after the
            // null check.
            out.writeInt(studentId!!)
        }
        else
            out.writeInt(0)

        out.writeString(studentExtId)
        out.writeString(firstName)
        out.writeString(middleInitial)
        out.writeString(lastName)
        out.writeString(studentLanguage)
        out.writeString(guardian)
        out.writeString(address)
        out.writeString(city)
        out.writeString(state)
        out.writeString(zip)
        out.writeString(guardianEmail)
        if (sentLettersViaEmail != null) {
            out.writeInt(1)
            // The Boolean is stored as a second int after the flag: true gives 1,1; false gives
            // 1,0; null gives a single 0.
            out.writeInt(if (sentLettersViaEmail!!) 1 else 0)
        }
        else
            out.writeInt(0)

        out.writeString(contactPhone)
        out.writeString(homePhone)
        out.writeString(workPhone)
        if (schoolId != null) {
            out.writeInt(1)
            out.writeInt(schoolId!!)
        }
        else
            out.writeInt(0)

        out.writeString(grade)
        if (negativeMeritPoints != null) {
            out.writeInt(1)
            out.writeInt(negativeMeritPoints!!)
        }
        else
            out.writeInt(0)

        if (positiveMeritPoints != null) {
            out.writeInt(1)
            out.writeInt(positiveMeritPoints!!)
        }
        else
            out.writeInt(0)

        if (pointCount != null) {
            out.writeInt(1)
            out.writeInt(pointCount!!)
        }
        else
            out.writeInt(0)

        // These two fields are non-null, so they are written as plain 1 or 0 with no presence
        // flag.
        out.writeInt(if (isInGroup) 1 else 0)
        out.writeInt(if (isInEvent) 1 else 0)
        out.writeString(displayName)
    }

    // Returns an empty string for a null or negative count. For 0 to 999 it returns the plain
    // number, for example 999 gives "999". From 1000 up it divides by 1000 to one decimal and adds
    // a "k", so 1250 gives "1.3k". The decimal separator follows the default locale.
    fun formattedPoints(): String
    {
        pointCount?.let {
            if (it >= 1000) {
                return "${String.format("%.1f", it / 1000.0)}k"
            }

            if (it >= 0) {
                return it.toString()
            }
        }

        return ""
    }

    fun fullAddress(): String
    {
        // Builds the street line and then, only if a city or state is present, a newline and a
        // second line. If the street is empty but a city is set, the result starts with "\n". The
        // zip is appended only when both city and state are present.
        var address = StringBuilder()
        if (!this.address.isNullOrEmpty()) {
            address.append(this.address)
        }

        if (!city.isNullOrEmpty() || !state.isNullOrEmpty()) {
            address.append("\n")
        }
        else {
            return address.toString()
        }

        if (!city.isNullOrEmpty() && !state.isNullOrEmpty()) {
            address.append(city).append(", ").append(state)
            if (!zip.isNullOrEmpty()) {
                address.append(" ${zip}")
            }
        }
        else if (!city.isNullOrEmpty()) {
            address.append(city)
        }
        else if (!state.isNullOrEmpty()) {
            address.append(state)
        }

        return address.toString()
    }

    // Joins the first and last name with one space, with no middle initial.
    fun fullName(): String = "${firstName} ${lastName}"

    // Requires non-null, non-empty first and last names. Otherwise the `!!` or the `[0]` index
    // throws.
    val initials: String get() = "${firstName!![0].toUpperCase()}${lastName!![0].toUpperCase()}"

    // Reads the Parcel in `writeToParcel` order. Each `if (parcel.readInt() != 0) parcel.readInt()
    // else null` consumes the presence flag first and reads a value only when the flag is set. An
    // absent value therefore uses up just one int.
    class Creator: Parcelable.Creator<Student> {
        override fun createFromParcel(parcel: Parcel): Student
        {
            return Student(
                studentId = if (parcel.readInt() != 0) parcel.readInt() else null,
                studentExtId = parcel.readString(),
                firstName = parcel.readString(),
                middleInitial = parcel.readString(),
                lastName = parcel.readString(),
                studentLanguage = parcel.readString(),
                guardian = parcel.readString(),
                address = parcel.readString(),
                city = parcel.readString(),
                state = parcel.readString(),
                zip = parcel.readString(),
                guardianEmail = parcel.readString(),
                sentLettersViaEmail = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                contactPhone = parcel.readString(),
                homePhone = parcel.readString(),
                workPhone = parcel.readString(),
                schoolId = if (parcel.readInt() != 0) parcel.readInt() else null,
                grade = parcel.readString(),
                negativeMeritPoints = if (parcel.readInt() != 0) parcel.readInt() else null,
                positiveMeritPoints = if (parcel.readInt() != 0) parcel.readInt() else null,
                pointCount = if (parcel.readInt() != 0) parcel.readInt() else null,
                isInGroup = parcel.readInt() != 0,
                isInEvent = parcel.readInt() != 0,
                displayName = parcel.readString())
        }

        override fun newArray(size: Int): Array<Student?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Student> = Creator()
    }
}
