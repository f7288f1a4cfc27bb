/*
 * Declares the server's endpoints as RxJava Single or Completable calls whose implementation
 * Retrofit generates: it joins the relative path to the base URL, substitutes @Path values,
 * appends @Query parameters and converts the reply into the declared type. Calls are cold, so
 * nothing is sent until subscription, and each subscription sends a new request. A non-2xx status
 * surfaces as an error on the Single or Completable, not as a value. ResponseBody results stay
 * unconverted, and callers must close them.
 */
package com.ralriro.hero.network2

import com.google.gson.JsonObject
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
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date

/**
 * The school server's calls. Paths are relative to the host that RepositoryImpl picks through
 * HostOverrideInterceptor; all sit under api/v1/ except the analytics pixel.
 */
interface ApiService {

    // Core host

    @POST("api/v1/auth/login")
    fun signIn(@Body body: JsonObject): Single<User>

    /**
     * The Int id becomes its decimal text in the path, so 42 gives api/v1/students/42/signup; the
     * JsonObject goes out as the request body unchanged.
     */
    @POST("api/v1/students/{studentId}/signup")
    fun postSignUp(@Path("studentId") studentId: Int, @Body body: JsonObject): Single<ResponseBody>

    /**
     * Retrofit percent-encodes the token, including "/" and "%", so any token stays a single path
     * segment.
     */
    @GET("api/v1/signup/{token}")
    fun getSignUpInformation(@Path("token") token: String): Single<OnboardingData>

    @GET("api/v1/students/me")
    fun getStudentUser(): Single<StudentUser>

    @GET("api/v1/parents/me/students")
    fun getStudentCards(): Single<List<StudentCard>>

    @GET("api/v1/students/{studentId}/userpoints")
    fun getStudentUserPoints(@Path("studentId") studentId: Int): Single<StudentUserPoints>

    /**
     * Differs from getSchoolStudentList only by the trailing "list" segment; both decode to
     * List<Student>.
     */
    @GET("api/v1/schools/{schoolId}/students")
    fun getStudents(@Path("schoolId") schoolId: Int): Single<List<Student>>

    @GET("api/v1/schools/{schoolId}/students/list")
    fun getSchoolStudentList(@Path("schoolId") schoolId: Int): Single<List<Student>>

    /**
     * instructorCode is a String segment encoded like the token above, while schoolId and periodId
     * are Ints, e.g. 1, "ABC", 5 gives .../instructors/ABC/periods/5/students.
     */
    @GET("api/v1/schools/{schoolId}/instructors/{instructorCode}/periods/{periodId}/students")
    fun getStudentsByPeriod(@Path("schoolId") schoolId: Int, @Path("instructorCode") instructorCode: String, @Path("periodId") periodId: Int): Single<List<Student>>

    @GET("api/v1/schools/{schoolId}/students/{studentId}")
    fun getStudent(@Path("schoolId") schoolId: Int, @Path("studentId") studentId: Int): Single<Student>

    /**
     * The result is a List, so callers must handle zero or several students for one external id.
     */
    @GET("api/v1/schools/{schoolId}/students/external/{externalId}")
    fun getStudentExtId(@Path("schoolId") schoolId: Int, @Path("externalId") externalId: String): Single<List<Student>>

    /**
     * entryCode is a non-null Int, so ?entryCode=N is always appended.
     */
    @GET("api/v1/students/{studentId}/behaviorentries")
    fun getStudentBehaviorEntries(@Path("studentId") studentId: Int, @Query("entryCode") entryCode: Int): Single<List<BehaviourEntry>>

    /**
     * studentId 7, behaviorType 2, take 10 gives api/v1/students/7/behaviors/2/history?take=10.
     */
    @GET("api/v1/students/{studentId}/behaviors/{behaviorType}/history")
    fun getBehaviorHistory(@Path("studentId") studentId: Int, @Path("behaviorType") behaviorType: Int, @Query("take") take: Int): Single<List<StudentBehaviorHistory>>

    /**
     * termId is always sent; studentId 7, termId 3 gives api/v1/students/7/schedule?termId=3, and
     * getStudentPoints below builds its URL the same way.
     */
    @GET("api/v1/students/{studentId}/schedule")
    fun getStudentSchedule(@Path("studentId") studentId: Int, @Query("termId") termId: Int): Single<List<StudentSchedule>>

    @GET("api/v1/students/{studentId}/points")
    fun getStudentPoints(@Path("studentId") studentId: Int, @Query("termId") termId: Int): Single<StudentPoints>

