package com.ralriro.hero.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * Reports the chosen date together with the id of the view that launched the picker.
 */
open class DatePickerFragment: DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var viewLauncherId: Int = 0

    companion object {
        private val TAG = DatePickerDialog::class.java.name
        /**
         * Stored in the companion, so all instances share it and the latest newInstance call wins.
         */
        private var listener: DateSelectionListener? = null

        fun getTag(): String {
            return TAG
        }
        fun newInstance(listener: DateSelectionListener, viewLauncherId: Int):DatePickerFragment {
            DatePickerFragment.listener = listener
            val fragment = DatePickerFragment()
            val bundle = Bundle()
            bundle.putInt("view_launcher_id", viewLauncherId)
            fragment.arguments = bundle
            return fragment
        }
        /**
         * month is zero-based as in Calendar, e.g. 0 for January, because it goes straight to
         * DatePickerDialog.
         */
        fun newInstanceWithDate(listener: DateSelectionListener, viewLauncherId: Int,
                                year: Int, month: Int, day: Int):DatePickerFragment {
            DatePickerFragment.listener = listener
            val fragment =  DatePickerFragment()
            val bundle = Bundle()
            bundle.putInt("view_launcher_id", viewLauncherId)
            bundle.putInt("extra_year", year)
            bundle.putInt("extra_month", month)
            bundle.putInt("extra_day", day)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current date as the default date in the picker
        val c = Calendar.getInstance()
        val bundle = arguments!!
        var year: Int
        var month: Int
        var day: Int
        // Only the year key is checked; month and day are assumed to be stored with it by
        // newInstanceWithDate.
        if (bundle.containsKey("extra_year")) {
            year = bundle.getInt("extra_year")
            month = bundle.getInt("extra_month")
            day = bundle.getInt("extra_day")
        }
        else {
            year = c.get(Calendar.YEAR)
            month = c.get(Calendar.MONTH)
            day = c.get(Calendar.DAY_OF_MONTH)
        }

        // Kept in a field so onDateSet can pass it back to the listener.
        viewLauncherId = arguments!!.getInt("view_launcher_id")

        // Create a new instance of DatePickerDialog and return it
        return DatePickerDialog(requireActivity(), this, year, month, day)
    }

    override fun onDateSet(picker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Reports only while the picker is on screen, so a callback from an already dismissed
        // dialog is ignored. The fragment that shows the picker is asked first: the static
        // listener is gone after the process is restored and names the old host after a
        // recreation.
        if (picker!!.isShown)
            (parentFragment as? DateSelectionListener ?: listener)
                ?.onDateSelected(picker, year, monthOfYear, dayOfMonth, viewLauncherId)
    }
}
