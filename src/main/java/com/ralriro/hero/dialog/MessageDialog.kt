/*
 * Shows a message passed in the arguments under a fixed alert title, with a single OK button that
 * dismisses.
 */
package com.ralriro.hero.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.R

class MessageDialog: DialogFragment() {
    companion object {
        private const val MESSAGE = "extra_dialog_message"

        fun newInstance(message: String): MessageDialog {
            val bundle = Bundle()
            bundle.putString(MESSAGE, message)
            val dialog = MessageDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Stateless, so one object serves every dialog.
     */
    private object MessageOkListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        // Null when the dialog was not built through newInstance, in which case only the title and
        // button appear.
        val message = arguments?.getString(MESSAGE)

        builder.setTitle(R.string.alert_dialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, MessageOkListener)

        return builder.create()
    }
}
