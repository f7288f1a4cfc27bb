/*
 * Callbacks for a tap or a long press on a group, passing the group and its position.
 */
package com.ralriro.hero.adapter

import com.ralriro.hero.model.Group

interface GroupActionListener {
    fun onGroupSelected(group: Group, position: Int)

    fun onGroupLongPressed(group: Group, position: Int)
}
