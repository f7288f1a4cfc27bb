/*
 * Confirms removal of a student. It takes no arguments, so the listener must already know which
 * student is meant. Remove calls it, and Cancel only dismisses.
 */
package com.ralriro.hero.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.R

class DeleteStudentDialog: DialogFragment() {
    companion object {
        fun newInstance(): DeleteStudentDialog {
            return DeleteStudentDialog()
        }
    }

    /**
     * A plain field: it is lost after recreation, and Remove then has no effect.
     */
    private var listener: DeleteStudentListener? = null

    fun setListener(listener: DeleteStudentListener) {
        this.listener = listener
    }

    private object DeleteStudentCancelListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)

        builder.setTitle(R.string.delete_student_dialog_title)
                .setMessage(R.string.delete_student_dialog_message)
            .setPositiveButton(R.string.remove, object: DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // No data is passed back. The caller decides what to delete from its own
                    // state.
                    listener?.onDeleteStudent()
                }
            })
            .setNegativeButton(R.string.cancel, DeleteStudentCancelListener)

        return builder.create()
    }
}
