package com.ralriro.hero.injection

/**
 * Marker interface. Will cause fragment to be injected if instance of this interface
 */
interface InjectableFragment
