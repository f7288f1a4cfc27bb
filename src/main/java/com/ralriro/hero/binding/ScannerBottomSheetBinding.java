/*
 * Binds the scanner bottom sheet layout: a measured layout root holding an auto-confirm switch and
 * a selected-behaviours widget. Only the three-argument inflate exists, taking a nullable parent
 * and an attach flag, and bind throws if either child view is missing.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.MeasuredLayout;
import com.ralriro.hero.view.widget.SelectedBehavioursWidget;

public final class ScannerBottomSheetBinding {
  @NonNull
  private final MeasuredLayout rootView;

  @NonNull
  public final Switch autoConfirmSwitch;

  @NonNull
  public final SelectedBehavioursWidget selectedBehaviors;

  private ScannerBottomSheetBinding(@NonNull MeasuredLayout rootView,
      @NonNull Switch autoConfirmSwitch,
      @NonNull SelectedBehavioursWidget selectedBehaviors) {
    this.rootView = rootView;
    this.autoConfirmSwitch = autoConfirmSwitch;
    this.selectedBehaviors = selectedBehaviors;
  }

  @NonNull
  public MeasuredLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and is added with addView only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.scanner_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Either lookup failing breaks to the throw below with that view's ID; the switch is checked
    // first.
    missingId: {
      Switch autoConfirmSwitch = rootView.findViewById(R.id.auto_confirm_switch);
      if (autoConfirmSwitch == null) {
        id = R.id.auto_confirm_switch;
        break missingId;
      }
      SelectedBehavioursWidget selectedBehaviors = rootView.findViewById(R.id.selected_behaviors);
      if (selectedBehaviors == null) {
        id = R.id.selected_behaviors;
        break missingId;
      }
      // Casting to MeasuredLayout requires the layout's root element to be that widget.
      return new ScannerBottomSheetBinding((MeasuredLayout) rootView, autoConfirmSwitch,
          selectedBehaviors);
    }
    // The resource name of the missing ID makes the NullPointerException message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
