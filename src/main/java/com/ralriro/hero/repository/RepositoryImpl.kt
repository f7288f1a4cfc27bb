/*
 * Implements Repository by wrapping each ApiService call in the same pattern: assign a host to the
 * shared HostOverrideInterceptor, obtain the Retrofit Single or Completable, run it on the RxJava
 * io scheduler, and deliver results on the Android main thread. Most calls also attach
 * checkTokenExpired, which turns an HTTP 401 into a local "token_expired" broadcast while still
 * passing the error on to the subscriber. Each method picks its host: core, image, beta,
 * notifications, events, stats, analytics or setup. Only signIn writes to AppPreferences, only
 * postBehaviourEntries builds its body with Gson, and getStudentPicture returns a Picasso request
 * rather than an Rx type.
 */
package com.ralriro.hero.repository

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.BehaviourEntry
import com.ralriro.hero.model.BetaFlag
import com.ralriro.hero.model.ComplyStats
import com.ralriro.hero.model.DisciplinaryActionRule
import com.ralriro.hero.model.DisciplinaryActions
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.Event
import com.ralriro.hero.model.EventCategory
import com.ralriro.hero.model.EventStudent
import com.ralriro.hero.model.EventTemplate
import com.ralriro.hero.model.FastTrackPoint
import com.ralriro.hero.model.Group
import com.ralriro.hero.model.Notification
import com.ralriro.hero.model.OnboardingData
import com.ralriro.hero.model.ParticipantThread
import com.ralriro.hero.model.Period
import com.ralriro.hero.model.RecognitionCount
import com.ralriro.hero.model.SchoolSubcription
import com.ralriro.hero.model.Student
import com.ralriro.hero.model.StudentBehaviorHistory
import com.ralriro.hero.model.StudentCard
import com.ralriro.hero.model.StudentDemographicInformation
import com.ralriro.hero.model.StudentDisciplinaryAction
import com.ralriro.hero.model.StudentPoints
import com.ralriro.hero.model.StudentSchedule
import com.ralriro.hero.model.StudentUser
import com.ralriro.hero.model.StudentUserPoints
import com.ralriro.hero.model.TracMessage
import com.ralriro.hero.model.User
import com.ralriro.hero.network2.ApiHosts
import com.ralriro.hero.network2.ApiService
import com.ralriro.hero.network2.HostOverrideInterceptor
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException
import java.util.Date

/**
 * The injected collaborators are shared with the rest of the app. The only mutable value this
 * class touches is baseUrl on the injected interceptor, which every overriding method writes as
 * its first step. Besides that, each method holds no state between calls, so callers may invoke
 * methods in any order.
 */
class RepositoryImpl(private val webService: ApiService, private val sharedPref: AppPreferences, private val picasso: Picasso, private val localBroadcastManager: LocalBroadcastManager, private val hostSelectionInterceptor: HostOverrideInterceptor) : Repository {

    /**
     * A Gson instance with default settings. Only postBehaviourEntries uses it, to turn the entry
     * list into a JSON tree.
     */
    private val mGson = Gson()

    /**
     * Broadcasts a token-expired event when a request fails with HTTP 401
     */
    private fun checkTokenExpired(err: Throwable) {
        // Only Retrofit's HttpException carries a status code. Other throwables, such as an
        // IOException from a dropped connection, pass through without a broadcast.
        if (err is HttpException) {

            // The check is for 401 alone. For example, a 403 or a 500 reaches the subscriber's
            // onError without a broadcast.
            if (err.code() == 401) {
                // The action string must match a receiver's IntentFilter exactly. No extras are
                // attached, so receivers learn only that some request got a 401.
                val intent = Intent("token_expired")
                // LocalBroadcastManager reaches only receivers registered in this process. Every
                // doOnError that calls this sits after observeOn, so the broadcast is sent from
                // the main thread.
                localBroadcastManager.sendBroadcast(intent)
            }
        }
    }

