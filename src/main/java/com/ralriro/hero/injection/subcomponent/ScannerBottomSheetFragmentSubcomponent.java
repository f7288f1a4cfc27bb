/*
 * HeroComponentImpl injects it with ScannerFragmentMembersInjector, setting only the view model
 * factory, unlike the scanner fragments that share injectScanner.
 */
package com.ralriro.hero.injection.subcomponent;

import com.ralriro.hero.view.scanner.ScannerBottomSheetFragment;

import dagger.android.AndroidInjector;

/**
 * Injects members of a ScannerBottomSheetFragment; Builder creates one injector per instance.
 */
public interface ScannerBottomSheetFragmentSubcomponent extends AndroidInjector<ScannerBottomSheetFragment> {
  interface Builder extends AndroidInjector.Factory<ScannerBottomSheetFragment> { }
}
