/*
 * Robolectric tests drive the barcode scanner screen from opening to the behaviour tracking screen
 * it starts. A test logs in as staff, picks behaviours on the home screen and presses scan. A code
 * then arrives either as a DataWedge broadcast on a Zebra-branded build or through the camera
 * view's engine callbacks, which the test calls by reflection. Each lookup is judged by its
 * effects: the started intent's student and extras, a toast, the view model's busy and scanLocked
 * flags, or the analytics event the AppRun server records. Timber trees that a test plants to
 * watch logs are uprooted in finally blocks so later tests never see them.
 */
package com.ralriro.hero.view.scanner

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.size.Size
import com.ralriro.hero.AppRun
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.ralriro.hero.model.Student
import com.ralriro.hero.view.behaviour_tracking.BehaviourTrackingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    @get:Rule
    val run = AppRun()

    /** A teacher logs in, picks the named behaviours on the main screen and presses scan. */
    private fun openScanner(vararg codes: String): ScannerActivity {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        // await retries until the behaviour's label is in the view tree; the click goes to the
        // label's parent, the row that takes the selection, so each code given picks one
        // behaviour.
        for (code in codes) (run.await { find(home.window.decorView, code) }.parent as View).performClick()
        home.findViewById<View>(R.id.scan_btn).performClick()
        return run.next() as ScannerActivity
    }

    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        // Searches depth first in child order and returns the first TextView whose whole text
        // equals the one asked for.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** DataWedge's broadcast for a badge read by a Zebra device's scanner. */
    private fun zebraScan(code: String) = run.app.sendBroadcast(
        Intent("com.zebra.datacapture1.ACTION").putExtra("com.symbol.datawedge.data_string", code))

    /** The screen that a scan opened, once the stand-in has had the scan's analytics event. */
    private fun started(): Intent {
        // Waits until the app has started a new activity and takes that intent off the shadow's
        // queue.
        val intent = run.await { shadowOf(run.app).nextStartedActivity }
        // Also waits until the server has received a pixel whose sdr_a value is scan_barcode, so
        // the helper returns only after the scan's event was sent.
        run.until { run.server.pixels().any { it["sdr_a"] == "scan_barcode" } }
        return intent
    }

    /**
     * The !! fails the test if the started screen was given no student.
     */
    private fun Intent.student() = getParcelableExtra<Student>("student_extra")!!

    /** Calls the camera view's own engine callback (package-private in the library), as its camera engine does. */
    private fun CameraView.engineCallback(name: String, arg: Any) {
        // mCameraCallbacks is private in CameraView, so the field is opened by reflection before
        // its value is read.
        val callbacks = CameraView::class.java.getDeclaredField("mCameraCallbacks").apply { isAccessible = true }.get(this)
        // The first public method with the given name is invoked on the callbacks object with the
        // single argument passed in.
        callbacks.javaClass.methods.first { it.name == name }.apply { isAccessible = true }.invoke(callbacks, arg)
    }

    @Test
    fun zebraBadgeOpensBehaviourTrackingForTheStudent() {
        // Tests that scan by broadcast set the brand to Zebra first, while the camera tests grant
        // the camera permission instead.
        ShadowBuild.setBrand("Zebra")
        val scanner = openScanner("Helping Others")
        zebraScan("100201")
        val tracking = started()
        assertEquals(BehaviourTrackingActivity::class.java.name, tracking.component!!.className)
        assertEquals("Ava", tracking.student().firstName)
        // The scanner screen also shows the code it has just read.
        assertEquals("100201", scanner.findViewById<TextView>(R.id.code).text.toString())
    }

    @Test
    fun unknownBadgeShowsInvalidBarcodeAndTheScannerStaysOpen() {
        ShadowBuild.setBrand("Zebra")
        val scanner = openScanner("Helping Others")
        zebraScan("999999")
        // The toast appears only once the lookup answers, so the test waits for it before reading
        // its text.
        run.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unknown barcode: 999999", ShadowToast.getTextOfLatestToast())
        assertFalse(scanner.isFinishing)
        // No screen was started for the unknown code.
        assertNull(shadowOf(run.app).nextStartedActivity)
        run.until { !scanner.viewModel.busy } // scans are held for five seconds after a lookup
        zebraScan("100203")
        assertEquals("Noah", started().student().firstName)
    }

    @Test
    fun aLookupHoldsScansForFiveSecondsOnATimerThatThenEnds() {
        ShadowBuild.setBrand("Zebra")
        val scanner = openScanner("Helping Others")
        val timers = mutableListOf<Thread>()
        val tree = object : Timber.Tree() {
            // Threads that log End Error Timer are collected under a lock, because the message is
            // logged on the timer's own thread and not on the test's.
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (message == "End Error Timer") synchronized(timers) { timers.add(Thread.currentThread()) } }
        }
        Timber.plant(tree)
        try {
            zebraScan("999999")
            run.until { ShadowToast.getTextOfLatestToast() != null }
            // busy is already set while the error toast shows, so the next scan is ignored.
            assertTrue(scanner.viewModel.busy)
            zebraScan("100203") // dropped
            val timer = run.await { synchronized(timers) { timers.firstOrNull() } }
            // join waits up to one second for the timer thread to finish, and the assertion then
            // proves it ended rather than lingering.
            timer.join(1000)
            assertFalse(timer.isAlive)
        } finally {
            Timber.uproot(tree)
        }
        // Once the timer has ended, scans are accepted again, and the scan dropped earlier still
        // started nothing.
        assertFalse(scanner.viewModel.busy)
        assertNull(shadowOf(run.app).nextStartedActivity)
    }

    @Test
    fun failedLookupShowsBarcodeError() {
        ShadowBuild.setBrand("Zebra")
        openScanner("Helping Others")
        // With the server stopped, the lookup for a known badge fails, so the generic
        // barcode_error toast shows instead of the unknown-barcode message.
        run.server.stop()
        zebraScan("100201")
        run.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(run.app.getString(R.string.barcode_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraFrameReachesMlKitAndTheReadCodeOpensTracking() {
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = openScanner("Helping Others")
        val camera = scanner.findViewById<CameraView>(R.id.camera)
        // The fragment is found by its tag so that the test can reach its scanner listener later.
        val fragment = scanner.supportFragmentManager.findFragmentByTag("ScannerFragment") as CameraScannerFragment
        val errors = mutableListOf<Throwable>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { t?.let { synchronized(errors) { errors.add(it) } } }
        }
        Timber.plant(tree)
        try {
            // A preview frame, as the camera engine hands it to the view's frame processors.
            val frames = ByteBufferFrameManager(1, null).apply { setUp(ImageFormat.NV21, Size(64, 48), Angles()) }
            // An NV21 frame of 64 by 48 pixels needs width times height times 3/2 bytes: 3072 for
            // luma plus 1536 for chroma, 4608 in all.
            camera.engineCallback("dispatchFrame", frames.getFrame(ByteArray(64 * 48 * 3 / 2), 1L)!!)
            // The app's processor gives it to ML Kit, whose decoder (libbarhopper_v2.so, built for
            // Android) cannot load on the JVM, so the task fails into the app's failure listener.
            run.await { synchronized(errors) { errors.firstOrNull { it is MlKitException } } }
        } finally {
            Timber.uproot(tree)
        }
        // What the success listener hands on for a read code takes the same path as a Zebra scan.
        fragment.scannerListener.onCodeScanned("100201")
        // scanLocked turns true once the lookup has taken the code and the screen has asked for a
        // picture.
        run.until { scanner.viewModel.scanLocked }
        // The picture asked for comes back through the camera view's callback.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // PictureResult.Stub's constructor isn't public, so the stub is made by reflection and
        // then filled in as a 640 by 480 back-camera JPEG.
        val picture = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        picture.data = jpeg.toByteArray(); picture.size = Size(640, 480); picture.format = PictureFormat.JPEG; picture.facing = Facing.BACK
        camera.engineCallback("dispatchOnPictureTaken", picture)
        val tracking = started()
        assertEquals("Ava", tracking.student().firstName)
        // The background bitmap handed to tracking is 80 pixels wide, an eighth of the 640-pixel
        // picture taken.
        assertEquals(80, tracking.getParcelableExtra<Bitmap>("background")!!.width)
    }

    @Test
    fun aBarcodeWithoutTextIsSkipped() {
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = openScanner("Helping Others")
        val fragment = scanner.supportFragmentManager.findFragmentByTag("ScannerFragment") as CameraScannerFragment
        // ML Kit gives a barcode with binary content no raw value.
        val source = Barcode::class.java.constructors[0].parameterTypes[0]
        // The proxy answers null to every call, so the barcode built from it has no raw value.
        val binary = Barcode::class.java.constructors[0].newInstance(Proxy.newProxyInstance(source.classLoader, arrayOf(source)) { _, _, _ -> null }) as Barcode
        val decoder = object : BarcodeScanner {
            // Tasks.forResult returns a task that has already completed, so the processor's
            // listeners get the barcode without running ML Kit.
            override fun process(image: InputImage): Task<List<Barcode>> = Tasks.forResult(listOf(binary))
            override fun close() {}
        }
        val frames = ByteBufferFrameManager(1, null).apply { setUp(ImageFormat.NV21, Size(64, 48), Angles()) }
        fragment.BarcodeFrameProcessor(decoder).process(frames.getFrame(ByteArray(64 * 48 * 3 / 2), 1L)!!)
        // idle runs the queued main-thread work, including the task's listeners.
        run.idle()
        // A barcode with no raw value starts no lookup, so the screen is not left busy.
        assertFalse(scanner.viewModel.busy)
    }

    @Test
    fun torchMenuItemTurnsTheFlashOnAndOff() {
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = openScanner("Helping Others")
        val camera = scanner.findViewById<CameraView>(R.id.camera)
        shadowOf(scanner).clickMenuItem(R.id.menu_flash)
        assertEquals(Flash.TORCH, camera.flash)
        // A second click turns the torch back off.
        shadowOf(scanner).clickMenuItem(R.id.menu_flash)
        assertEquals(Flash.OFF, camera.flash)
    }

    @Test
    fun autoConfirmSwitchWithOneCodeIsHandedOnToTracking() {
        ShadowBuild.setBrand("Zebra")
        val scanner = openScanner("Helping Others")
        val switch = scanner.findViewById<Switch>(R.id.auto_confirm_switch)
        assertEquals(View.VISIBLE, switch.visibility)
        switch.performClick()
        zebraScan("100201")
        // The extra is read as Serializable, which yields the boxed Boolean true.
        assertEquals(true, started().getSerializableExtra("auto_confirm"))
    }

    @Test
    fun autoConfirmSwitchIsHiddenWithTwoCodes() {
        ShadowBuild.setBrand("Zebra")
        val scanner = openScanner("Helping Others", "Disruption")
        // INVISIBLE rather than GONE: the switch keeps its place in the layout but is hidden once
        // more than one behaviour is picked.
        assertEquals(View.INVISIBLE, scanner.findViewById<Switch>(R.id.auto_confirm_switch).visibility)
    }

    @Test
    fun theBehavioursSheetIsAddedOnceAfterRotation() {
        ShadowBuild.setBrand("Zebra")
        // A second scanner is built from the first one's intent and then recreated, as on a
        // configuration change, so its saved fragments are restored.
        val rotated = Robolectric.buildActivity(ScannerActivity::class.java, openScanner("Helping Others").intent).setup().recreate().get()
        // The restored sheet is kept, and no second sheet is added when the activity is created
        // again.
        assertEquals(1, rotated.supportFragmentManager.fragments.count { it is ScannerBottomSheetFragment })
    }
}
