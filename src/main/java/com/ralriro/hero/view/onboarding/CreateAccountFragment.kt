/*
 * Runs the last onboarding step, in which the student sets a password, is signed up through the
 * activity-scoped OnboardingViewModel and is then signed in at once through LandingViewModel. A
 * text watcher decides when the button is enabled, and the loading state locks the form while each
 * network call runs. After sign-in, preferences are wiped and the beta flag is stored again. Where
 * biometrics are available, a prompt offers to save the credentials before the student UI opens.
 * Email, studentId and authToken are read from OnboardingViewModel, so earlier steps must fill
 * them before this fragment is shown.
 */
package com.ralriro.hero.view.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.binding.CreateAccountFragmentBinding
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.Response
import com.ralriro.hero.util.InputValidator
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.util.BarcodeUtils
import com.ralriro.hero.view.landing.presenter.LandingViewModel
import com.ralriro.hero.view.onboarding.presenter.OnboardingViewModel
import com.ralriro.hero.view.student_ui.StudentUIActivity
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import timber.log.Timber

class CreateAccountFragment : Fragment(), InjectableFragment {

    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    private lateinit var mViewModel: OnboardingViewModel
    private lateinit var mLandingViewModel: LandingViewModel

    @Inject
    lateinit var mSharedPref: AppPreferences

