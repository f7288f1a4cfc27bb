/*
 * Binds student_ui_activity, a LinearLayout root holding a BottomNavigationView and a FrameLayout
 * container. Both inflate overloads end in bind. bind resolves the two ids and either returns the
 * holder or throws for the missing one.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralriro.hero.R;

public final class StudentUiActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.bottom_nav_menu, which differs from the field name, so bind must follow any
   * rename of that id.
   */
  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FrameLayout fragmentContainer;

  private StudentUiActivityBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNav, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentUiActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given here, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentUiActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is the addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.student_ui_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentUiActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_nav_menu;
      BottomNavigationView bottomNav = rootView.findViewById(id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new StudentUiActivityBinding((LinearLayout) rootView, bottomNav, fragmentContainer);
    }
    // Reached by a break with id set to bottom_nav_menu or fragment_container, whichever was not
    // found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
