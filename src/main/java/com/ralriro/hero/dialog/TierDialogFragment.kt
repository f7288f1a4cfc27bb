/*
 * Shows a tier name in a cancelable dialog. newInstance stores the name in the arguments bundle
 * under "extra_tier_name". onCreateView inflates the layout and makes the window transparent and
 * full width, then onViewCreated reads the name back into the tierName view. Create the fragment
 * through newInstance, because onViewCreated requires both the bundle and the name.
 */
package com.ralriro.hero.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralriro.hero.binding.NewTierDialogBinding

class TierDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateView, so it can only be read from onCreateView onward.
     */
    private lateinit var binding: NewTierDialogBinding

    companion object {
        fun newInstance(tierName: String): TierDialogFragment {
            val args = Bundle()
            args.putString("extra_tier_name", tierName)

            val tierDialogFragment = TierDialogFragment()
            tierDialogFragment.arguments = args
            return tierDialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NewTierDialogBinding.inflate(inflater, container, false)

        isCancelable = true
        dialog!!.window?.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
        dialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tierName: String = arguments!!.getString("extra_tier_name")!!
        binding.tierName.text = tierName
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
