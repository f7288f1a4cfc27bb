/*
 * Confirms removal of a group. The Group and its list position are stored in the arguments and
 * returned to the listener on Remove, so the caller can drop the matching row. Cancel only
 * dismisses.
 */
package com.ralriro.hero.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.R
import com.ralriro.hero.model.Group

class DeleteGroupDialog: DialogFragment() {
    companion object {
        private const val GROUP = "extra_group"
        private const val POSITION = "extra_position"

        fun newInstance(group: Group, position: Int): DeleteGroupDialog {
            val bundle = Bundle()
            bundle.putParcelable(GROUP, group)
            bundle.putInt(POSITION, position)
            val dialog = DeleteGroupDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Not kept in the arguments, so after recreation it is null and Remove does nothing.
     */
    private var listener: DeleteGroupListener? = null

    fun setListener(listener: DeleteGroupListener) {
        this.listener = listener
    }

    private object DeleteGroupCancelListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val group = arguments?.getParcelable<Group>(GROUP)
        // getInt returns 0 when the key is missing but the bundle exists. It is null only when
        // there are no arguments.
        val position = arguments?.getInt(POSITION)
        val builder = AlertDialog.Builder(context)

        builder.setTitle(R.string.delete_group_dialog_title)
                .setMessage(R.string.delete_group_dialog_message)
                .setPositiveButton(R.string.remove, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Both values come from newInstance. Without arguments, the !! throws on
                        // click.
                        listener?.onDeleteGroup(group!!, position!!)
                    }
                })
                .setNegativeButton(R.string.cancel, DeleteGroupCancelListener)

        return builder.create()
    }
}
