/*
 * Opens student search when the search field is tapped, and passes the chosen student on to
 * StudentComplianceActionActivity. The search opens with startActivityForResult, and only an OK
 * result with a Student under "student_extra" starts the next screen; a cancelled search or one
 * with no student does nothing. The ViewModel is taken from the host activity, as
 * ComplianceFragment does, so fragments in the same activity share one instance.
 */
package com.ralriro.hero.view.compliance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Student
import com.ralriro.hero.view.compliance.presenter.ComplianceViewModel
import com.ralriro.hero.view.search.SearchActivity

import javax.inject.Inject

import timber.log.Timber

class ComplianceSearchFragment : Fragment(), InjectableFragment {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: ComplianceViewModel
    @Inject
    lateinit var sharedPref: AppPreferences

    private fun openSearch() {
        val i = SearchActivity.createIntent(requireActivity())
        // 102: the chosen student comes back in onActivityResult
        startActivityForResult(i, 102)
        requireActivity().overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both the request code and an OK result are required; a cancelled search or one with no
        // student simply returns to this screen.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == 102
        ) {
            val student = data?.getParcelableExtra<Student>("student_extra")
            student?.let {
                Timber.e("Got Student %s", it.fullName())
                val i = StudentComplianceActionActivity.createIntent(requireActivity(), it)
                startActivity(i)
                requireActivity().overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs viewModelFactory already injected, since it is read here as a lateinit.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(ComplianceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.compliance_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the field opens search rather than accepting typing here.
        view.findViewById<EditText>(R.id.search).setOnClickListener {
            openSearch()
        }
    }

    companion object {
        fun create(): ComplianceSearchFragment = ComplianceSearchFragment()
    }
}
