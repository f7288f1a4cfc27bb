/*
 * Fills four text views with the address, guardian name, guardian email and contact phone of the
 * student held by the activity-scoped StudentProfileViewModel. It loads and observes nothing, so
 * the values are read once when the view is created.
 */
package com.ralriro.hero.view.student_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModel
import javax.inject.Inject

class ProfileFragment: Fragment(), InjectableFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(StudentProfileViewModel::class.java)

    }

    /**
     * Must be injected before onCreate, which uses it to fetch the view model shared through the
     * activity.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: StudentProfileViewModel

    companion object {
        fun create(): ProfileFragment {
            return ProfileFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val studentAddressTextView: TextView = view.findViewById(R.id.student_address)
        val student = viewModel.student
        // With a null student, address, guardian and email receive null text, while the phone
        // alone falls back to an empty string.
        studentAddressTextView.text = student?.fullAddress()

        val guardianNameTextView: TextView = view.findViewById(R.id.student_guardian_name)
        guardianNameTextView.text = viewModel.student?.guardian

        val guardianEmailTextView: TextView = view.findViewById(R.id.student_guardian_email)
        guardianEmailTextView.text = viewModel.student?.guardianEmail

        val guardianPhoneTextView: TextView = view.findViewById(R.id.student_guardian_phone)
        guardianPhoneTextView.text = viewModel.student?.contactPhone ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
