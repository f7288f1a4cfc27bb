/*
 * Hosts the printer setup screen: it builds its layout through view binding, adds a
 * PrinterSetupFragment on first creation, and finishes when the action-bar up arrow is tapped.
 * Through PrinterHost it reports to that fragment whether the activity is currently resumed.
 */
package com.ralriro.hero.view.printer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.ralriro.hero.R
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.EventsActivityBinding
import com.ralriro.hero.util.FragmentUtils

class PrinterActivity : BaseActivity(),
    PrinterHost {
    /**
     * Set in onResume and cleared in onPause; PrinterHost.isHostResumed reads it so the setup fragment
     * can tell whether this activity is in the foreground.
     */
    private var resumed: Boolean = false

    override fun isHostResumed(): Boolean {
        return resumed
    }

    private lateinit var binding: EventsActivityBinding

    /**
     * Assigns binding as a side effect, so binding is readable only after this has run; before
     * that the lateinit read throws.
     */
    override fun getContentView(): View {
        binding = EventsActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The double-bang requires the theme to provide an action bar; without one onCreate
        // throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate in the container.
        if (savedInstanceState != null) {
            return
        }

        title = getString(R.string.printer_setup)

        FragmentUtils.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            PrinterSetupFragment.createInstance(), "PrinterSetupFragment"
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    companion object {
        /**
         * Starts the screen with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PrinterActivity::class.java)
        }
    }
}
