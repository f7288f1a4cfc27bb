/*
 * Hosts the events screen: it inflates its binding, gets an EventsViewModel from the injected
 * factory, and registers that model as a lifecycle observer. The list fragment is added only on a
 * fresh start. Back presses first go to an optional handler that can be installed from outside,
 * and refresh resets that handler.
 */
package com.ralriro.hero.view.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.base.BackPressHandler
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.base.Refreshable
import com.ralriro.hero.binding.EventsActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.util.FragmentUtils
import com.ralriro.hero.view.events.presenter.EventsViewModel

class EventsActivity : BaseActivity(), Refreshable {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, EventsActivity::class.java)
        }
    }

    /**
     * Must be assigned before onCreate reaches the ViewModelProvider call, or accessing it throws.
     */
    lateinit var mViewModelFactory: ViewModelFactory
    lateinit var mViewModel: EventsViewModel
    private lateinit var binding: EventsActivityBinding
    private var backHandler: BackPressHandler? = null

    /**
     * Does nothing when no back handler is installed.
     */
    override fun refresh() {
        if (backHandler != null) {
            backHandler!!.reset()
        }
    }

    override fun getContentView(): View {
        binding = EventsActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Passing null removes the handler, so back presses go straight to the default behaviour.
     */
    fun setBackHandler(handler: BackPressHandler?) {
        backHandler = handler
    }

    /**
     * A handler returning true consumes the press; otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        if (backHandler != null) {
            if (backHandler!!.handleBackPress()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(EventsViewModel::class.java)
        lifecycle.addObserver(mViewModel)

        // After recreation, the fragment manager restores the existing fragment, so adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(supportFragmentManager,
                    R.id.fragment_container, EventsListFragment.newInstance(),
                    "EventListFragment")
        }

        // These calls throw if the theme provides no support action bar.
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        setTitle(R.string.events)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up finishes this activity instead of navigating to a declared parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