    @GET("api/v1/students/{studentId}/disciplinaryactions")
    fun getStudentDisciplinaryActions(@Path("studentId") studentId: Int): Single<List<StudentDisciplinaryAction>>

    @GET("api/v1/students/{studentId}/demographics")
    fun getStudentDemographicInformation(@Path("studentId") studentId: Int): Single<StudentDemographicInformation>

    @GET("api/v1/students/{studentId}/recognitions/count")
    fun getRecognitionsCountByEntryCode(@Path("studentId") studentId: Int): Single<List<RecognitionCount>>

    /**
     * The Boolean query is always sent, as current=true or current=false.
     */
    @GET("api/v1/schools/{schoolId}/instructors/{instructorCode}/periods")
    fun getPeriods(@Path("schoolId") schoolId: Int, @Path("instructorCode") instructorCode: String, @Query("current") current: Boolean): Single<List<Period>>

    @GET("api/v1/schools/{schoolId}/subscriptions")
    fun getSchoolSubscription(@Path("schoolId") schoolId: Int): Single<List<SchoolSubcription>>

    @GET("api/v1/users/{userId}/groups")
    fun getCustomGroups(@Path("userId") userId: Int): Single<List<Group>>

    @GET("api/v1/groups/{groupId}/students")
    fun getGroupStudents(@Path("groupId") groupId: Int): Single<List<Student>>

    /**
     * Create, update, delete and add-students for groups share the api/v1/groups root; update and
     * delete take the group id in the path.
     */
    @POST("api/v1/groups")
    fun postCustomGroups(@Body body: JsonObject): Single<Group>

    @PUT("api/v1/groups/{groupId}")
    fun putCustomGroup(@Path("groupId") groupId: Int, @Body body: JsonObject): Single<Group>

    /**
     * Completable drops any reply body: it completes on 2xx and errors otherwise.
     */
    @DELETE("api/v1/groups/{groupId}")
    fun deleteCustomGroup(@Path("groupId") groupId: Int): Completable

    @POST("api/v1/groups/{groupId}/students")
    fun postGroupStudents(@Path("groupId") groupId: Int, @Body body: JsonObject): Single<ResponseBody>

    /**
     * Posts entries for one school and decodes the reply as the list of resulting FastTrackPoint
     * records.
     */
    @POST("api/v1/schools/{schoolId}/fasttrackentries")
    fun postFastTrackEntries(@Path("schoolId") schoolId: Int, @Body body: JsonObject): Single<List<FastTrackPoint>>

    @GET("api/v1/schools/{schoolId}/behaviorcodes")
    fun getBehaviourCodes(@Path("schoolId") schoolId: Int): Single<List<BehaviourCode>>

    @GET("api/v1/schools/{schoolId}/students/{studentId}/behaviorentries")
    fun getBehaviourEntries(@Path("schoolId") schoolId: Int, @Path("studentId") studentId: Int, @Query("behaviorCodeId") behaviorCodeId: Int): Single<List<BehaviourEntry>>

    @POST("api/v1/schools/{schoolId}/behaviorentries")
    fun postBehaviourEntries(@Path("schoolId") schoolId: Int, @Body body: JsonObject): Single<ResponseBody>

    @GET("api/v1/schools/{schoolId}/disciplinaryactions")
    fun getDisciplinaryActions(@Path("schoolId") schoolId: Int): Single<List<DisciplinaryActions>>

    @GET("api/v1/schools/{schoolId}/behaviorcodes/{behaviorCodeId}/disciplinaryactionrules")
    fun getDisciplinaryActionRules(@Path("schoolId") schoolId: Int, @Path("behaviorCodeId") behaviorCodeId: Int): Single<List<DisciplinaryActionRule>>

    @GET("api/v1/students/{studentId}/disciplinaryentries")
    fun getDisciplinaryEntries(@Path("studentId") studentId: Int): Single<List<DisciplinaryEntry>>

    /**
     * Each element of the reply must be convertible to java.util.Date, or the whole Single errors.
     */
    @GET("api/v1/schools/{schoolId}/students/{studentId}/disciplinaryactions/{disciplinaryActionId}/availabledates")
    fun getDisciplinaryEntriesAvailableDates(@Path("schoolId") schoolId: Int, @Path("studentId") studentId: Int, @Path("disciplinaryActionId") disciplinaryActionId: Int): Single<List<Date>>

    /**
     * PUT against the student's disciplinary-entries collection; the body selects what is marked,
     * and the raw reply is returned.
     */
    @PUT("api/v1/students/{studentId}/disciplinaryentries/comply")
    fun putComplyDate(@Path("studentId") studentId: Int, @Body body: JsonObject): Single<ResponseBody>

