/*
 * Builds ZPL label text for a student behaviour ticket or a test pass and sends it to a Zebra
 * printer over Bluetooth. createTicket gathers the ticket data. printTicket lays the fields out
 * from top to bottom using a running y position, and then inserts the label setup once the final
 * length is known. sendZpl queues a SendZplTask that opens the connection, prepares the printer
 * and sends the label. Any failure in that task is logged and reported only through the
 * PrintErrorListener, not to the caller.
 */
package com.ralriro.hero.util

import android.os.AsyncTask
import com.ralriro.hero.model.BehaviourCode
import com.ralriro.hero.model.BluetoothPrinter
import com.ralriro.hero.model.DisciplinaryActionRule
import com.ralriro.hero.model.DisciplinaryEntry
import com.ralriro.hero.model.PrinterTicket
import com.ralriro.hero.model.Student
import com.zebra.sdk.comm.BluetoothConnection
import com.zebra.sdk.printer.ZebraPrinterFactory
import timber.log.Timber
import java.util.Date

object ZplPrinter {

    /**
     * studentExtId must be non-null or the !! throws. A null action leaves the name, description
     * and points null, and printTicket then skips those lines. actionDate is the moment the ticket
     * is created.
     */
    fun createTicket(student: Student, behaviourCode: BehaviourCode, action: DisciplinaryActionRule?, disciplinaryEntryList: List<DisciplinaryEntry>) = PrinterTicket(
        schoolId = behaviourCode.schoolId,
        studentId = student.studentExtId!!,
        behaviourCodeId = behaviourCode.tracCodeId,
        behaviourCodeName = behaviourCode.name,
        actionName = action?.parentDisciplinaryActionName,
        actionDescription = action?.parentDisciplinaryActionDescription,
        actionDate = Date(),
        actionPoints = action?.meritValue,
        disciplinaryEntryList = disciplinaryEntryList
    )

    fun printTicket(printerTicket: PrinterTicket, actionDateText: String?, printer: BluetoothPrinter?, printerException: PrintErrorListener) {

        // A missing printer ends the call silently, without notifying the listener.
        if (printer == null) return

        val dateFormatter = DateUtils

        val sb = StringBuilder()
        // y is the running vertical position in dots for the next field; it starts below the title
        // printed at 50.
        var y = 140

        // ^XA opens the label format and ^XZ closes it; the setup string is later inserted
        // directly after these three characters.
        sb.append("^XA")
        sb.append("^FO45,50\r\n^A0,N,40,40\r\n^FD- HERO PASS -^FS\r\n")

        // wrap the school name over several lines
        val schoolWords = printerTicket.schoolName!!.split(" ")
        var schoolLn = ""
        for ((i, word) in schoolWords.withIndex()) {
            schoolLn += "$word "
            if (schoolLn.length > 12 || i == schoolWords.size - 1) {
                sb.append("^FO45,$y\r\n^A0,N,35,35\r\n^FD")
                sb.append(schoolLn.trim())
                sb.append("^FS\r\n")
                y += 35
                schoolLn = ""
            }
        }

        y += 40
        sb.append("^FO45,$y\r\n^A0,N,30,30\r\n^FD${printerTicket.studentName}^FS\r\n")

        y += 40
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDID#: ${printerTicket.studentId}^FS\r\n")

        y += 40
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDENTRY DATE: ${dateFormatter.formatMediumDate(printerTicket.actionDate)}^FS\r\n")

        y += 40
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDENTRY TIME: ${dateFormatter.formatTimeOfDay(printerTicket.actionDate)}^FS\r\n")

        y += 60
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDBEHAVIOR CODE:^FS\r\n")

        y += 40
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FD${printerTicket.behaviourCodeId}^FS\r\n")

        y += 60
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDBEHAVIOR:^FS\r\n")

        y += 40
        sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FD${printerTicket.behaviourCodeName}^FS\r\n")

        // Each optional line moves y only when it is printed, so the fields that follow close up
        // the gap.
        if (!printerTicket.actionName.isNullOrBlank()) {
            y += 60
            sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDACTION: ${printerTicket.actionName}^FS\r\n")
        }

        if (!printerTicket.actionDescription.isNullOrBlank()) {
            y += 40
            sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDACTION INFO: ${printerTicket.actionDescription}^FS\r\n")
        }

        if (actionDateText != null) {
            y += 40
            // actionDateText must follow the "yyyy-MM-dd HH:mm:ss" form to be parsed before it is
            // reformatted.
            val formattedActionDate = dateFormatter.formatMediumDate(dateFormatter.parseDate(actionDateText, "yyyy-MM-dd HH:mm:ss"))
            sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDACTION DATE: $formattedActionDate^FS\r\n")
        }

        if (!printerTicket.behaviorNotes.isNullOrBlank()) {
            y += 40
            sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDMESSAGE:^FS\r\n")

            y += 30
            // Notes wrap in the same way as the school name, but at 22 characters with 30 dots per
            // line.
            val wrappedNotes = printerTicket.behaviorNotes!!.split(" ")
            var noteln = ""
            for ((i, word) in wrappedNotes.withIndex()) {
                noteln += "$word "
                if (noteln.length > 22 || i == wrappedNotes.size - 1) {
                    sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FD")
                    sb.append(noteln.trim())
                    sb.append("^FS\r\n")
                    y += 30
                    noteln = ""
                }
            }
        }

        // Zero points are still printed; only null skips this line.
        if (printerTicket.actionPoints != null) {
            y += 60
            sb.append("^FO45,$y\r\n^A0,N,25,25\r\n^FDPOINTS EARNED: ${printerTicket.actionPoints}^FS\r\n")
        }

        y += 80
        // Code 128 barcode of the student ID, 100 dots tall, with its readable text printed under
        // it.
        sb.append("^FO45,$y^BY3^BCN,100,Y,N,N^FD${printerTicket.studentId}^FS")

        sb.append("^XZ")

        // label setup goes right after ^XA, once the total label length is known
        val printerConfigString = "^POI^PW400^MNN^LL${y + 200}^LH0,0" + "\r\n"
        // ^LL adds 200 dots below the barcode origin to fit the bars and their text; for example,
        // a final y of 900 gives ^LL1100. ^PW400 sets the print width.
        sb.insert(3, printerConfigString)

        val zpl = sb.toString()

        sendZpl(printer, zpl, printerException)

    }

