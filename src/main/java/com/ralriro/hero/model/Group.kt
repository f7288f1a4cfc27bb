/*
 * Carries a group of students under Gson's JSON field names, and flattens it into an Android
 * Parcel and back. writeToParcel emits the fields in a fixed order, putting a 1/0 presence flag
 * before each nullable Int and list, and a size before each list. Creator.createFromParcel reads
 * that same sequence back, so a change on one side must be mirrored on the other, or every later
 * field is read from the wrong position. Students are nested through Student's own writeToParcel
 * and Student.CREATOR.
 */
package com.ralriro.hero.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Gson or a caller can leave any of them unset. Students holds
 * full records, while the two id lists hold only Int ids.
 */
class Group(
    @SerializedName("CustomGroupId")
    var customGroupId: Int? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("SchoolId")
    var schoolId: Int? = null,
    @SerializedName("UserId")
    var useId: Int? = null,
    @SerializedName("Students")
    var students: List<Student>? = null,
    @SerializedName("StudentIdsToDelete")
    var studentsToDelete: List<Int>? = null,
    @SerializedName("StudentIdsToAdd")
    var studentsToAdd: List<Int>? = null
): Parcelable {
    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, customGroupId 7 is written as 1 then 7, an empty studentsToAdd as 1 then 0, and
     * a null studentsToAdd as just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a 1/0 flag telling whether it is present
        customGroupId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // Strings get no flag because Parcel.writeString records a null itself, and readString
        // gives it back as null.
        parcel.writeString(name)
        parcel.writeString(description)

        schoolId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        useId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // The size goes first so the reader knows how many Student records follow; each Student
        // writes itself inline with flags 0.
        students?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { student ->
                student.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)

        studentsToDelete?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { studentId ->
                parcel.writeInt(studentId)
            }
        } ?: parcel.writeInt(0)

        studentsToAdd?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { studentId ->
                parcel.writeInt(studentId)
            }
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Group> = Creator()
    }

    /**
     * Rebuilds a Group by reading exactly the values writeToParcel wrote, in the same order.
     */
    class Creator : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel) : Group {
            var customGroupId: Int? = null
            var name: String? = null
            var description: String? = null
            var schoolId: Int? = null
            var useId: Int? = null
            var students: ArrayList<Student>? = null
            var studentsToDelete: ArrayList<Int>? = null
            var studentsToAdd: ArrayList<Int>? = null

            // A nonzero flag means an Int follows; on 0 nothing more is read and the field stays
            // null.
            if (parcel.readInt() != 0)
                customGroupId = parcel.readInt()

            name = parcel.readString()
            description = parcel.readString()

            if (parcel.readInt() != 0)
                schoolId = parcel.readInt()

            if (parcel.readInt() != 0)
                useId = parcel.readInt()

            // A flagged list of size 0 comes back as an empty list rather than null, so the
            // null/empty distinction survives the round trip. The loop counts the size down to 0,
            // reading one Student per pass.
            if (parcel.readInt() != 0) {
                var studentsSize = parcel.readInt()
                students = ArrayList(studentsSize)
                while (studentsSize != 0) {
                    students.add(Student.CREATOR.createFromParcel(parcel))
                    studentsSize--
                }
            }

            if (parcel.readInt() != 0) {
                var studentsToDeleteSize = parcel.readInt()
                studentsToDelete = ArrayList(studentsToDeleteSize)
                while (studentsToDeleteSize != 0) {
                    studentsToDelete.add(parcel.readInt())
                    studentsToDeleteSize--
                }
            }

            if (parcel.readInt() != 0) {
                var studentsToAddSize = parcel.readInt()
                studentsToAdd = ArrayList(studentsToAddSize)
                while (studentsToAddSize != 0) {
                    studentsToAdd.add(parcel.readInt())
                    studentsToAddSize--
                }
            }

            // Arguments are positional and must follow the constructor's parameter order.
            return Group(
                customGroupId,
                name,
                description,
                schoolId,
                useId,
                students,
                studentsToDelete,
                studentsToAdd
            )
        }

        /**
         * Returns an all-null array for the framework to fill.
         */
        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }
}
