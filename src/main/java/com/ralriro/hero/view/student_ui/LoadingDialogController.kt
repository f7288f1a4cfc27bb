/*
 * A DialogFragment whose whole content is a ProgressBar built in code, with no layout file.
 */
package com.ralriro.hero.view.student_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * Blocking progress dialog shown while a student's data loads. Each access to instance gives a new
 * dialog; the host keeps it to show and dismiss it.
 */
class LoadingDialogController : DialogFragment() {

    companion object {
        val instance: LoadingDialogController
            get() = LoadingDialogController()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set in onCreateView, so the back key and touches outside do not dismiss the dialog; only
        // a dismiss call from the host closes it.
        isCancelable = false
        return ProgressBar(inflater.context)
    }
}
