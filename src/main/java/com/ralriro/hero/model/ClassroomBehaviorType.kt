package com.ralriro.hero.model

/**
 * Behavior Types - e.g. Classroom Behaviour
 *
 * @property name the name of the type of behavior
 * @property priority the priority of the type of behavior
 */
class ClassroomBehaviorType (
    var name: String,
    var priority: Int
){
    /**
     * Only the name is returned, so priority never appears in the string form.
     */
    override fun toString() = name
}
