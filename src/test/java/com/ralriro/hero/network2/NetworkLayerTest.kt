/*
 * Integration tests of the network layer. setUp wires the provider factories by hand into one
 * Repository and takes AppPreferences from the same prefs factory. Each test drives Repository
 * calls against a SchoolServer on loopback and waits with await. The tests cover sign-in and its
 * session, a wrong password, the host each call is bound to, an ended session raising
 * token_expired, group creation and the analytics pixel. The property set in setUp is cleared in
 * tearDown, so tests do not share a server.
 */
package com.ralriro.hero.network2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralriro.hero.AppPreferences
import com.ralriro.hero.injection.subcomponent.AppModule
import com.ralriro.hero.injection.subcomponent.ContextProviderFactory
import com.ralriro.hero.injection.subcomponent.GsonProviderFactory
import com.ralriro.hero.injection.subcomponent.LocalBroadcastManagerProviderFactory
import com.ralriro.hero.injection.subcomponent.OkHttpClientProviderFactory
import com.ralriro.hero.injection.subcomponent.CacheProviderFactory
import com.ralriro.hero.injection.subcomponent.HttpCacheDirectoryProviderFactory
import com.ralriro.hero.injection.subcomponent.HostSelectionInterceptorProviderFactory
import com.ralriro.hero.injection.subcomponent.HttpLoggingInterceptorProviderFactory
import com.ralriro.hero.injection.subcomponent.NetworkModule
import com.ralriro.hero.injection.subcomponent.PicassoProviderFactory
import com.ralriro.hero.injection.subcomponent.RepositoryModule
import com.ralriro.hero.injection.subcomponent.RepositoryModule_ProvideRepositoryFactory
import com.ralriro.hero.injection.subcomponent.RetrofitModule
import com.ralriro.hero.injection.subcomponent.RetrofitProviderFactory
import com.ralriro.hero.injection.subcomponent.SharedPrefsProviderFactory
import com.ralriro.hero.injection.subcomponent.WebServiceModule
import com.ralriro.hero.injection.subcomponent.WebServiceProviderFactory
import com.ralriro.hero.model.Group
import com.ralriro.hero.offline
import com.ralriro.hero.repository.Repository
import com.ralriro.hero.stub.SchoolServer
import com.ralriro.hero.util.InputValidator
import com.squareup.picasso.Picasso
import dagger.internal.DoubleCheck
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Retrofit
import javax.inject.Provider