    // Image host

    @GET("api/v1/schools/{schoolId}/students/{studentId}/picture/url")
    fun getStudentPictureUrl(@Path("schoolId") schoolId: Int, @Path("studentId") studentId: Int): Single<String>

    // Beta host

    @GET("api/v1/users/{email}/beta")
    fun getBetaFlag(@Path("email") email: String): Single<BetaFlag>

    // Notifications host

    @POST("api/v1/devices")
    fun postRegisterPushNotifications(@Body body: JsonObject): Single<Notification>

    /**
     * Slashes and "%" in deviceArn are percent-encoded, keeping it one segment.
     */
    @DELETE("api/v1/accounts/{userId}/devices/{deviceArn}")
    fun deletePushNotificationToken(@Path("userId") userId: Int, @Path("deviceArn") deviceArn: String): Single<ResponseBody>

    // Events host

    @GET("api/v1/schools/{schoolId}/eventcategories")
    fun getEventCategories(@Path("schoolId") schoolId: Int): Single<List<EventCategory>>

    @GET("api/v1/subscriptions/{subscriptionWithCode}/eventtemplates")
    fun getEventTemplates(@Path("subscriptionWithCode") subscriptionWithCode: Int): Single<List<EventTemplate>>

    /**
     * Open and close are both GETs on sibling paths; open decodes an Event, close returns the raw
     * body.
     */
    @GET("api/v1/instructors/{instructorId}/events/{eventId}/open")
    fun getOpenEvent(@Path("instructorId") instructorId: Int, @Path("eventId") eventId: Int): Single<Event>

    @GET("api/v1/instructors/{instructorId}/events/{eventId}/close")
    fun getCloseEvent(@Path("instructorId") instructorId: Int, @Path("eventId") eventId: Int): Single<ResponseBody>

    @GET("api/v1/instructors/{instructorId}/events/{eventId}/students")
    fun getEventStudents(@Path("instructorId") instructorId: Int, @Path("eventId") eventId: Int): Single<List<EventStudent>>

    @POST("api/v1/instructors/{instructorId}/events/{eventId}/students/{studentId}/checkin")
    fun postEventCheckIn(@Path("instructorId") instructorId: Int, @Path("eventId") eventId: Int, @Path("studentId") studentId: Int): Single<ResponseBody>

    @POST("api/v1/instructors/{instructorId}/events/{eventId}/students/{studentId}/checkout")
    fun postEventCheckOut(@Path("instructorId") instructorId: Int, @Path("eventId") eventId: Int, @Path("studentId") studentId: Int): Single<ResponseBody>

    // Stats host

    @GET("api/v1/schools/{schoolId}/compliance")
    fun getComplianceReports(@Path("schoolId") schoolId: Int, @Query("start") start: String, @Query("end") end: String, @Query("disciplinaryActionId") disciplinaryActionId: Int, @Query("includeInactive") includeInactive: Boolean): Single<List<ComplyStats>>

    // Setup host: message threads

    @GET("api/v1/participants/{instructorId}/threads")
    fun getParticipantThreads(@Path("instructorId") instructorId: Int, @Query("unread") unreadflag: Boolean, @Query("archived") archivedflag: Boolean, @Query("starred") staredflag: Boolean, @Query("sent") sentflag: Boolean, @Query("inbox") inboxflag: Boolean): Single<List<ParticipantThread>>

    @GET("api/v1/threads/{threadId}")
    fun getThread(@Path("threadId") threadId: Int): Single<ParticipantThread>

    /**
     * The plain String body is passed through the body converter, not sent as a form field, so its
     * wire form is whatever that converter makes of a String; createMessage below does the same.
     */
    @POST("api/v1/tracentries/{subscriptionWithCode}/threads")
    fun createThread(@Path("subscriptionWithCode") subscriptionWithCode: Int, @Body subject: String): Single<ParticipantThread>

    @POST("api/v1/threads/{threadId}/messages")
    fun createMessage(@Path("threadId") threadId: Int, @Body message: String): Single<TracMessage>

    /**
     * The Boolean status is sent as the whole request body.
     */
    @PUT("api/v1/messages/{messageId}/read")
    fun updateMessageStatus(@Path("messageId") messageId: Int, @Body status: Boolean): Single<ResponseBody>

    // Analytics host: the Totango-style pixel

    @GET("pixel.gif/")
    fun trackTotangoEvent(@Query("sdr_s") serviceId: String, @Query("sdr_o") accountId: String, @Query("sdr_u") userEmail: String, @Query("sdr_a") eventAction: String, @Query("sdr_m") module: String): Single<ResponseBody>
}
