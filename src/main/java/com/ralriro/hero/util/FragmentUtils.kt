/*
 * Wraps fragment transactions so each helper logs and does nothing when given a null manager, and
 * otherwise commits at once. Adding leaves the back stack alone, while both replace variants
 * record the transaction under the fragment's tag so Back restores the previous fragment.
 */
package com.ralriro.hero.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralriro.hero.R
import timber.log.Timber

object FragmentUtils {
    private val logTag = FragmentUtils::class.java.name

    fun addFragment(fragmentManager: FragmentManager?, containerId: Int, fragment: Fragment, tag: String) {
        if (fragmentManager == null) {
            Timber.e(logTag, "FragmentManager is null")
            return
        }
        // Not added to the back stack, so pressing Back does not undo this add.
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commit()
    }

    fun replaceFragment(fragmentManager: FragmentManager?, containerId: Int, fragment: Fragment, tag: String) {
        if (fragmentManager == null) {
            Timber.e(logTag, "FragmentManager is null")
            return
        }
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit()
    }

    fun replaceFragmentWithAnimation(fragmentManager: FragmentManager?, containerId: Int, fragment: Fragment, tag: String) {
        if (fragmentManager == null) {
            Timber.e(logTag, "FragmentManager is null")
            return
        }
        // The first two animations play on the forward replace, and the last two play when this
        // entry is popped from the back stack.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right)
            .replace(containerId, fragment, tag).addToBackStack(tag).commit()
    }
}
