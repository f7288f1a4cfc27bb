/*
 * Shows a fixed print-error message under the alert title, with one OK button that dismisses it.
 */
package com.ralriro.hero.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.R

class PrintErrorDialog: DialogFragment() {
    companion object {
        fun newInstance(): PrintErrorDialog {
            return PrintErrorDialog()
        }
    }

    /**
     * Stateless, so one object serves every instance of the dialog.
     */
    private object PrintErrorOkListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(R.string.alert_dialog_title)
                .setMessage(R.string.print_error)
                .setPositiveButton(android.R.string.ok, PrintErrorOkListener)

        return builder.create()
    }
}
