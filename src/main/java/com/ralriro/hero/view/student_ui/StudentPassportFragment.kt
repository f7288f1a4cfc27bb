/*
 * Shows a student's passport card: a barcode built from the external student ID, the name, grade,
 * ID and tier, and the avatar. All of it comes from the StudentUIViewModel shared with the
 * activity, read once in onViewCreated. Demographics and points data must already be set when the
 * view is created. The cached image map is loaded from preferences for the avatar and saved back
 * in onPause.
 */
package com.ralriro.hero.view.student_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.R
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.AvatarLoader
import com.ralriro.hero.util.BarcodeUtils
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel
import javax.inject.Inject

class StudentPassportFragment : Fragment(), InjectableFragment {

    companion object {
        fun newInstance() = StudentPassportFragment()
    }

    /**
     * Read from preferences in onViewCreated and written back in onPause, so onPause relies on the
     * view having been created first.
     */
    private lateinit var mImageMap: Map<String, Long>

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    @Inject
    lateinit var repository: Repository
    lateinit var mViewModel: StudentUIViewModel
    @Inject
    lateinit var sharedPref: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The ViewModel is scoped to the activity, so both student fragments share it.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)
            .get(StudentUIViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the layout directly; onViewCreated then looks views up by ID rather than
        // through a binding.
        return inflater.inflate(R.layout.student_passport_fragment, container, false)
    }

    override fun onPause() {
        sharedPref.cachedImages = mImageMap
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val demographicInformation = mViewModel.getDemographics().value!!
        mImageMap = sharedPref.cachedImages

        // The barcode encodes the external student ID, the same value shown in the ID text below.
        view.findViewById<ImageView>(R.id.student_barcode).setImageBitmap(BarcodeUtils.generateBarcode(demographicInformation.studentExternalId, context!!))
        view.findViewById<TextView>(R.id.student_name).text = demographicInformation.studentName.fullName
        view.findViewById<TextView>(R.id.student_grade).text = getString(R.string.grade,demographicInformation.grade)
        view.findViewById<TextView>(R.id.student_id).text = getString(R.string.id,demographicInformation.studentExternalId)
        // A null current tier leaves the tier text empty.
        view.findViewById<TextView>(R.id.student_tier).text = mViewModel.getPointsData().value!!.currentTier?.name

        // Uses the initials plus the school and external IDs, along with the map loaded above.
        AvatarLoader.showAvatar(demographicInformation.studentName.initials,
            demographicInformation.schoolId, demographicInformation.studentExternalId, repository, context!!, view.findViewById(R.id.student_img), mImageMap)
    }
}
