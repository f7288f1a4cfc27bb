/*
 * Bottom sheet content under the scanner. It lists the behaviour codes currently held in
 * SelectedBehaviourCodes and offers an auto-confirm switch. The switch writes its state into
 * ScannerViewModel, which is fetched through requireActivity(), so it is the same instance
 * ScannerActivity reads in onBitmapCaptured.
 */
package com.ralriro.hero.view.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.binding.ScannerBottomSheetBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.state.SelectedBehaviourCodes
import com.ralriro.hero.adapter.BehaviourListAdapter
import com.ralriro.hero.view.scanner.presenter.ScannerViewModel
import com.ralriro.hero.view.widget.SelectedBehavioursWidget
import javax.inject.Inject

class ScannerBottomSheetFragment : Fragment(), InjectableFragment {
    @Inject lateinit var viewModelFactory: ViewModelFactory
    lateinit var viewModel: ScannerViewModel

    private lateinit var binding: ScannerBottomSheetBinding

    companion object Factory {
        fun create(): ScannerBottomSheetFragment {
            return ScannerBottomSheetFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs the fragment attached and injected first, because viewModelFactory is lateinit and
        // the view model is scoped to the host activity.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(ScannerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScannerBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The switch is visible only when exactly one code is selected. Example: [A] shows it,
        // while null, an empty list or [A, B] makes it INVISIBLE, which keeps its layout space.
        binding.autoConfirmSwitch.visibility = if (SelectedBehaviourCodes.getBehaviourCodes().isNullOrEmpty() || SelectedBehaviourCodes.getBehaviourCodes()!!.size != 1) View.INVISIBLE else View.VISIBLE
        populateBehaviours(binding.selectedBehaviors)
        // The switch state is stored in viewModel.autoConfirm, which onBitmapCaptured forwards to
        // BehaviourTrackingActivity.
        binding.autoConfirmSwitch.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            viewModel.autoConfirm = isChecked
        }
    }

    private fun populateBehaviours(widget: SelectedBehavioursWidget) {
        val lstBehaviour = SelectedBehaviourCodes.getBehaviourCodes()
        // The !! throws when no codes are stored, so the sheet expects a selection to exist before
        // ScannerActivity is started with the bottom sheet enabled.
        val behaviourAdapter = BehaviourListAdapter(lstBehaviour!!, null)
        widget.setSelectedBehaviours(behaviourAdapter)
    }
}
