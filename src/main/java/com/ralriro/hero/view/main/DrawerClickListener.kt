/*
 * Callbacks that a drawer fragment uses to ask its host to close the drawer or to log out.
 */
package com.ralriro.hero.view.main

interface DrawerClickListener {
    fun closeDrawer()

    fun logout()
}
