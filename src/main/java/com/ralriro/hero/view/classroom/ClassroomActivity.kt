/*
 * Hosts the classroom screens in a single fragment container under a toolbar with an Up button.
 * The base class obtains the layout through getContentView. ClassesFragment is added only on a
 * fresh start. Up finishes the whole activity, and setTitles writes the title and subtitle onto
 * the toolbar.
 */
package com.ralriro.hero.view.classroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.ralriro.hero.R
import com.ralriro.hero.binding.ClassroomActivityBinding
import com.ralriro.hero.base.BackHandlingActivity
import com.ralriro.hero.base.Refreshable
import com.ralriro.hero.util.FragmentUtils

class ClassroomActivity : BackHandlingActivity(), Refreshable {

    private lateinit var binding: ClassroomActivityBinding

    override fun getContentView(): View {
        // binding is assigned only here, so it cannot be used before this method has run.
        binding = ClassroomActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)

        // On restore the fragment manager recreates the earlier fragments itself, and adding
        // ClassesFragment again would stack a duplicate.
        if (savedInstanceState != null) {
            return
        }

        FragmentUtils.addFragment(supportFragmentManager, R.id.fragment_container, ClassesFragment.newInstance(), "ClassesFragment")
    }

    override fun refresh() {
        // Does nothing when backHandler is null.
        backHandler?.reset()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up closes the activity outright instead of stepping back through its fragment back
            // stack.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun setTitles(title: String?, subtitle: String?) {
        // A null title leaves the current title unchanged, while a null subtitle clears the
        // existing one.
        title?.let {
            findViewById<Toolbar>(R.id.toolbar).setTitle(it)
        }

        subtitle?.let {
            findViewById<Toolbar>(R.id.toolbar).subtitle = it
        } ?: findViewById<Toolbar>(R.id.toolbar).setSubtitle(null)
    }

    companion object Launcher {

        fun createIntent(context: Context): Intent {
            return Intent(context, ClassroomActivity::class.java)
        }
    }
}
