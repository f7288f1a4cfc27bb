/*
 * Holds one behavior history row; every field is optional and defaults to null.
 */
package com.ralriro.hero.model

class BehaviorHistory(var name: String? = null,
                      var description: String? = null,
                      var date: String? = null,
                      var points: Int? = null)
