package com.ralriro.hero.base

import com.ralriro.hero.view.classroom.ClassroomListener

abstract class BackHandlingActivity: BaseActivity(), ClassroomListener {

    var backHandler: BackPressHandler? = null

    override fun onBackPressed() {
        // Copied into a local so the null check and the call use the same handler.
        val handler = backHandler
        if (handler != null && handler.handleBackPress())
            return
        super.onBackPressed()
    }
}
