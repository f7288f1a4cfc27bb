/*
 * Shows a student profile screen: it inflates a fixed layout and, after the host activity is
 * created, gets a StudentProfileViewModel scoped to that activity, so fragments of the same
 * activity share one instance.
 */
package com.ralriro.hero.view.student_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModel
import javax.inject.Inject

class StudentProfileFragment : Fragment(), InjectableFragment {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var viewModel: StudentProfileViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so viewModel is still unset while the view inflates;
        // mViewModelFactory must already be injected or this lateinit read throws.
        viewModel = ViewModelProvider(requireActivity(), mViewModelFactory).get(StudentProfileViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.vehicle_fragment,
            container, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
