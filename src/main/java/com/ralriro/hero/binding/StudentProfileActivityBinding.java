/*
 * Binds student_profile_activity, rooted in a CoordinatorLayout, to its views: an app bar with a
 * collapsing toolbar and toolbar, a profile header with image, id, grade and points texts, and a
 * TabLayout with a ViewPager. Activities can inflate it with no parent through the one-argument
 * overload. Both overloads lead to bind, which checks ten ids in order and throws on the first one
 * missing. On success, the holder exposes each view as a public final field and the root through
 * getRoot.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ralriro.hero.R;

public final class StudentProfileActivityBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up under R.id.appBarLayout, not under an id matching the field name. Renaming either
   * side means updating bind.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout profileHeader;

  @NonNull
  public final TextView studentGrade;

  /**
   * Holds the TextView with id student_id, not an identifier value.
   */
  @NonNull
  public final TextView studentId;

  @NonNull
  public final ImageView studentImg;

  @NonNull
  public final TextView studentPoints;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private StudentProfileActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LinearLayout profileHeader, @NonNull TextView studentGrade,
      @NonNull TextView studentId, @NonNull ImageView studentImg, @NonNull TextView studentPoints,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.profileHeader = profileHeader;
    this.studentGrade = studentGrade;
    this.studentId = studentId;
    this.studentImg = studentImg;
    this.studentPoints = studentPoints;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentProfileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form for activities: no parent, so the root is not attached and gets no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentProfileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attachment is a separate addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.student_profile_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentProfileActivityBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block and is set before each lookup. After a break, it still
    // names the view that was not found.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.profile_header;
      LinearLayout profileHeader = rootView.findViewById(id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.student_grade;
      TextView studentGrade = rootView.findViewById(id);
      if (studentGrade == null) {
        break missingId;
      }

      id = R.id.student_id;
      TextView studentId = rootView.findViewById(id);
      if (studentId == null) {
        break missingId;
      }

      id = R.id.student_img;
      ImageView studentImg = rootView.findViewById(id);
      if (studentImg == null) {
        break missingId;
      }

      id = R.id.student_points;
      TextView studentPoints = rootView.findViewById(id);
      if (studentPoints == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The root must be a CoordinatorLayout, or this
      // cast throws a ClassCastException.
      return new StudentProfileActivityBinding((CoordinatorLayout) rootView, appBar,
          collapsingToolbar, profileHeader, studentGrade, studentId, studentImg, studentPoints,
          tabLayout, toolbar, viewPager);
    }
    // Example: with no toolbar in the layout, the first eight lookups pass, id is R.id.toolbar,
    // and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
