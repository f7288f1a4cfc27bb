/*
 * Binds the scanner screen layout, whose root is a coordinator layout holding a bottom sheet
 * frame, an error text view and a fragment container frame. Callers inflate, optionally attach to
 * a parent, and reach each view through a final field, while bind fails fast naming the first
 * missing ID.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralriro.hero.R;

public final class ScannerActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ScannerActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull TextView errorView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.errorView = errorView;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: the layout is inflated standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params;
    // addView then attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.scanner_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerActivityBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order bottom sheet, error view, fragment container; when several
    // are missing, only the first is named.
    missingId: {
      FrameLayout bottomSheet = rootView.findViewById(R.id.bottom_sheet);
      if (bottomSheet == null) {
        id = R.id.bottom_sheet;
        break missingId;
      }
      TextView errorView = rootView.findViewById(R.id.error_view);
      if (errorView == null) {
        id = R.id.error_view;
        break missingId;
      }
      FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
      if (fragmentContainer == null) {
        id = R.id.fragment_container;
        break missingId;
      }
      // The cast assumes the layout's top element is a CoordinatorLayout.
      return new ScannerActivityBinding((CoordinatorLayout) rootView, bottomSheet, errorView,
          fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
