/*
 * HeroComponentImpl's injector sets only preferences and the Repository; unlike most fragments
 * there, it receives no view model factory.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.printer.PrinterSetupFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for PrinterSetupFragment; Factory builds one per fragment instance.
 */
public interface PrinterSetupFragmentSubcomponent extends AndroidInjector<PrinterSetupFragment> {

    interface Factory extends AndroidInjector.Factory<PrinterSetupFragment> {}
}
