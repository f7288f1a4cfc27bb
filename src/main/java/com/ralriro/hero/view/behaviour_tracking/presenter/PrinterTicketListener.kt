/*
 * Lets a caller hand a PrinterTicket, possibly null, to an implementer for printing.
 */
package com.ralriro.hero.view.behaviour_tracking.presenter

import com.ralriro.hero.model.PrinterTicket

interface PrinterTicketListener {

    fun printTicket(printerTicket: PrinterTicket?)
}
