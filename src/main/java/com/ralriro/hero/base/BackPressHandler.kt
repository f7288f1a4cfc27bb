/*
 * Consumer of back presses; handleBackPress returns true once it has handled one.
 */
package com.ralriro.hero.base

interface BackPressHandler {
    fun handleBackPress():Boolean
    fun reset()
}
