/*
 * Drives the sign-in screen: it checks the typed credentials, hashes the password, asks
 * LandingViewModel to sign in and then for the user's beta flag, and routes the user to a student,
 * parent or main home activity by the first category id. Results pass through chained observers:
 * LoginObserver reacts to the sign-in LiveData, UserObserver to the beta flag, and both end in
 * handleUser. Biometric login sits on top of shared preferences. After a password login the user
 * may be offered a prompt that stores the credentials, and on a later start the stored flag brings
 * up the prompt at once and repeats the login with the stored values. The screen also opens a
 * camera-gated scanner for creating an account and registers the device for push notifications
 * once.
 */
package com.ralriro.hero.view.landing

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.R
import com.ralriro.hero.dialog.MessageDialog
import com.ralriro.hero.injection.InjectableFragment
import com.ralriro.hero.injection.ViewModelFactory
import com.ralriro.hero.model.BetaFlag
import com.ralriro.hero.model.Response
import com.ralriro.hero.model.User
import com.ralriro.hero.model.UserType
import com.ralriro.hero.util.InputValidator
import com.ralriro.hero.util.KeyboardUtils
import com.ralriro.hero.view.landing.presenter.LandingViewModel
import com.ralriro.hero.view.main.MainActivity
import com.ralriro.hero.view.onboarding.OnboardingScannerActivity
import com.ralriro.hero.view.parent_ui.ParentActivity
import com.ralriro.hero.view.student_ui.StudentUIActivity
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.util.concurrent.Executors
import timber.log.Timber
import javax.inject.Inject