/**
 * The Repository built through the injection modules and their factories, as the app builds it,
 * against the school server's stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {

    private lateinit var server: SchoolServer
    private lateinit var repository: Repository
    /**
     * Taken from the same factory as the Repository's prefs, to check what sign-in stored.
     */
    private lateinit var sharedPref: AppPreferences

    @Before
    fun setUp() {
        server = SchoolServer(0, SchoolServer.DEFAULT_DATA)
        // Set before any module or factory below is built, so whatever they take from ApiHosts
        // already points at this server.
        System.setProperty(ApiHosts.SERVER_PROPERTY, server.url())
        val app = RuntimeEnvironment.getApplication()
        val appModule = AppModule(app)
        val networkModule = NetworkModule()
        val retrofitModule = RetrofitModule(ApiHosts.getCoreHost())
        val contextFactory = ContextProviderFactory.create(appModule)
        val prefsFactory = SharedPrefsProviderFactory.create(appModule)
        val broadcastFactory = LocalBroadcastManagerProviderFactory.create(appModule)
        // These plain Provider lambdas call the factory on every get, unlike the DoubleCheck
        // wrappers, so their values are not cached.
        val context = Provider<Context> { contextFactory.get() }
        val prefs = Provider<AppPreferences> { prefsFactory.get() }
        // One HostOverrideInterceptor for the client and the Repository.
        val host = DoubleCheck.provider(HostSelectionInterceptorProviderFactory.create(networkModule))
        // DoubleCheck.provider keeps the first get() result, so the cache and the client are built
        // once. Retrofit, Picasso and the Repository then share them as scoped bindings would.
        val cache = DoubleCheck.provider(CacheProviderFactory.create(networkModule, HttpCacheDirectoryProviderFactory.create(networkModule, context)))
        val client = DoubleCheck.provider(OkHttpClientProviderFactory.create(networkModule, cache, HttpLoggingInterceptorProviderFactory.create(networkModule), host, prefs))
        val gsonFactory = GsonProviderFactory.create(retrofitModule)
        // Retrofit and Gson are not wrapped in DoubleCheck, so each get() builds new ones that
        // share only the cached client.
        val retrofitFactory = RetrofitProviderFactory.create(retrofitModule, client, Provider { gsonFactory.get() })
        val webServiceFactory = WebServiceProviderFactory.create(WebServiceModule(), Provider<Retrofit> { retrofitFactory.get() })
        val picassoFactory = PicassoProviderFactory.create(retrofitModule, context, client)
        // Built once here and reused by every call within a test.
        repository = RepositoryModule_ProvideRepositoryFactory.create(RepositoryModule(),
                Provider<ApiService> { webServiceFactory.get() }, prefs, Provider<Picasso> { picassoFactory.get() },
                Provider { broadcastFactory.get() }, host).get()
        sharedPref = prefsFactory.get()
    }

    @After
    fun tearDown() {
        server.stop()
        // Cleared so a later test does not point at this stopped server.
        System.clearProperty(ApiHosts.SERVER_PROPERTY)
    }

    @Test
    fun signInWithTheRightPasswordKeepsASessionThatLaterCallsCarry() {
        // signIn takes the MD5 hex of the password, not the password itself.
        val user = await(repository.signIn("teacher@riverside.test", InputValidator.md5Hex("Teach123"))).values()[0]
        assertEquals("LOPEZ", user.instructorCode)
        assertEquals(user.customSecurityToken, sharedPref.user!!.customSecurityToken)
        assertTrue(sharedPref.cookies.any { it.startsWith("HeroSession=") })
        // The session kept from sign-in lets this call return the school's four students.
        assertEquals(4, await(repository.getSchoolStudentList(user.schoolId)).values()[0].size)
    }

    @Test
    fun aCallGoesToTheHostItWasMadeWithThoughTheNextCallSetsAnother() {
        val user = await(repository.signIn("teacher@riverside.test", InputValidator.md5Hex("Teach123"))).values()[0]
        // The Single is created here but subscribed only in await below, after offline has changed
        // the host.
        val students = repository.getSchoolStudentList(user.schoolId)
        // the next call's host (one that cannot be reached) is set before the first call is sent
        offline { repository.getBehaviourCodes(user.schoolId) }
        // It still answers from the live server, so the host was bound when students was created,
        // not when it was sent.
        assertEquals(4, await(students).values()[0].size)
    }

    @Test
    fun signInWithAWrongPasswordIsRefused() {
        val error = await(repository.signIn("teacher@riverside.test", InputValidator.md5Hex("Wrong123"))).errors()[0]
        // The cast fails the test if the error is not an HttpException.
        assertEquals(401, (error as HttpException).code())
        assertNull(sharedPref.user)
    }

    @Test
    fun aCallAfterTheSessionEndsAnswers401AndBroadcastsTokenExpired() {
        await(repository.signIn("teacher@riverside.test", InputValidator.md5Hex("Teach123")))
        // Counted so the test can require exactly one broadcast for the failed call.
        var expired = 0
        // Registered after sign-in, so only broadcasts caused by the call below are counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                expired++
            }
        }, IntentFilter("token_expired"))
        server.endSessions()
        val error = await(repository.getBehaviourCodes(101)).errors()[0]
        // LocalBroadcastManager delivers through the main looper, so the looper runs once more
        // before expired is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(401, (error as HttpException).code())
        assertEquals(1, expired)
    }

    @Test
    fun aNewGroupIsReturnedByTheNextRead() {
        val user = await(repository.signIn("teacher@riverside.test", InputValidator.md5Hex("Teach123"))).values()[0]
        val body = Gson().toJsonTree(Group(name = "Debate Team", description = "Thursdays", studentsToAdd = listOf(204))) as JsonObject
        val created = await(repository.postCustomGroups(body)).values()[0]
        val groups = await(repository.getCustomGroups(user.userId)).values()[0]
        // Matched by id and name, so an older group with the same name alone would not pass.
        assertTrue(groups.any { it.customGroupId == created.customGroupId && it.name == "Debate Team" })
        // single() also requires the group to hold exactly the one student added.
        assertEquals("100204", await(repository.getGroupStudents(created.customGroupId!!)).values()[0].single().studentExtId)
    }

    @Test
    fun theAnalyticsPixelReachesTheStandIn() {
        await(repository.trackTotangoEvent("SP-0000", "101__Hero", "teacher@riverside.test", "Opened", "Classroom")).assertNoErrors()
        // single() requires exactly one pixel hit during this test.
        val hit = server.pixels().single()
        assertEquals("101__Hero", hit["sdr_o"])
        assertEquals("Opened", hit["sdr_a"])
        assertEquals("Classroom", hit["sdr_m"])
    }

    /** Subscribes and runs the main looper until the result, which RepositoryImpl delivers there, comes. */
    private fun <T> await(single: Single<T>): TestObserver<T> {
        // test() subscribes at once, so the request starts here.
        val observer = single.test()
        val deadline = System.currentTimeMillis() + 20_000
        // Stops at the first value or error, or after 20 seconds. On timeout the observer comes
        // back empty, and the test's values()[0] or errors()[0] throws.
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The 5 ms sleep gives the network threads time to post back.
            Thread.sleep(5)
        }
        return observer
    }
}
