/*
 * Observer for Response<Student> that ignores every change. ScannerActivity passes its one shared
 * instance to removeObserver.
 */
package com.ralriro.hero.view.scanner

import androidx.lifecycle.Observer
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.Student

internal class NoOpResponseObserver : Observer<Response<Student>> {
    override fun onChanged(t: Response<Student>?) {
        //not needed
    }

    companion object {
        val instance = NoOpResponseObserver()
    }
}
