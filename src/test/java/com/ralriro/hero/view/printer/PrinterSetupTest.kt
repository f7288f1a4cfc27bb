/*
 * Robolectric tests drive the printer setup screen against a faked Bluetooth adapter. The
 * top-level helpers set the shadow default adapter's enabled state and bonded devices, build
 * bonded devices with a chosen device class, and wait for print work on AsyncTask's serial
 * executor. Each test logs in as staff through the AppRun rule and opens the screen from the home
 * button. It then checks status text, toasts, the error dialog and what BluetoothConnection.sentTo
 * reports for a device address. Bluetooth state is set before the screen opens, and is changed
 * later only just before an enable result or a print, which read it again.
 */
package com.ralriro.hero.view.printer

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import android.widget.*
import com.ralriro.hero.AppRun
import com.ralriro.hero.AppRun.Companion.STAFF
import com.ralriro.hero.AppRun.Companion.STAFF_PASSWORD
import com.ralriro.hero.R
import com.zebra.sdk.comm.BluetoothConnection
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A bonded device; 0x0680 is the IMAGING major class with the printer minor class. */
internal fun bonded(name: String, mac: String, deviceClass: Int = 0x0680): BluetoothDevice =
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).also {
            // The name is the text the screen shows on the device's radio button and in its status
            // line.
            shadowOf(it).setName(name)
            // Marked bonded so the adapter lists it among its paired devices.
            shadowOf(it).setBondState(BluetoothDevice.BOND_BONDED)
            // BluetoothClass has no public constructor, so it is built by reflection from the raw
            // class integer; the headset in the pairing test passes a different class and is left
            // out of the printer choices.
            shadowOf(it).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
                    ClassParameter.from(Int::class.javaPrimitiveType, deviceClass)))
        }

/**
 * Each call replaces the whole bonded set, so calling it with no devices empties the list, as the
 * failing print test does to make its printer unreachable.
 */
internal fun bluetooth(on: Boolean, vararg devices: BluetoothDevice) {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    shadowOf(adapter).setEnabled(on)
    shadowOf(adapter).setBondedDevices(devices.toSet())
}

/** Waits for the print jobs queued so far: AsyncTask.execute runs them one at a time. */
internal fun printed() {
    val done = CountDownLatch(1)
    AsyncTask.execute { done.countDown() }
    // await returns false if the latch is not counted down within ten seconds, which fails the
    // test instead of hanging it.
    assertTrue(done.await(10, TimeUnit.SECONDS))
}

@RunWith(RobolectricTestRunner::class)
class PrinterSetupTest {
    @get:Rule
    val run = AppRun()

    /**
     * The next activity started from home is taken as the printer screen, and the cast fails the
     * test if anything else opened.
     */
    private fun openPrinterSetup(): PrinterActivity {
        val home = run.logIn(STAFF, STAFF_PASSWORD)
        home.findViewById<View>(R.id.printer_setup).performClick()
        return run.next() as PrinterActivity
    }

    @Test
    fun bluetoothOffShowsItsMessageAndAsksToEnable() {
        bluetooth(false)
        val screen = openPrinterSetup()
        assertEquals("Bluetooth is off", screen.findViewById<TextView>(R.id.printer_status).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.printer_select_wrapper).visibility)
        screen.findViewById<View>(R.id.open_bluetooth_settings).performClick()
        // The enable button asks the system to turn Bluetooth on through startActivityForResult
        // with ACTION_REQUEST_ENABLE.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.action)
        // Refused: a toast says so.
        shadowOf(screen).receiveResult(request, android.app.Activity.RESULT_CANCELED, null)
        assertEquals("Could not turn Bluetooth on.", ShadowToast.getTextOfLatestToast())
        // Asked again and granted: the state is read again.
        screen.findViewById<View>(R.id.open_bluetooth_settings).performClick()
        // The adapter is switched on before the result arrives, so when the screen reads the state
        // again it finds Bluetooth enabled and leaves the off message.
        bluetooth(true)
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent())
        assertEquals("No printer selected", screen.findViewById<TextView>(R.id.printer_status).text.toString())
    }

    @Test
    fun aPairedPrinterIsChosenShownAndPrintsATestPass() {
        bluetooth(true, bonded("Headset", "00:22:00:00:00:01", 0x0404), bonded("ZQ520", "00:22:00:00:00:02"),
                bonded("ZQ620", "00:22:00:00:00:03"))
        val screen = openPrinterSetup()
        assertEquals("No printer selected", screen.findViewById<TextView>(R.id.printer_status).text.toString())
        val group = screen.findViewById<RadioGroup>(R.id.printer_selector)
        val choices = (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
        // Sorted because the test checks only which paired printers are offered, not their order;
        // the headset must not appear.
        assertEquals(listOf("ZQ520", "ZQ620"), choices.map { it.text.toString() }.sorted())
        choices.first { it.text == "ZQ620" }.performClick()
        assertEquals("Printing on ZQ620", screen.findViewById<TextView>(R.id.printer_status).text.toString())

        // The choice is kept: a new screen shows it as the printer in use.
        screen.finish()
        // The fresh screen is started from createIntent alone, so only the stored choice can make
        // it show ZQ620.
        val again = run.start(PrinterActivity.createIntent(screen))
        assertEquals("Printing on ZQ620", again.findViewById<TextView>(R.id.printer_status).text.toString())

        again.findViewById<View>(R.id.print_test_pass_btn).performClick()
        printed()
        // last takes the most recent payload sent to ZQ620's address, which is the test pass just
        // printed.
        val zpl = BluetoothConnection.sentTo("00:22:00:00:00:03").last()
        // The payload doubles as the failure message; DOT_MATCHES_ALL lets .* cross the line
        // breaks between the Hero Test Pass field and a later six-digit field.
        assertTrue(zpl, Regex("\\^FDHero Test Pass\\^FS.*\\^FD\\d{6}\\^FS", RegexOption.DOT_MATCHES_ALL).containsMatchIn(zpl))
    }

    @Test
    fun aTestPassThatFailsShowsThePrintError() {
        val printer = bonded("ZQ520", "00:22:00:00:00:04")
        bluetooth(true, printer)
        val screen = openPrinterSetup()
        (screen.findViewById<RadioGroup>(R.id.printer_selector).getChildAt(0) as RadioButton).performClick()
        // The printer is switched off: the link can't be opened.
        bluetooth(true)
        // The selection still names the printer, but the adapter no longer lists it when the print
        // runs.
        screen.findViewById<View>(R.id.print_test_pass_btn).performClick()
        printed()
        // The failure shows up as a dialog added under the PrintErrorDialog tag, and await waits
        // until the fragment manager holds it.
        run.await { screen.supportFragmentManager.findFragmentByTag("PrintErrorDialog") }
        assertTrue(BluetoothConnection.sentTo("00:22:00:00:00:04").isEmpty())
    }
}
