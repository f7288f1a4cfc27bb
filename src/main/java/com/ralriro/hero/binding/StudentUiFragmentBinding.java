/*
 * Binds student_ui_fragment, rooted in a CoordinatorLayout, to its views: an app bar with
 * collapsing toolbar and toolbar, a student image, a progress bar, several points and tier texts,
 * and a TabLayout with a ViewPager. inflate takes the caller's container, inflates without
 * attaching unless asked, and passes the root to bind. bind resolves eleven ids in order, keeping
 * the last one tried in id, and builds the holder only once all of them are non-null. The first
 * null ends the block and produces a NullPointerException naming that id.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public final class StudentUiFragmentBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Looked up under R.id.appBarLayout, not under an id matching the field name.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView pointsBalance;

  @NonNull
  public final TextView pointsCounter;

  /**
   * Found under R.id.progressBar, the same id constant that CreateAccountFragmentBinding looks up
   * in its own layout.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView studentImg;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tierName;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView totalPoints;

  @NonNull
  public final ViewPager viewPager;

  private StudentUiFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull TextView pointsBalance, @NonNull TextView pointsCounter,
      @NonNull ProgressBar progressBar, @NonNull ImageView studentImg,
      @NonNull TabLayout tabLayout, @NonNull TextView tierName, @NonNull Toolbar toolbar,
      @NonNull TextView totalPoints, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.pointsBalance = pointsBalance;
    this.pointsCounter = pointsCounter;
    this.progressBar = progressBar;
    this.studentImg = studentImg;
    this.tabLayout = tabLayout;
    this.tierName = tierName;
    this.toolbar = toolbar;
    this.totalPoints = totalPoints;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentUiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for the root's layout params only. The addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.student_ui_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentUiFragmentBinding bind(@NonNull View rootView) {
    // id is declared before the labeled block so it survives a break. Each step overwrites it just
    // before its lookup.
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

      id = R.id.points_balance;
      TextView pointsBalance = rootView.findViewById(id);
      if (pointsBalance == null) {
        break missingId;
      }

      id = R.id.points_counter;
      TextView pointsCounter = rootView.findViewById(id);
      if (pointsCounter == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.student_img;
      ImageView studentImg = rootView.findViewById(id);
      if (studentImg == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tier_name;
      TextView tierName = rootView.findViewById(id);
      if (tierName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.total_points;
      TextView totalPoints = rootView.findViewById(id);
      if (totalPoints == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root must be a CoordinatorLayout, or
      // this cast throws a ClassCastException.
      return new StudentUiFragmentBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
          pointsBalance, pointsCounter, progressBar, studentImg, tabLayout, tierName, toolbar,
          totalPoints, viewPager);
    }
    // Example: if tier_name is absent, the first seven lookups pass and id stays at
    // R.id.tier_name. The message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
