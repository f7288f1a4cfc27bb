/*
 * Shows when a disciplinary action is due to be complied with, using a custom layout. The date and
 * the action name arrive as string arguments. The date is parsed from a fixed pattern and
 * reformatted as a short date. Both buttons dismiss the dialog, and no listener is reported to.
 */
package com.ralriro.hero.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.R
import com.ralriro.hero.util.DateUtils

class ComplyDialog: DialogFragment() {
    companion object {
        private const val COMPLY_DATE = "extra_comply_date"
        private const val DISCIPLINARY_ACTION_NAME = "extra_disciplinary_action_name"

        fun newInstance(complyDate: String?, disciplinaryActionName: String?): ComplyDialog {
            val bundle = Bundle()
            bundle.putString(COMPLY_DATE, complyDate)
            bundle.putString(DISCIPLINARY_ACTION_NAME, disciplinaryActionName)
            val dialog = ComplyDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        // Both arguments are nullable strings. The !! only requires that the dialog was built by
        // newInstance, so the bundle exists.
        val complyDate = arguments!!.getString(COMPLY_DATE)
        val disciplinaryActionName = arguments!!.getString(DISCIPLINARY_ACTION_NAME)

        val inflater = requireActivity().layoutInflater
        // No parent exists before the dialog is built, so any layout params on the root of the
        // inflated view are not applied.
        val dialogView = inflater.inflate(R.layout.comply_dialog_layout, null)

        // Expects input such as "2021-03-05 14:30:00". The result is passed straight to
        // formatShortDate.
        val date = DateUtils.parseDate(complyDate, "yyyy-MM-dd HH:mm:ss")

        val date_tv = dialogView.findViewById<TextView>(R.id.date)
        val title_tv = dialogView.findViewById<TextView>(R.id.title)

        val close_btn = dialogView.findViewById<Button>(R.id.close)
        val undo_btn = dialogView.findViewById<Button>(R.id.undo)

        date_tv.text = DateUtils.formatShortDate(date)
        // A null action name shows as an empty title rather than the text "null".
        title_tv.text = disciplinaryActionName ?: ""

        // dialog is the one built below; it is read at click time, when it has already been
        // created.
        close_btn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.dismiss()
            }
        })
        undo_btn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.dismiss()
            }
        })

        builder.setView(dialogView)
        return builder.create()
    }
}
