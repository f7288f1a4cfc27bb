/*
 * Hosts the custom groups screen: it inflates its layout through a view binding, shows an up arrow
 * that finishes the activity, and adds GroupsFragment on first creation only. setTitles lets
 * hosted fragments change the toolbar title and subtitle.
 */
package com.ralriro.hero.view.groups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.ralriro.hero.AppIdConstants
import com.ralriro.hero.R
import com.ralriro.hero.base.BackHandlingActivity
import com.ralriro.hero.base.Refreshable
import com.ralriro.hero.binding.GroupsActivityBinding
import com.ralriro.hero.util.FragmentUtils

/**
 * Screen that hosts the custom groups fragment
 */
class GroupsActivity : BackHandlingActivity(), Refreshable {

    private lateinit var binding: GroupsActivityBinding

    override fun refresh() {
        // This does nothing when backHandler is null.
        backHandler?.reset()
    }

    /**
     * A null title leaves the current title in place, while a null subtitle clears the existing
     * one.
     */
    override fun setTitles(title: String?, subtitle: String?) {
        if (title != null) {
            findViewById<Toolbar>(AppIdConstants.toolbarId).title = title
        }
        if (subtitle != null) {
            findViewById<Toolbar>(AppIdConstants.toolbarId).subtitle = subtitle
        } else {
            findViewById<Toolbar>(AppIdConstants.toolbarId).subtitle = null
        }
    }

    override fun getContentView(): View {
        // binding is assigned only here, so it stays uninitialized until this is called.
        binding = GroupsActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // After recreation the fragment manager restores its fragments, so adding again would
        // stack a second GroupsFragment.
        if (savedInstanceState != null) {
            return
        }

        FragmentUtils.addFragment(supportFragmentManager,
                R.id.fragment_container,
                GroupsFragment.newInstance(),
                "MyGroupsFragment")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up closes this activity and returns to whatever launched it.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, GroupsActivity::class.java)
    }
}
