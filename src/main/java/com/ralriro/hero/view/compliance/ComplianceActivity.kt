/*
 * Hosts the compliance screen as a three-page ViewPager of search, scan and list fragments, linked
 * to a TabLayout, with an activity-scoped ComplianceViewModel. onCreate obtains the ViewModel from
 * the injected factory and registers it as a lifecycle observer. It then configures the action
 * bar, builds the pager adapter and wires the tabs to the pager in that order. The Up button
 * finishes the activity.
 */
package com.ralriro.hero.view.compliance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ralriro.hero.R
import com.ralriro.hero.adapter.FragmentTabAdapter
import com.ralriro.hero.base.BaseActivity
import com.ralriro.hero.binding.ComplianceActivityBinding
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.view.compliance.presenter.ComplianceViewModel
import javax.inject.Inject

/**
 * Displays the compliance screen with tabs
 */
class ComplianceActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Must be populated before onCreate reads it; nothing in this class performs the injection.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    @Inject
    lateinit var repository: Repository

    private lateinit var binding: ComplianceActivityBinding
    /**
     * Obtained through ViewModelProvider, so the same instance survives configuration changes
     * while the activity's ViewModelStore lives.
     */
    lateinit var mViewModel: ComplianceViewModel
    private var pagerAdapter: FragmentTabAdapter? = null
    private lateinit var mViewPager: ViewPager

    /**
     * binding stays uninitialized until this runs, so it cannot be read before the base class asks
     * for the content view.
     */
    override fun getContentView(): View {
        binding = ComplianceActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Companion object to create the intent to start this Activity
     */
    companion object IntentFactory {
        fun newIntent(context: Context): Intent {
            return Intent(context, ComplianceActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if mViewModelFactory has not been injected yet, since lateinit access fails when
        // unset.
        mViewModel = ViewModelProvider(this, mViewModelFactory).get(ComplianceViewModel::class.java)
        lifecycle.addObserver(mViewModel)    // lifecycle aware

        // Each supportActionBar!! throws if the theme supplies no action bar; zero elevation
        // removes its shadow.
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        setTitle(R.string.compliance)

        mViewPager = findViewById(R.id.view_pager)

        // pagerAdapter starts null on every new activity instance, so a fresh adapter with the
        // three fragments is built in each onCreate.
        if (pagerAdapter == null) {
            this.pagerAdapter = FragmentTabAdapter(supportFragmentManager).apply {
                this.addFragment(
                    ComplianceSearchFragment.create(),
                    "ComplianceSearchFragment",
                    getString(R.string.search_btn)
                )

                this.addFragment(
                    ComplianceFragment.create(),
                    "ComplianceScanFragment",
                    getString(R.string.scan_btn)
                )

                this.addFragment(
                    ComplianceListFragment.newInstance(),
                    "ComplianceListFragment",
                    getString(R.string.list)
                )
            }
        }

        mViewPager.adapter = pagerAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // setupWithViewPager builds the tabs from the pager's adapter and its page titles, so the
        // adapter must be set first.
        tabLayout.setupWithViewPager(mViewPager)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // The listener callbacks below are empty, so tab selection only switches pages through
        // setupWithViewPager.
        tabLayout.addOnTabSelectedListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Handles the Up arrow enabled in onCreate by closing the activity; returning true
            // marks the item as handled.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
