/*
 * Declares the Dagger Android injector for PrinterActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.printer.PrinterActivity;

import dagger.android.AndroidInjector;

public interface PrinterActivitySubcomponent extends AndroidInjector<PrinterActivity> {
  interface Builder extends AndroidInjector.Factory<PrinterActivity> { }
}
