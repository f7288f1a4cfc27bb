/*
 * Prints one pass through ZplPrinter and reads back what the Bluetooth connection was sent for
 * each MAC address. createTicket builds the ticket from a student, a code and a rule. The test
 * then overrides the display fields, and printTicket sends the ticket in the background to the
 * chosen printer. Printing ends on a worker, so the test waits for the background queue before
 * asserting. When the printer is not paired, the error listener is called instead and nothing is
 * sent.
 */
package com.ralriro.hero.util

import android.bluetooth.BluetoothAdapter
import android.os.AsyncTask
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.BluetoothPrinter
import com.ralriro.hero.model.DisciplinaryActionRule
import com.ralriro.hero.model.Student
import com.zebra.sdk.comm.BluetoothConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A pass printed through the Zebra stand-in, which keeps what each paired MAC was sent. */
@RunWith(RobolectricTestRunner::class)
class ZplPrinterTest {

    /**
     * The external id is what the label prints as the ID line and as the barcode.
     */
    private val student = Student(studentExtId = "100204", firstName = "Ana", lastName = "Lopez")
    private val code = BehaviourCode(1, "Tardy", "1", true, 1, 101, "TRD", 4, 1, "", false, false, false, 0)
    /**
     * The -5 in this rule is what the label shows as the points earned.
     */
    private val rule = DisciplinaryActionRule(1, 1, 2, 3, 1, -5, 0, 101, "Detention", "After school", false)

    /**
     * Set only by the listener's onError; stays false while every print succeeds.
     */
    private var failed = false
    private val listener = object : PrintErrorListener {
        override fun onError() {
            failed = true
        }
    }

    private fun print(mac: String) {
        // The list of dates passed here is empty; the ticket's date fields are set by hand below.
        val ticket = ZplPrinter.createTicket(student, code, rule, emptyList())
        ticket.schoolName = "Lincoln High School"
        ticket.studentName = "Ana Lopez"
        ticket.behaviorNotes = "Talked during the quiet reading time"
        // The ticket's actionDate becomes the label's entry date and time; the string passed to
        // printTicket below becomes its action date.
        ticket.actionDate = DateUtils.parseDate("2024-03-05 14:30:00", "yyyy-MM-dd HH:mm:ss")
        ZplPrinter.printTicket(ticket, "2024-03-01 09:00:00", BluetoothPrinter("Zebra", mac), listener)
        // AsyncTask.execute runs jobs one at a time, so this one ends after the print.
        val done = CountDownLatch(1)
        AsyncTask.execute { done.countDown() }
        // Ten seconds bounds the wait, so a print that never ends fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun aPassGoesToThePairedPrinterAsOneZplLabel() {
        val mac = "00:11:22:33:44:55"
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The adapter must be enabled and the device bonded, or the print takes the error path
        // tested further down.
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice(mac)))
        print(mac)

        val sent = BluetoothConnection.sentTo(mac)
        // Two setup commands, the first switching the printer to ZPL, are sent before the label
        // itself.
        assertEquals(listOf("! U1 setvar \"device.languages\" \"zpl\"\r\n", "~jc^xa^jus^xz"), sent.take(2))
        val zpl = sent[2]
        // In ZPL, ^PW400 sets the print width and ^LL1180 the label length, both in dots.
        assertTrue(zpl, zpl.startsWith("^XA^POI^PW400^MNN^LL1180^LH0,0\r\n^FO45,50\r\n"))
        // The school name is split into two fields, the second 35 dots lower (140 to 175).
        assertTrue(zpl, zpl.contains("^FO45,140\r\n^A0,N,35,35\r\n^FDLincoln High^FS\r\n^FO45,175\r\n"))
        // The label ends with a Code 128 barcode of the student's external id.
        assertTrue(zpl, zpl.endsWith("^FO45,980^BY3^BCN,100,Y,N,N^FD100204^FS^XZ"))
        // The non-greedy match takes each ^FD...^FS field data on its own, in print order.
        val fields = Regex("\\^FD(.*?)\\^FS").findAll(zpl).map { it.groupValues[1] }.toList()
        // The notes wrap into two fields; the rule's -5 appears as the points line.
        assertEquals(listOf("- HERO PASS -", "Lincoln High", "School", "Ana Lopez", "ID#: 100204",
                "ENTRY DATE: Mar 5, 2024", "ENTRY TIME: 2:30 PM", "BEHAVIOR CODE:", "TRD", "BEHAVIOR:", "Tardy",
                "ACTION: Detention", "ACTION INFO: After school", "ACTION DATE: Mar 1, 2024", "MESSAGE:",
                "Talked during the quiet", "reading time", "POINTS EARNED: -5", "100204"), fields)
    }

    @Test
    fun anUnpairedPrinterIsReportedToTheListener() {
        // Bluetooth is on, but no device is bonded, so this MAC cannot be found.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        print("00:11:22:33:44:66")
        assertTrue(failed)
        assertTrue(BluetoothConnection.sentTo("00:11:22:33:44:66").isEmpty())
    }
}
