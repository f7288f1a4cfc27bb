/*
 * Lets a component inject HeroApplication's fields through one method.
 */
package com.ralriro.hero.injection2

import com.ralriro.hero.HeroApplication

interface ApplicationInjector {
    fun inject(app: HeroApplication)
}
