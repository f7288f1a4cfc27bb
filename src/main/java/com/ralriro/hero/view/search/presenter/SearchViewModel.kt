/*
 * Holds an injected repository in a view model that also implements LifecycleObserver.
 */
package com.ralriro.hero.view.search.presenter

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel

import com.ralriro.hero.repository.Repository

import javax.inject.Inject

class SearchViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel(), LifecycleObserver {

}
