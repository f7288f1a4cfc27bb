/*
 * A process-wide ViewModelStoreOwner. A ViewModelProvider built on it keeps its view models beyond
 * any single activity or fragment until clear() is called.
 */
package com.ralriro.hero.view.parent_ui.presenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * One process-wide ViewModelStore, so the parent screens share one MessageViewModel. clear() drops
 * the view models it holds; the next request creates new ones.
 */
class PresenterSingleton private constructor() : ViewModelStoreOwner {

    private val store = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = store

    fun clear() {
        store.clear()
    }

    companion object {
        /**
         * Created eagerly when the companion object is initialised.
         */
        private val instance = PresenterSingleton()

        @JvmStatic
        fun getInstance(): PresenterSingleton = instance
    }
}
