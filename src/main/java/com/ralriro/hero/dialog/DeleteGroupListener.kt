/*
 * Callback telling which group, at which list position, was chosen for removal.
 */
package com.ralriro.hero.dialog

import com.ralriro.hero.model.Group

interface DeleteGroupListener {
    fun onDeleteGroup(group: Group, position: Int)
}