class LoginFragment : Fragment(), InjectableFragment, EasyPermissions.PermissionCallbacks {
    companion object Factory {
        /**
         * Puts the flag in the arguments, which onViewCreated reads back with requireArguments(),
         * so the fragment should be created through this method.
         */
        fun newInstance(sessionExpired: Boolean): LoginFragment {
            return LoginFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("session_expired_extra", sessionExpired)
                arguments = bundle
            }
        }
    }
    @Inject
    lateinit var mViewModelFactory: ViewModelFactory
    /**
     * Built in onCreate, so it is only usable from onCreate onward; the observers below reach it
     * through their fragment reference.
     */
    lateinit var mLandingViewModel: LandingViewModel

    private lateinit var mUserName: EditText
    private lateinit var mPassword: EditText
    private lateinit var mUserNameTextLayout: TextInputLayout
    private lateinit var mPasswordTextLayout: TextInputLayout
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mLoginBtn: Button

    /**
     * Copied from preferences in onViewCreated. It decides both the prompt subtitle and what
     * BiometricCallback does on success or error.
     */
    private var mIsBiometricStored: Boolean = false
    /**
     * When true, ensureDeviceRegistered skips push registration for this login.
     */
    private var sessionExpired: Boolean = false
    @Inject
    lateinit var mSharedPref: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mViewModelFactory must already be injected when this runs, or reading the lateinit field
        // throws.
        mLandingViewModel = ViewModelProvider(this, mViewModelFactory).get(LandingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(R.layout.signin_fragment, group, false)
        return view
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Defaults to false when the key is absent.
        sessionExpired = requireArguments().getBoolean("session_expired_extra", false)

        mLoginBtn = view.findViewById(R.id.login_btn)
        mLoginBtn.setOnClickListener {
            login(false)
        }

        mUserName = view.findViewById(R.id.input_username)
        mPassword = view.findViewById(R.id.input_password)
        mUserNameTextLayout = view.findViewById(R.id.input_layout_username)
        mPasswordTextLayout = view.findViewById(R.id.input_layout_password)
        mProgressBar = view.findViewById(android.R.id.progress)

        view.findViewById<TextView>(R.id.create_account).setOnClickListener { requestCameraPermissionAndScan() }
        // Typing in a field clears the error that login() set on its layout, so a message never
        // outlives the input it was about.
        addTextChangeListener(mUserName) { mUserNameTextLayout.error = null }
        addTextChangeListener(mPassword) { mPasswordTextLayout.error = null }
        // The keyboard Done action on the password field submits like the login button; other
        // actions are left to the default handling.
        mPassword.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login(false)
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        mIsBiometricStored = mSharedPref.isBiometricStored
        // With stored biometric credentials the prompt opens straight away. On success
        // BiometricCallback calls login(true), which reads the stored username and password rather
        // than these locals.
        if (mIsBiometricStored) {
            val username: String = mSharedPref.username ?: ""
            val password: String = mSharedPref.password ?: ""
            val user = mSharedPref.user
            // Relies on a user entry being stored whenever the biometric flag is set.
            val userType = UserType.parseUserType(user!!)
            showBiometricPrompt(username, password, userType)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only the first entry is checked, because the single request made here asks for the
        // camera permission alone. A denial that is not permanent does nothing, so the user can
        // tap again.
        if (EasyPermissions.permissionPermanentlyDenied(this, perms[0])) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startScanner()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun addTextChangeListener(text: EditText, onChanged: (String) -> Unit) {
        text.addTextChangedListener(TextChangedCallback(onChanged))
    }

    /**
     * Adapts TextWatcher to a single lambda; only afterTextChanged forwards the text, and a null
     * Editable arrives as the string "null".
     */
    class TextChangedCallback(private val onChanged: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            onChanged(s.toString())
        }
    }

    /**
     * Keeps the username, the already hashed password and the biometric flag of one login attempt,
     * so UserObserver can pass them to handleUser after the beta flag arrives.
     */
    class LoginObserver(private val fragment: LoginFragment, val username: String, val isBiometric: Boolean, val password: String) :
        Observer<Response<User>> {
        override fun onChanged(response: Response<User>) {
            when (response.status) {
                Response.Status.LOADING -> {
                    fragment.updateLoadingUi(true)
                }
                Response.Status.SUCCESS -> {
                    fragment.updateLoadingUi(false)
                    // A second request follows a successful sign-in. The user in this response is
                    // handed on with the observer so handleUser sees both results.
                    fragment.mLandingViewModel.getBetaFlag(username).observe(fragment.viewLifecycleOwner, UserObserver(fragment, this, response))
                }
                else -> {
                    // Any status other than LOADING or SUCCESS is reported as wrong credentials,
                    // whatever the cause.
                    Timber.e("user not found")
                    MessageDialog.newInstance(fragment.getString(R.string.wrong_credentials)).show(fragment.parentFragmentManager, "PrintErrorDialog")
                    fragment.updateLoadingUi(false)
                }
            }
        }

    }

    class UserObserver(private val fragment: LoginFragment, private val loginObserver: LoginObserver, private val response: Response<User>) :
        Observer<BetaFlag> {
        override fun onChanged(flag: BetaFlag?) {
            // A null flag or a null isBeta is saved as false.
            fragment.mSharedPref.isBeta = flag?.isBeta == true
            // Relies on a SUCCESS response carrying a non-null user.
            fragment.handleUser(response.data!!, loginObserver.isBiometric, loginObserver.username, loginObserver.password)
        }
    }

    /**
     * Acts on the prompt result in two modes chosen by mIsBiometricStored: a login with stored
     * credentials, or an offer to store them after a password login has already succeeded.
     */
    class BiometricCallback(private val fragment: LoginFragment, private val type: UserType, private val username: String, private val password: String) :
        BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            // BiometricPrompt calls back on the single-thread executor from showBiometricPrompt,
            // so any UI work has to move to the main thread.
            fragment.requireActivity().runOnUiThread {
                if (fragment.mIsBiometricStored) {
                    fragment.login(true)
                } else {
                    // The password here is the md5Hex value from login(), so a later login(true)
                    // sends it unchanged without hashing it again.
                    fragment.storeCredentials(username, password)
                    openHome()
                }
            }
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            fragment.requireActivity().runOnUiThread {
                // A failed stored-credential login only shows a toast and stays on this screen. In
                // add mode the user already signed in, so a cancel or error still opens home
                // without saving anything.
                if (fragment.mIsBiometricStored) {
                    fragment.showBiometricErrorToast()
                } else {
                    openHome()
                }
            }
        }

        // Opens the home screen that belongs to the signed-in user's role
        private fun openHome() {
            when (type) {
                UserType.STUDENT -> fragment.startStudentActivity()
                UserType.PARENT -> fragment.startParentActivity()
                else -> fragment.startMainActivity()
            }
        }
    }

    private fun isBiometricAvailable(): Boolean {
        val biometricManager = BiometricManager.from(requireActivity())
        // True only for BIOMETRIC_SUCCESS; any other status from canAuthenticate, such as no
        // hardware or no enrolment, counts as unavailable.
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    private fun handleUser(user: User, isBiometric: Boolean, username: String, password: String) {
        // A missing category id or one above 7 is an unsupported account role
        if (!user.userCategories.isNullOrEmpty() &&
            (user.userCategories!![0].categoryId == null || user.userCategories!![0].categoryId!! > 7)
        ) {
            // The cookie is removed and a dialog shown, so the user stays on the login screen. An
            // empty or null category list skips every category check and falls through to the main
            // activity.
            mSharedPref.removeCookie()
            Timber.e("account role not supported")
            MessageDialog.newInstance(getString(R.string.account_role_error)).show(parentFragmentManager, "PrintErrorDialog")
            return
        }

        // Category id 6 routes to the student UI and 7 to the parent UI, and any other id up to 7
        // to MainActivity. For example, 6 opens StudentUIActivity, 3 opens MainActivity and 8 is
        // rejected above. The id cannot be null here because the first check already returned for
        // null.
        if (!user.userCategories.isNullOrEmpty() && user.userCategories!![0].categoryId!! == 6) {
            ensureDeviceRegistered(user.userId.toString())
            when {
                isBiometric -> startStudentActivity()
                // After a password login with biometrics available and the KeyboardUtils device
                // check false, the prompt offers to store the credentials; BiometricCallback then
                // opens the role's home. A biometric login goes straight home.
                isBiometricAvailable() && !KeyboardUtils.isZebraDevice() -> showBiometricPrompt(username, password, UserType.STUDENT)
                else -> startStudentActivity()
            }
            return
        }

        if (!user.userCategories.isNullOrEmpty() && user.userCategories!![0].categoryId!! == 7) {
            ensureDeviceRegistered(user.userId.toString())
            when {
                isBiometric -> startParentActivity()
                isBiometricAvailable() && !KeyboardUtils.isZebraDevice() -> showBiometricPrompt(username, password, UserType.PARENT)
                else -> startParentActivity()
            }
            return
        }

        ensureDeviceRegistered(user.userId.toString())
        when {
            isBiometric -> startMainActivity()
            isBiometricAvailable() && !KeyboardUtils.isZebraDevice() -> showBiometricPrompt(username, password, UserType.OTHER)
            else -> startMainActivity()
        }
    }

    /**
     * With isBiometric false the fields are checked in order, stopping at the first failure:
     * username present, valid email, then password present. Only the password is hashed before
     * sending.
     */
    private fun login(isBiometric: Boolean) {
        val password: String
        val username: String
        if (!isBiometric) {
            if (mUserName.text.isNullOrEmpty()) {
                mUserNameTextLayout.error = getString(R.string.no_username)
                return
            }
            if (!InputValidator.isValidEmail(mUserName.text.toString())) {
                mUserNameTextLayout.error = getString(R.string.wrong_email_format)
                return
            }
            if (mPassword.text.isNullOrEmpty()) {
                mPasswordTextLayout.error = getString(R.string.no_password)
                return
            }
            password = InputValidator.md5Hex(mPassword.text.toString())
            username = mUserName.text.toString()
        } else {
            // Stored values, written by storeCredentials, are already hashed.
            password = mSharedPref.password ?: ""
            username = mSharedPref.username ?: ""
        }
        // Any existing session cookie is removed before the request, so the sign-in does not run
        // with an old session.
        mSharedPref.removeCookie()

        // Observed with the activity as owner, and a fresh LoginObserver is added on every call.
        mLandingViewModel.signIn(username, password).observe(requireActivity(), LoginObserver(this, username, isBiometric, password))
    }

    private fun requestCameraPermissionAndScan() {
        if (EasyPermissions.hasPermissions(requireActivity(), Manifest.permission.CAMERA)) {
            startScanner()
        } else {
            // Request code 100 comes back through onRequestPermissionsResult, which hands it to
            // EasyPermissions.
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.scanner_permissions_message),
                100, Manifest.permission.CAMERA
            )
        }
    }

    private fun startMainActivity() {
        // NEW_TASK with CLEAR_TASK clears the task before the home activity starts, and finish
        // closes this activity as well, so Back does not lead back to the login screen. The two
        // sibling methods use the same pattern.
        startActivity(
            MainActivity.createIntent(requireActivity())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        requireActivity().finish()
    }

    private fun startParentActivity() {
        startActivity(
            ParentActivity.createIntent(requireActivity())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        requireActivity().finish()

    }

    private fun startScanner() {
        startActivity(OnboardingScannerActivity.createIntent(requireActivity()))
    }

    private fun startStudentActivity() {
        startActivity(
            StudentUIActivity.createIntent(requireActivity())
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        requireActivity().finish()
    }

    private fun ensureDeviceRegistered(accountId: String) {
        // Registration happens at most until a token is saved: once registerDevice stores
        // deviceARN, later logins skip it. It relies on a firebase token being present in
        // preferences.
        if (mSharedPref.notificationToken == null && !sessionExpired) {
            registerDevice(accountId, mSharedPref.firebaseToken!!)
        }
    }

    private fun registerDevice(accountId: String, token: String) {
        val body = JsonObject().apply {
            addProperty("token", token)
            addProperty("accountId", accountId)
            addProperty("platform", "android")
            addProperty("product", "hero")
        }
        mLandingViewModel.registerPushNotifications(body).observe(viewLifecycleOwner, { response ->
            if (response.status == Response.Status.SUCCESS) {
                // Only a SUCCESS response saves a token; on failure the token stays null, so the
                // next login tries again.
                mSharedPref.notificationToken = response.data!!.deviceARN
            }
        })
    }

    private fun showBiometricPrompt(username: String, password: String, type: UserType) {
        // A new executor is created for each prompt; the callbacks run on it, which is why
        // BiometricCallback posts back to the UI thread.
        val executor = Executors.newSingleThreadExecutor()
        val negativeText = getString(R.string.cancel)
        // The subtitle tells a stored-credential login apart from an offer to add biometrics,
        // matching the two modes of BiometricCallback.
        val subtitle = getString(if (mIsBiometricStored) R.string.biometric_login else R.string.biometric_add)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_header))
            .setSubtitle(subtitle)
            .setNegativeButtonText(negativeText)
            .build()
        val biometricPrompt = BiometricPrompt(this, executor, BiometricCallback(this, type, username, password))
        biometricPrompt.authenticate(promptInfo)
    }

    private fun showBiometricErrorToast() {
        // requireActivity throws IllegalStateException once the fragment is detached; such a
        // callback arriving late is logged instead of crashing.
        try {
            Toast.makeText(requireActivity(), getString(R.string.biometric_error), Toast.LENGTH_SHORT).show()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }

    private fun updateLoadingUi(loading: Boolean) {
        mLoginBtn.isEnabled = !loading
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the rest of the
        // screen does not shift while loading.
        mProgressBar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    private fun storeCredentials(username: String, password: String) {
        mSharedPref.username = username
        mSharedPref.password = password
        // The flag is set last; from then on onViewCreated shows the biometric prompt at start and
        // login(true) reads these values.
        mSharedPref.isBiometricStored = true
    }
}
