/*
 * Asks the user to confirm closing an event. The EventTemplate travels in the fragment arguments,
 * so it survives recreation. Close hands it to the listener, and Cancel only dismisses.
 */
package com.ralriro.hero.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.R
import com.ralriro.hero.model.EventTemplate

class CloseEventDialog: DialogFragment() {
    companion object {
        private const val EVENT = "extra_event"

        fun newInstance(event: EventTemplate): CloseEventDialog {
            val bundle = Bundle()
            bundle.putParcelable(EVENT, event)
            val dialog = CloseEventDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * This is a plain field and is not kept in the arguments, so after recreation it is null and
     * Close then does nothing.
     */
    private var listener: EventCloseListener? = null

    private object CloseCancelListener: DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setListener(listener: EventCloseListener): CloseEventDialog {
        this.listener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        val event = arguments?.getParcelable<EventTemplate>(EVENT)

        builder.setTitle(R.string.close_event_dialog_title)
                .setMessage(R.string.close_event_dialog_message)
                .setPositiveButton(R.string.close, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Relies on the dialog having been built by newInstance. Without the EVENT
                        // argument, event is null and this throws.
                        listener?.onEventClose(event!!)
                    }
                })
                .setNegativeButton(R.string.cancel, CloseCancelListener)

        return builder.create()
    }
}
