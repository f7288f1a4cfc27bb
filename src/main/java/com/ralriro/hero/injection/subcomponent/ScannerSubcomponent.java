package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.scanner.ScannerFragment;

import dagger.android.AndroidInjector;

/**
 * Members-injector for ScannerFragment; Factory builds one per fragment instance.
 */
public interface ScannerSubcomponent extends AndroidInjector<ScannerFragment> {

    interface Factory extends AndroidInjector.Factory<ScannerFragment> {}
}
