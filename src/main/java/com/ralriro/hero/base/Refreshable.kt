/*
 * Single-method contract for objects that can be asked to refresh.
 */
package com.ralriro.hero.base

interface Refreshable {
    fun refresh()
}
