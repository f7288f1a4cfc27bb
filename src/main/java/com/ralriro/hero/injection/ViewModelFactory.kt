/*
 * Creates view models from a map of providers keyed by class. It tries an exact key first and then
 * falls back to the first key that is a subclass of the requested class.
 */
package com.ralriro.hero.injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators.get(modelClass)
        if (creator == null) {
            // Map iteration order decides which subclass wins when several match a requested base
            // class.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class " + modelClass)
        }
        try {
            return creator.get() as T
        } catch (e: Exception) {
            // Any exception from a provider is wrapped in RuntimeException rather than passed on
            // as is.
            throw RuntimeException(e)
        }
    }
}
