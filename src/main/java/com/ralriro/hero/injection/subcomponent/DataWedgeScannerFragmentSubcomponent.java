/*
 * HeroComponentImpl injects it through injectScanner, the same method used for
 * CameraScannerFragment, which supplies the broadcast manager and preferences only.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.scanner.DataWedgeScannerFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a DataWedgeScannerFragment; Builder creates one injector per instance.
 */
public interface DataWedgeScannerFragmentSubcomponent extends AndroidInjector<DataWedgeScannerFragment> {
  interface Builder extends AndroidInjector.Factory<DataWedgeScannerFragment> { }
}