    override fun getStudents(schoolId: Int): Single<List<Student>> {
        // The host is assigned here, when the method is called, not when the returned Single is
        // subscribed. Every method in this class writes the same shared field; each call keeps the
        // host it was made with (HostOverrideInterceptor), even if another repository call sets
        // another host before this one is subscribed or sent.
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The request is not sent here. Retrofit's Rx call is cold, so each subscription sends a
        // fresh request on an io thread. observeOn then moves the result to the main thread, so
        // subscribers may touch views. doOnError only observes the failure: the error still
        // reaches the subscriber after checkTokenExpired runs.
        return webService.getStudents(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getSchoolStudentList(schoolId: Int): Single<List<Student>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getSchoolStudentList(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentsByPeriod(schoolId: Int, instructorCode: String, periodId: Int): Single<List<Student>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentsByPeriod(schoolId, instructorCode, periodId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudent(schoolId: Int, studentId: Int): Single<Student> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudent(schoolId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentBehaviorEntries(schoolId: Int, studentId: Int): Single<List<BehaviourEntry>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentBehaviorEntries(schoolId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getBehaviorHistory(schoolId: Int, studentId: Int): Single<List<StudentBehaviorHistory>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The third argument is fixed at 100. Callers of this method cannot change it.
        return webService.getBehaviorHistory(schoolId, studentId, 100).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentSchedule(schoolId: Int, studentId: Int): Single<List<StudentSchedule>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentSchedule(schoolId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentDisciplinaryActions(studentId: Int): Single<List<StudentDisciplinaryAction>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentDisciplinaryActions(studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentPoints(schoolId: Int, studentId: Int): Single<StudentPoints> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentPoints(schoolId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentPictureUrl(schoolId: Int, studentId: Int): Single<String> {
        // Unlike most methods here, this one targets the image host. It returns the URL as a
        // String from the server, whereas getStudentPicture builds its URL locally.
        hostSelectionInterceptor.baseUrl = ApiHosts.imageHost
        return webService.getStudentPictureUrl(schoolId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentExtId(schoolId: Int, externalId: String): Single<List<Student>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentExtId(schoolId, externalId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentUser(): Single<StudentUser> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun postGroupStudents(groupId: Int, json: JsonObject): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.postGroupStudents(groupId, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun signIn(userName: String, password: String): Single<User> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The body is built by hand with the keys "UserCode" and "Password", capitalised as
        // written here. postSignUp uses lower-case keys for its own body.
        val body = JsonObject()
        body.addProperty("UserCode", userName)
        // toUpperCase() without arguments uses the device's default locale. For example, "secret1"
        // is sent as "SECRET1". postSignUp applies the same transform, so a password chosen at
        // sign-up and typed the same way at sign-in reaches the server in the same form.
        body.addProperty("Password", password.toUpperCase())
        // No 401 broadcast on sign-in; a rejected login goes to the caller only. Storing the user runs on
        // the main thread, after observeOn and before the subscriber's onSuccess, so the user is
        // already stored when the caller receives it.
        return webService.signIn(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            // This overwrites any user already stored. On failure the callback does not run, so
            // the previously stored user stays in place.
            sharedPref.user = it
        }
    }

    override fun postSignUp(schoolCode: Int, accountToken: String, password: String): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // Besides the schoolCode path argument, the body carries only the account token and the
        // upper-cased password.
        val body = JsonObject()
        body.addProperty("accountToken", accountToken)
        body.addProperty("password", password.toUpperCase())
        // There is no doOnError, so a 401 here goes only to the caller and raises no token
        // broadcast.
        return webService.postSignUp(schoolCode, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getStudentCards(): Single<List<StudentCard>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentCards().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentUserPoints(schoolId: Int): Single<StudentUserPoints> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentUserPoints(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getSignUpInformation(signupToken: String): Single<OnboardingData> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // Like postSignUp, this call has no token check. It is keyed only by the sign-up token
        // passed in.
        return webService.getSignUpInformation(signupToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getBetaFlag(email: String): Single<BetaFlag> {
        // This is the only method that uses the beta host. Its errors are not checked for 401.
        hostSelectionInterceptor.baseUrl = ApiHosts.betaHost
        return webService.getBetaFlag(email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPeriods(schoolCode: Int, instructorCode: String): Single<List<Period>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The third argument is always true. Only the school code and instructor code vary per
        // call.
        return webService.getPeriods(schoolCode, instructorCode, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getSchoolSubscription(schoolId: Int): Single<List<SchoolSubcription>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getSchoolSubscription(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getStudentDemographicInformation(studentId: Int): Single<StudentDemographicInformation> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getStudentDemographicInformation(studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun postFastTrackEntries(schoolId: Int, json: JsonObject): Single<List<FastTrackPoint>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The caller supplies the full JSON body. This method only forwards it with the school id
        // and returns the server's list.
        return webService.postFastTrackEntries(schoolId, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getCustomGroups(schoolId: Int): Single<List<Group>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getCustomGroups(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getGroupStudents(groupId: Int): Single<List<Student>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getGroupStudents(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    /**
     * Group create, update and delete all use the core host and take caller-built JSON where a
     * body is needed.
     */
    override fun postCustomGroups(json: JsonObject): Single<Group> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.postCustomGroups(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun putCustomGroup(groupId: Int, json: JsonObject): Single<Group> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.putCustomGroup(groupId, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun deleteCustomGroup(groupId: Int): Completable {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The Completable carries no value, only completion or an error, which is still checked
        // for 401.
        return webService.deleteCustomGroup(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun postRegisterPushNotifications(json: JsonObject): Single<Notification> {
        // The two push-token methods use the notifications host and skip the 401 check, so a
        // failed registration or removal does not trigger the token broadcast.
        hostSelectionInterceptor.baseUrl = ApiHosts.notificationsHost
        return webService.postRegisterPushNotifications(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun deletePushNotificationToken(schoolId: Int, token: String): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.notificationsHost
        return webService.deletePushNotificationToken(schoolId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun getStudentPicture(schoolId: Int, studentExtId: String?): RequestCreator {
        // The host is assigned here even though no ApiService call follows. The image URL below is
        // absolute and is built from ApiHosts.imageHost directly.
        hostSelectionInterceptor.baseUrl = ApiHosts.imageHost
        // For example, schoolId 12 and studentExtId "A7" give imageHost +
        // "/api/v1/schools/12/students/A7/picture?resolution=md". Because studentExtId is nullable
        // and Kotlin templates print null as "null", a null id puts the text "null" in that path
        // segment.
        val imgUrl = "${ApiHosts.imageHost}/api/v1/schools/$schoolId/students/$studentExtId/picture?resolution=md"
        // Picasso.load only builds the request. Nothing is fetched until the caller calls into()
        // or fetch() on the returned RequestCreator. There is no Rx chain here, so
        // checkTokenExpired never sees image failures.
        return picasso.load(imgUrl)
    }

    override fun getBehaviourEntries(schoolId: Int, recipientId: Int, page: Int): Single<List<BehaviourEntry>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The page number is passed through unchanged. This method does no paging logic of its
        // own.
        return webService.getBehaviourEntries(schoolId, recipientId, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getDisciplinaryActionRules(schoolId: Int, severityLevelId: Int): Single<List<DisciplinaryActionRule>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getDisciplinaryActionRules(schoolId, severityLevelId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getBehaviourCodes(schoolId: Int): Single<List<BehaviourCode>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getBehaviourCodes(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun postBehaviourEntries(schoolId: Int, behaviourEntry: BehaviourEntry): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // Even though only one entry is posted, it is wrapped in a one-element list, because the
        // body's "BehaviorEntries" field is a JSON array.
        val list = listOf(behaviourEntry)
        val body = JsonObject()
        // TrackingMode is always 0 for entries posted through this method.
        body.addProperty("TrackingMode", 0)
        // The body sent is {"TrackingMode":0,"BehaviorEntries":[…]}. The entry's JSON shape comes
        // from Gson's default reflection over BehaviourEntry.
        body.add("BehaviorEntries", mGson.toJsonTree(list))
        return webService.postBehaviourEntries(schoolId, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getEventCategories(schoolId: Int): Single<List<EventCategory>> {
        // The event methods (categories, templates, open, close, students, check-in and check-out)
        // all use the events host and keep the 401 check.
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        return webService.getEventCategories(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getEventTemplates(schoolId: Int): Single<List<EventTemplate>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        // The schoolId parameter is passed as the argument named subscriptionWithCode.
        return webService.getEventTemplates(subscriptionWithCode = schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getCloseEvent(instructorId: Int, eventId: Int): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        // The method name starts with "get", but what the call does on the server is decided by
        // ApiService's declaration. The result comes back as a raw ResponseBody.
        return webService.getCloseEvent(instructorId, eventId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getEventStudents(instructorId: Int, eventId: Int): Single<List<EventStudent>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        // Named arguments keep instructorId and eventId from being swapped, since both are Int.
        return webService.getEventStudents(instructorId = instructorId, eventId = eventId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getOpenEvent(instructorId: Int, eventId: Int): Single<Event> {
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        return webService.getOpenEvent(instructorId, eventId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getDisciplinaryActions(schoolId: Int): Single<List<DisciplinaryActions>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        return webService.getDisciplinaryActions(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getComplianceReports(schoolId: Int, startTime: String, endTime: String, periodId: Int, includeInactive: Boolean): Single<List<ComplyStats>> {
        // The startTime and endTime strings are forwarded as given, so their format is the
        // caller's responsibility. This is the only method that uses the stats host.
        hostSelectionInterceptor.baseUrl = ApiHosts.statsHost
        return webService.getComplianceReports(schoolId, startTime, endTime, periodId, includeInactive).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun trackTotangoEvent(serviceId: String, accountId: String, userEmail: String, eventAction: String, module: String): Single<ResponseBody> {
        // The analytics host, as set in ApiHosts. Any later call that reads the
        // field before assigning its own would go to this host. Tracking failures raise no token
        // broadcast.
        hostSelectionInterceptor.baseUrl = ApiHosts.analyticsHost
        return webService.trackTotangoEvent(serviceId, accountId, userEmail, eventAction, module).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun postEventCheckIn(instructorId: Int, eventId: Int, studentId: Int): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        // Check-in and check-out differ only in the ApiService method they call. Both take the
        // same three ids in the same order.
        return webService.postEventCheckIn(instructorId, eventId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun postEventCheckOut(instructorId: Int, eventId: Int, studentId: Int): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.eventsHost
        return webService.postEventCheckOut(instructorId, eventId, studentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getParticipantThreads(instructorId: Int, unreadflag: Boolean, archivedflag: Boolean, staredflag: Boolean, sentflag: Boolean, inboxflag: Boolean): Single<List<ParticipantThread>> {
        // The thread and message methods (getParticipantThreads through updateMessageStatus) all
        // use the setup host. The six Boolean flags are passed by name, so their order in
        // ApiService does not matter.
        hostSelectionInterceptor.baseUrl = ApiHosts.setupHost
        return webService.getParticipantThreads(instructorId= instructorId, unreadflag= unreadflag, archivedflag= archivedflag, staredflag= staredflag, sentflag= sentflag, inboxflag= inboxflag).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getThread(threadId: Int): Single<ParticipantThread> {
        hostSelectionInterceptor.baseUrl = ApiHosts.setupHost
        return webService.getThread(threadId = threadId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun createThread(instructorId: Int, message: String): Single<ParticipantThread> {
        hostSelectionInterceptor.baseUrl = ApiHosts.setupHost
        // instructorId is passed as subscriptionWithCode, and the message text as subject.
        return webService.createThread(subscriptionWithCode = instructorId, subject = message).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun createMessage(instructorId: Int, message: String): Single<TracMessage> {
        hostSelectionInterceptor.baseUrl = ApiHosts.setupHost
        // The message text is passed as a plain String argument rather than a JSON body.
        return webService.createMessage(instructorId, message).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun updateMessageStatus(instructorId: Int, status: Boolean): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.setupHost
        return webService.updateMessageStatus(instructorId, status).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun putComplyDate(instructorId: Int, json: JsonObject): Single<ResponseBody> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The comply date goes to the core host with a caller-built JSON body, keyed by
        // instructorId.
        return webService.putComplyDate(instructorId, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getDisciplinaryEntries(schoolId: Int): Single<List<DisciplinaryEntry>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // This fetches the school-wide list. The date query below narrows by recipient and
        // location.
        return webService.getDisciplinaryEntries(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getDisciplinaryEntriesAvailableDates(schoolId: Int, recipientId: Int, locationId: Int): Single<List<Date>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // The items arrive as java.util.Date values. How the server's text becomes Date objects is
        // left to the Retrofit converter behind ApiService.
        return webService.getDisciplinaryEntriesAvailableDates(schoolId, recipientId, locationId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

    override fun getRecognitionsCountByEntryCode(schoolId: Int): Single<List<RecognitionCount>> {
        hostSelectionInterceptor.baseUrl = ApiHosts.coreHost
        // Like the other core-host reads, this one is keyed only by school id and keeps the 401
        // broadcast.
        return webService.getRecognitionsCountByEntryCode(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError { t -> checkTokenExpired(t) }
    }

}
