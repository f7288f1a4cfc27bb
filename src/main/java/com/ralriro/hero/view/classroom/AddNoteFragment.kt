/*
 * Lets the user type a note and stores it on the shared ClassroomViewModel, then leaves by popping
 * the back stack. onCreate obtains the view model through the injected factory. onViewCreated
 * fills the field with any saved note and shows the keyboard. submitNote rejects text longer than
 * a resource-defined limit before saving. While this fragment is visible, the host's action bar is
 * hidden in onResume and shown again in onStop.
 */
package com.ralriro.hero.view.classroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.dialog.MessageDialog
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModel

/**
 * Edits note on the activity-scoped ClassroomViewModel, so other fragments of the same
 * activity see the saved note.
 */
class AddNoteFragment : Fragment(), InjectableFragment {

    /**
     * Must be assigned before onCreate runs, since onCreate reads it.
     */
    lateinit var mViewModelFactory: ViewModelFactory

    lateinit var mViewModel: ClassroomViewModel

    lateinit var mSharedPref: AppPreferences

    private lateinit var noteArea: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        // Passing the activity as the owner makes ViewModelProvider return the activity's existing
        // instance rather than one tied to this fragment.
        mViewModel = ViewModelProvider(activity, mViewModelFactory).get(ClassroomViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.add_note_fragment, container, false)
    }

    // Lifecycle callback that updates the host activity's action bar
    override fun onResume() {
        super.onResume()

        // Both non-null assertions require a host that is an AppCompatActivity with a support
        // action bar; otherwise this throws.
        val activity = activity as AppCompatActivity?
        val actionBar = activity!!.supportActionBar
        actionBar!!.hide()
    }

    // Lifecycle callback that hides the keyboard and updates the host activity's action bar
    override fun onStop() {
        super.onStop()

        // noteArea is assigned in onViewCreated, which has already run by the time onStop is
        // called.
        KeyboardUtils.hideKeyboard(noteArea)

        val activity = activity as AppCompatActivity?
        val actionBar = activity!!.supportActionBar
        actionBar!!.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        noteArea = view.findViewById(R.id.note_area)

        val submitButton = view.findViewById<Button>(R.id.submit_button)
        submitButton.setOnClickListener(View.OnClickListener { submitNote() })

        // Only a non-empty saved note is copied in, so the field otherwise keeps its layout
        // default.
        if (!mViewModel.note.isNullOrEmpty()) {
            noteArea.setText(mViewModel.note)
        }

        KeyboardUtils.showKeyboard(noteArea)
    }

    private fun submitNote() {
        val note = noteArea.text.toString()
        val maxCharacters = resources.getInteger(R.integer.max_character_count)
        // With a limit of 500, for example, a 501-character note shows the dialog and is not
        // saved, while exactly 500 characters is accepted.
        if (note.length > maxCharacters) {
            val message = getString(
                R.string.notes_message_error,
                Integer.toString(maxCharacters)
            )
            MessageDialog.newInstance(message).show(parentFragmentManager, "PrintErrorDialog")
            return
        }

        // The note is saved before popping so the fragment shown next reads the new value from the
        // shared view model.
        mViewModel.note =  note
        val activity = requireActivity()
        // popBackStack is asynchronous, so this fragment is removed after the click handler
        // returns.
        activity.supportFragmentManager.popBackStack()
    }

    companion object Factory {

        fun create(): AddNoteFragment {
            return AddNoteFragment()
        }
    }
}
