/*
 * Callback with no arguments or result, used to signal that something happened.
 */
package com.ralriro.hero.adapter

interface SimpleCallback {
    fun onCallback()
}
