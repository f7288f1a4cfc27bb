/*
 * Runs the onboarding flow's two network calls: it fetches sign-up information for a sign-up
 * token, and it posts a student's sign-up. Each public call builds a fresh MutableLiveData, sets
 * it to loading, and returns it. The repository subscription then sets it to success or error. All
 * subscriptions are collected in one CompositeDisposable. parseErrorCode turns an HTTP error body
 * into one of a fixed set of error codes.
 */
package com.ralriro.hero.view.onboarding.presenter

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralriro.hero.model.OnboardingData
import com.ralriro.hero.model.Response
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.util.InputValidator
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import retrofit2.HttpException
import timber.log.Timber

class OnboardingViewModel(
    private val repository: Repository
) : ViewModel(), LifecycleObserver {

    /**
     * Each loadSignUpInfo call replaces this with a new instance, so observers of an earlier
     * instance receive no further updates.
     */
    private lateinit var infoResponse: MutableLiveData<Response<OnboardingData>>
    private lateinit var signUpResponse: MutableLiveData<Response<ResponseBody>>

    var retryCount: Int = 0
    private val disposables = CompositeDisposable()

    var email : String = ""
    var studentId : Int = 0
    var authToken : String = ""
    var password : String = ""

    fun loadSignUpInfo(signupToken: String): MutableLiveData<Response<OnboardingData>>  {
        requestSignUpInfo(signupToken)
        return infoResponse
    }

    private fun requestSignUpInfo(signupToken: String) {
        infoResponse = MutableLiveData()
        infoResponse.setValue(Response.loading())
        val disposable = repository.getSignUpInformation(signupToken)
            .subscribe({
                infoResponse.setValue(Response.success(it))
            },{
                Timber.e(it)
                infoResponse.setValue(Response.error(it))
            })

        // Kept in the composite so the subscription can be disposed together with the others.
        disposables.add(disposable)
    }

    // Maps the server's error body to a known error code, or "" if none matches.
    fun parseErrorCode(error: HttpException) : String {
        // The whole error body is read as one string and searched by substring rather than parsed.
        val errorCode = error.response()?.errorBody()?.string()!!

        // The order of the checks matters: "InvalidStudent" is a substring of
        // "InvalidStudentEmail", so a body containing "InvalidStudentEmail" is matched first and
        // returns "InvalidStudentEmail", not "InvalidStudent".
        return when {
            errorCode.contains("InvalidSignupToken") -> "InvalidSignupToken"
            errorCode.contains("SignupTokenExpired") -> "SignupTokenExpired"
            errorCode.contains("InvalidStudentEmail") -> "InvalidStudentEmail"
            errorCode.contains("InvalidStudent") -> "InvalidStudent"
            errorCode.contains("InvalidAccountToken") -> "InvalidAccountToken"
            errorCode.contains("EmailEmpty") -> "EmailEmpty"
            errorCode.contains("UserCodeAlreadyTaken") -> "UserCodeAlreadyTaken"
            else -> ""
        }
    }

    fun signUp(studentId: Int, password: String, token: String) : MutableLiveData<Response<ResponseBody>> {
        requestSignUp(studentId, password, token)
        return signUpResponse
    }

    private fun requestSignUp(studentId: Int, password: String, token: String) {
        // Only the MD5 hex digest of the password reaches the repository, never the raw text.
        val hashed = InputValidator.md5Hex(password)
        signUpResponse = MutableLiveData()
        signUpResponse.setValue(Response.loading())
        val disposable = repository.postSignUp(studentId,token, hashed)
            .subscribe({
               signUpResponse.setValue(Response.success(it))
            },{
                Timber.e(it)
                signUpResponse.setValue(Response.error(it))
            })

        disposables.add(disposable)
    }
}
