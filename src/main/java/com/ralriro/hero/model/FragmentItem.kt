/*
 * Bundles a fragment with its tag and tab title as one immutable value.
 */
package com.ralriro.hero.model

import androidx.fragment.app.Fragment

class FragmentItem(val fragment: Fragment, val fragmentTag: String, val tabTitle: String)
