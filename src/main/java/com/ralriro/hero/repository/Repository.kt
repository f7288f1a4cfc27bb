/*
 * Declares the app's data operations as an interface. Each operation returns an RxJava Single or
 * Completable, so callers subscribe and get one result or an error. Most calls are keyed by Int
 * ids for school, student, group, event, period or thread. Some take Gson JsonObject bodies that
 * the caller builds. Calls typed ResponseBody return the raw response for the caller to read or
 * ignore. getStudentPicture is the only call that returns a Picasso RequestCreator, which loads
 * nothing until the caller starts the request.
 */
package com.ralriro.hero.repository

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
import com.squareup.picasso.RequestCreator
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import java.util.Date

/**
 * Repository of data methods.
 */
interface Repository {

    fun signIn(username: String, password: String): Single<User>

    /**
     * The password is passed twice as given. Nothing in this signature compares the two values.
     */
    fun postSignUp(userId: Int, password: String, confPassword: String): Single<ResponseBody>

    /**
     * Keyed by username rather than an id, unlike postSignUp, which needs the userId.
     */
    fun getSignUpInformation(username: String): Single<OnboardingData>

    /**
     * Takes no ids, so the result depends on state held by the implementation rather than on any
     * argument.
     */
    fun getStudentUser(): Single<StudentUser>

    /**
     * The return type is the model's Notification, written fully qualified because it is not
     * imported here.
     */
    fun postRegisterPushNotifications(body: JsonObject): Single<com.ralriro.hero.model.Notification>

    /**
     * Counterpart to postRegisterPushNotifications. It needs both the user id and the token
     * string.
     */
    fun deletePushNotificationToken(userId: Int, eToken: String): Single<ResponseBody>

    fun getStudents(schoolID: Int): Single<List<Student>>

    fun getStudent(schoolID: Int, studentId: Int): Single<Student>

    fun getGroupStudents(groupId: Int): Single<List<Student>>

    fun getStudentDemographicInformation(studentId: Int): Single<StudentDemographicInformation>

    /**
     * The date is a String here, as in getPeriods and getComplianceReports, so its format must
     * match what the implementation expects.
     */
    fun getStudentsByPeriod(schoolId: Int, date: String, periodId: Int): Single<List<Student>>

    fun getCloseEvent(eventId: Int, studentId: Int): Single<ResponseBody>

    fun trackTotangoEvent(category: String, action: String, label: String, eValue: String, uid: String): Single<ResponseBody>

    fun getOpenEvent(schoolID: Int, event_id: Int) : Single<Event>

    fun getSchoolSubscription(student_id: Int) : Single<List<SchoolSubcription>>

    fun getPeriods(schoolId: Int, date: String) : Single<List<Period>>

    fun getCustomGroups(schoolId: Int) : Single<List<Group>>

    fun postCustomGroups(body: JsonObject) : Single<Group>

    fun putCustomGroup(groupId: Int, body: JsonObject) : Single<Group>

    /**
     * A Completable, so it signals only completion or error. Unlike postCustomGroups and
     * putCustomGroup, no Group comes back.
     */
    fun deleteCustomGroup(groupId: Int) : Completable

    fun postGroupStudents(groupId: Int, body: JsonObject) : Single<ResponseBody>

    fun getDisciplinaryActions(schoolId: Int) : Single<List<DisciplinaryActions>>

    fun getDisciplinaryEntries(schoolId: Int) : Single<List<DisciplinaryEntry>>

    /**
     * Takes a typed BehaviourEntry, whereas postFastTrackEntries takes a raw JsonObject.
     */
    fun postBehaviourEntries(schoolId: Int, body: BehaviourEntry) : Single<ResponseBody>

    fun postFastTrackEntries(schoolId: Int, body: JsonObject) : Single<List<FastTrackPoint>>

    fun getStudentSchedule(studentId: Int, termId: Int) : Single<List<StudentSchedule>>

    /**
     * Returns java.util.Date values, not the String dates that other calls take as input.
     */
    fun getDisciplinaryEntriesAvailableDates(schoolId: Int, studentId: Int, periodId: Int): Single<List<Date>>

    fun getStudentCards(): Single<List<StudentCard>>

    fun getBehaviourEntries(schoolId: Int, studentId: Int, periodId: Int): Single<List<BehaviourEntry>>

    fun getDisciplinaryActionRules(schoolId: Int, categoryId: Int) : Single<List<DisciplinaryActionRule>>

    /**
     * Five filters in one query. dine is a String and showInactive a Boolean, so callers must pass
     * all five in this order.
     */
    fun getComplianceReports(schoolId: Int, date: String, dine: String, groupId: Int, showInactive: Boolean): Single<List<ComplyStats>>

    fun getSchoolStudentList(schoolId: Int): Single<List<Student>>

    fun getBehaviourCodes(schoolId: Int): Single<List<BehaviourCode>>

    fun getEventTemplates(schoolId: Int): Single<List<EventTemplate>>

    fun getEventCategories(schoolId: Int): Single<List<EventCategory>>

    fun getStudentDisciplinaryActions(studentId: Int): Single<List<StudentDisciplinaryAction>>

    fun getStudentUserPoints(schoolId: Int): Single<StudentUserPoints>

    /**
     * Five Boolean filters sit side by side. Swapping two still compiles, so argument order must
     * be checked at each call site.
     */
    fun getParticipantThreads(id: Int, unread: Boolean,
                              archived: Boolean, starred: Boolean,
                              pinned: Boolean, muted: Boolean): Single<List<ParticipantThread>>

    /**
     * body is a plain Boolean, not a JsonObject like the other write calls.
     */
    fun updateMessageStatus(messageId: Int, body: Boolean): Single<ResponseBody>

    fun getThread(threadId: Int): Single<ParticipantThread>

    /**
     * The initial body is a String and the thread comes back as a ParticipantThread. createMessage
     * then adds to it by threadId.
     */
    fun createThread(tracEngineId: Int, body: String): Single<ParticipantThread>

    fun createMessage(threadId: Int, body: String): Single<TracMessage>

    fun postEventCheckIn(eventId: Int, studentId: Int, schoolId: Int): Single<ResponseBody>

    /**
     * Same arguments as postEventCheckIn, so the method name alone picks check-in or check-out.
     */
    fun postEventCheckOut(eventId: Int, studentId: Int, schoolId: Int): Single<ResponseBody>

    fun getEventStudents(schoolId: Int, eventId: Int): Single<List<EventStudent>>

    fun getRecognitionsCountByEntryCode(schoolId: Int): Single<List<RecognitionCount>>

    fun getStudentPoints(studentId: Int, termId: Int): Single<StudentPoints>

    fun getBehaviorHistory(schoolId: Int, studentId: Int): Single<List<StudentBehaviorHistory>>

    fun getStudentBehaviorEntries(studentId: Int, entryCode: Int): Single<List<BehaviourEntry>>

    /**
     * Returns a list even though one external id is given, so callers must handle zero or several
     * matches.
     */
    fun getStudentExtId(schoolId: Int, studentExternalId: String): Single<List<Student>>

    fun putComplyDate(studentId: Int, body: JsonObject): Single<ResponseBody>

    /**
     * Returns a RequestCreator directly rather than a Single. auth may be null.
     */
    fun getStudentPicture(studentId: Int, auth : String?): RequestCreator

    fun getStudentPictureUrl(schoolId: Int, tracId: Int): Single<String>

    /**
     * schoolId is a String here, unlike the Int school ids everywhere else.
     */
    fun getBetaFlag(schoolId: String): Single<BetaFlag>

}
