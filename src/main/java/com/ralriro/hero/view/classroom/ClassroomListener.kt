/*
 * Lets a fragment set its host's title and subtitle, each nullable.
 */
package com.ralriro.hero.view.classroom

interface ClassroomListener {
    fun setTitles(title: String?, subtitle: String?)
}
