/*
 * Lets a fragment ask its host activity whether it is resumed.
 */
package com.ralriro.hero.view.printer

interface PrinterHost {
  fun isHostResumed(): Boolean
}
