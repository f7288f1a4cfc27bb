/*
 * Its HeroComponentImpl injector is injectScanner, shared with DataWedgeScannerFragment, which
 * sets the broadcast manager and preferences only.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.scanner.CameraScannerFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for CameraScannerFragment; Factory builds one per fragment instance.
 */
public interface CameraScannerFragmentSubcomponent extends AndroidInjector<CameraScannerFragment> {

    interface Factory extends AndroidInjector.Factory<CameraScannerFragment> {}
}