    fun printTestPass(printer: BluetoothPrinter?, message: String, printerException: PrintErrorListener) {

        if (printer == null) return

        // Fixed-size label, 300 wide and 200 long, with the message placed at 100,100.
        val zpl = "^XA^POI^PW300^MNN^LL200^LH0,0\r\n^FO45,50\r\n^A0,N,35,35\r\n^FDHero Test Pass^FS\r\n^FO100,100\r\n^A0,N,35,35\r\n^FD$message^FS\r\n^XZ"

        sendZpl(printer, zpl, printerException)

    }

    private fun sendZpl(printer: BluetoothPrinter, command: String, printerException: PrintErrorListener) {
        // AsyncTask.execute runs the task on the serial executor, so print jobs run one at a time
        // in the order they are sent, and this call returns at once.
        AsyncTask.execute(SendZplTask(printer, command, printerException))
    }

    private class SendZplTask(private val printer: BluetoothPrinter, private val command: String, private val listener: PrintErrorListener) : Runnable {
        override fun run() {
            try {
                val connection = BluetoothConnection(printer.address)
                connection.open()
                try {
                    // This shadows the printer parameter with the Zebra printer bound to the open
                    // connection.
                    val printer = ZebraPrinterFactory.getInstance(connection)

                    // switch the printer to the ZPL command language
                    printer.sendCommand("! U1 setvar \"device.languages\" \"zpl\"\r\n")

                    // calibrate the media and save the configuration
                    printer.sendCommand("~jc^xa^jus^xz")

                    // The label goes last so it is read after the language switch and the
                    // calibration.
                    printer.sendCommand(command)
                } finally {
                    // Closed also when a command fails, so the link is free for the next print.
                    connection.close()
                }
            } catch (e: Exception) {
                // This catch covers opening, the setup commands, the send and the close in the
                // finally block. The listener is called on this background thread, not the main
                // thread.
                Timber.e(e)
                // Failed to send data to printer
                listener.onError()
            }
        }

    }

}
