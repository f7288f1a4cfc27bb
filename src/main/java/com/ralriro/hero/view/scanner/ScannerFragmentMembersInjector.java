/*
 * Writes the factory directly into ScannerBottomSheetFragment's viewModelFactory field, storing
 * whatever value it is given.
 */
package com.ralriro.hero.view.scanner;

import com.ralriro.hero.injection.ViewModelFactory;

public final class ScannerFragmentMembersInjector {
  public static void injectViewModelFactory(ScannerBottomSheetFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