    private lateinit var binding: CreateAccountFragmentBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity() shares email, studentId and authToken with earlier
        // onboarding fragments, while LandingViewModel lives only as long as this fragment;
        // mViewModelFactory must already be injected here or the lateinit access throws.
        mViewModel = ViewModelProvider(requireActivity(), mViewModelFactory)[OnboardingViewModel::class.java]
        mLandingViewModel = ViewModelProvider(this, mViewModelFactory)[LandingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CreateAccountFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button stays disabled until the password watcher sees text that InputValidator
        // accepts.
        binding.loginButton.isEnabled = false
        binding.studentEmail.text = mViewModel.email

        // Showing the criteria on focus and scrolling down keeps the hint below the field in view.
        binding.password.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.info.visibility = View.VISIBLE
                binding.info.text = getString(R.string.create_password_criteria)
                scrollToBottomDelayed()
            }
        }

        binding.password.setOnClickListener {
            scrollToBottomDelayed()
        }

        addPasswordWatcher(binding.password)

        binding.loginButton.setOnClickListener {
            createAccount()
        }
    }

    private fun addPasswordWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                // Empty text skips the first branch and reaches the second only if isValidPassword
                // accepts an empty string; otherwise the hint and button keep their previous
                // state.
                if (content.isNotEmpty() && !InputValidator.isValidPassword(content)) {
                    binding.info.visibility = View.VISIBLE
                    binding.info.text = getString(R.string.create_password_criteria)
                    binding.loginButton.isEnabled = false
                } else if (InputValidator.isValidPassword(content)) {
                    binding.loginButton.isEnabled = true
                    binding.info.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no-op
            }
        })
    }

    /**
     * signUp returns observable data bound to viewLifecycleOwner: LOADING locks the form, SUCCESS
     * chains straight into login, and ERROR unlocks the form and shows a toast; the raw password
     * is sent here, while login sends its md5Hex.
     */
    private fun createAccount() {
        val password = binding.password.text.toString()
        mViewModel.signUp(mViewModel.studentId, password, mViewModel.authToken)
            .observe(viewLifecycleOwner) { response ->
                if (response.status == Response.Status.LOADING) {
                    setLoadingState(true)
                } else if (response.status == Response.Status.SUCCESS) {
                    login()
                } else if (response.status == Response.Status.ERROR) {
                    setLoadingState(false)
                    showSignupError(response.exception as? HttpException)
                }
            }
    }

    private fun showSignupError(e: HttpException?) {
        // A failure that is not an HttpException casts to null and gives an empty errorCode, which
        // BarcodeUtils then maps like any other code.
        val errorCode = e?.let { mViewModel.parseErrorCode(it) } ?: ""
        val errorResource = BarcodeUtils.getErrorMessageResId(errorCode)
        // Only this code's message takes a format argument, the email, so it needs the
        // two-argument getString.
        val message = if (errorCode == "UserCodeAlreadyTaken") {
            getString(errorResource, mViewModel.email)
        } else {
            getString(errorResource)
        }
        Toast.makeText(context!!, message, Toast.LENGTH_SHORT).show()
    }

    private fun login() {
        // Wiping every stored preference before sign-in means nothing from an earlier session is
        // kept, which is why the beta flag is fetched again below.
        mSharedPref.clear()
        val username = mViewModel.email
        // The hashed value computed here is both what signIn receives and what the biometric path
        // later saves.
        val password = InputValidator.md5Hex(binding.password.text.toString())
        mLandingViewModel.signIn(username, password).observe(viewLifecycleOwner) { response ->
            if (response.status == Response.Status.LOADING) {
                setLoadingState(true)
            } else if (response.status == Response.Status.SUCCESS) {
                // prefs were cleared above, so the beta flag is fetched again, as LoginFragment does
                mLandingViewModel.getBetaFlag(username).observe(viewLifecycleOwner) { flag ->
                    mSharedPref.isBeta = flag?.isBeta == true
                    // Enrolment is offered only when biometrics report success and the
                    // KeyboardUtils device check is false; in every other case the student UI
                    // opens straight away.
                    if (isBiometricReady() && !KeyboardUtils.isZebraDevice()) {
                        showBiometricPrompt(username, password)
                    } else {
                        openStudentUi()
                    }
                }
            } else {
                // Any status other than LOADING or SUCCESS ends up here.
                setLoadingState(false)
                Toast.makeText(context!!, R.string.create_account_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openStudentUi() {
        // NEW_TASK together with CLEAR_TASK starts the student UI in a fresh task, and finishing
        // this activity keeps onboarding out of the back stack.
        val studentUI = StudentUIActivity.createIntent(requireActivity())
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(studentUI)
        requireActivity().finish()
    }

    private fun setLoadingState(isLoading: Boolean) {
        // Both the sign-up and sign-in observers call this, and turning loading off re-enables the
        // button whatever the current password is, because setFormEnabled never checks the
        // validator.
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        setFormEnabled(!isLoading)
    }

    private fun setFormEnabled(enabled: Boolean) {
        binding.password.isEnabled = enabled
        binding.loginButton.isEnabled = enabled
    }

    private fun isBiometricReady(): Boolean {
        val biometricManager = BiometricManager.from(context!!)
        // Only BIOMETRIC_SUCCESS counts; any other status skips the prompt.
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    private fun showBiometricPrompt(username: String, password: String) {
        val cancelTitle = getString(R.string.cancel)
        val addTitle = getString(R.string.biometric_add)
        // Callbacks arrive on this background executor, which is why each one moves its UI work to
        // Dispatchers.Main.
        val executor = Executors.newSingleThreadExecutor()
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_header))
            .setSubtitle(addTitle)
            .setNegativeButtonText(cancelTitle).build()
        // The callback keeps the username and the hashed password so they are saved only after a
        // successful scan.
        val biometricPrompt = BiometricPrompt(this, executor, BiometricAuthCallback(username, password))
        biometricPrompt.authenticate(promptInfo)
    }

    private fun showBiometricError() {
        Toast.makeText(context, this.getString(R.string.biometric_error), Toast.LENGTH_SHORT).show()
    }

    inner class BiometricAuthCallback(private val username: String, private val password: String) :
        BiometricPrompt.AuthenticationCallback() {
        /**
         * Any error other than the two cancel codes shows a toast and leaves the user on this
         * screen with the form re-enabled.
         */
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            GlobalScope.launch(Dispatchers.Main) {
                setLoadingState(false)
                // Declining the prompt still continues into the app, just without biometric login
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                    openStudentUi()
                } else {
                    showBiometricError()
                }
            }
        }

        /**
         * A rejected attempt only unlocks the form and shows the toast; it never navigates.
         */
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            GlobalScope.launch(Dispatchers.Main) {
                setLoadingState(false)
                showBiometricError()
            }
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            Timber.e("biometric success")
            GlobalScope.launch(Dispatchers.Main) {
                // The flag is set together with the stored username and password, before
                // navigation, so the next launch finds all three.
                mSharedPref.isBiometricStored = true
                saveCredentials(username, password)
                openStudentUi()
            }
        }
    }

    private fun saveCredentials(username: String, password: String) {
        mSharedPref.username = username
        mSharedPref.password = password
    }

    private fun scrollToLastChild(scrollView: ScrollView) {
        // The scroll view needs at least one child. For example, with a child bottom of 1200,
        // bottom padding 16, scrollY 300 and height 800, delta is 1216 − 1100 = 116, so the view
        // scrolls down 116 px, and a negative delta scrolls up.
        val lastChild = scrollView.getChildAt(scrollView.childCount - 1)
        val bottom = lastChild.bottom + scrollView.paddingBottom
        val delta = bottom - (scrollView.scrollY + scrollView.height)
        scrollView.smoothScrollBy(0, delta)
    }

    private fun scrollToBottomDelayed() {
        // Posting with a 200 ms delay runs the scroll after the current focus or click handling
        // and after any layout queued before it.
        binding.scrollView.postDelayed({
            scrollToLastChild(binding.scrollView)
        }, 200L)
    }

    companion object {
        /**
         * The factory takes no arguments because every input comes from the shared
         * OnboardingViewModel.
         */
        fun newInstance(): CreateAccountFragment {
            return CreateAccountFragment()
        }
    }
}
