/*
 * Declares the Dagger Android injector for ScannerActivity, with a nested Builder factory creating
 * it.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.scanner.ScannerActivity;

import dagger.android.AndroidInjector;

public interface ScannerActivitySubcomponent extends AndroidInjector<ScannerActivity> {
  interface Builder extends AndroidInjector.Factory<ScannerActivity> { }
}
