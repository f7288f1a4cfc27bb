package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.printer.PrinterFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for PrinterFragment; Factory builds one per fragment instance.
 */
public interface PrinterSubcomponent extends AndroidInjector<PrinterFragment> {

    interface Factory extends AndroidInjector.Factory<PrinterFragment> {}
}
