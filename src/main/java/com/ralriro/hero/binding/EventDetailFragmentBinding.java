/*
 * Binds event_detail_fragment, rooted in a RelativeLayout, to typed fields for its views: a main
 * ScrollView, a TabLayout and ViewPager, date and category texts, and a status area with loading,
 * success and error sub-views, a loader and a no-events text. inflate builds the tree against the
 * caller's container and attaches it only when asked. bind then checks fourteen child ids, in
 * alphabetical order of their names, and returns the holder only if every one resolves. A missing
 * view ends binding with a NullPointerException naming the first absent id, and nothing partial is
 * returned.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.CustomLoaderView;

public final class EventDetailFragmentBinding {
  /**
   * Kept private. Callers reach the root only through getRoot, which returns the same
   * RelativeLayout that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout errorStatus;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView eventCategory;

  /**
   * Typed as the project's CustomLoaderView, so the view with id loader_view must be that class or
   * a subclass. Otherwise bind throws a ClassCastException on assignment.
   */
  @NonNull
  public final CustomLoaderView loaderView;

  @NonNull
  public final LinearLayout loadingStatus;

  @NonNull
  public final TextView loadingText;

  /**
   * A ScrollView found by id inside the tree, distinct from the root, which is a RelativeLayout.
   */
  @NonNull
  public final ScrollView mainView;

  @NonNull
  public final TextView noEvents;

  @NonNull
  public final LinearLayout statusView;

  @NonNull
  public final LinearLayout successStatus;

  @NonNull
  public final TextView successText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView todayDate;

  @NonNull
  public final ViewPager viewPager;

  private EventDetailFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout errorStatus, @NonNull TextView errorText,
      @NonNull TextView eventCategory, @NonNull CustomLoaderView loaderView,
      @NonNull LinearLayout loadingStatus, @NonNull TextView loadingText,
      @NonNull ScrollView mainView, @NonNull TextView noEvents, @NonNull LinearLayout statusView,
      @NonNull LinearLayout successStatus, @NonNull TextView successText,
      @NonNull TabLayout tabLayout, @NonNull TextView todayDate, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.errorStatus = errorStatus;
    this.errorText = errorText;
    this.eventCategory = eventCategory;
    this.loaderView = loaderView;
    this.loadingStatus = loadingStatus;
    this.loadingText = loadingText;
    this.mainView = mainView;
    this.noEvents = noEvents;
    this.statusView = statusView;
    this.successStatus = successStatus;
    this.successText = successText;
    this.tabLayout = tabLayout;
    this.todayDate = todayDate;
    this.viewPager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attaching is the separate addView step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.event_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventDetailFragmentBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup. When a lookup returns null and breaks out, id
    // identifies the missing view for the exception below.
    int id;
    missingId: {
      id = R.id.error_status;
      RelativeLayout errorStatus = rootView.findViewById(id);
      if (errorStatus == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.event_category;
      TextView eventCategory = rootView.findViewById(id);
      if (eventCategory == null) {
        break missingId;
      }

      id = R.id.loader_view;
      CustomLoaderView loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.loading_status;
      LinearLayout loadingStatus = rootView.findViewById(id);
      if (loadingStatus == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.main_view;
      ScrollView mainView = rootView.findViewById(id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.no_events;
      TextView noEvents = rootView.findViewById(id);
      if (noEvents == null) {
        break missingId;
      }

      id = R.id.status_view;
      LinearLayout statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.success_status;
      LinearLayout successStatus = rootView.findViewById(id);
      if (successStatus == null) {
        break missingId;
      }

      id = R.id.success_text;
      TextView successText = rootView.findViewById(id);
      if (successText == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.today_date;
      TextView todayDate = rootView.findViewById(id);
      if (todayDate == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast requires the top element of event_detail_fragment to be a RelativeLayout.
      // Any other root type fails here with a ClassCastException, even when all fourteen children
      // were found.
      return new EventDetailFragmentBinding((RelativeLayout) rootView, errorStatus, errorText,
          eventCategory, loaderView, loadingStatus, loadingText, mainView, noEvents, statusView,
          successStatus, successText, tabLayout, todayDate, viewPager);
    }
    // Example: if status_view were absent, the first eight lookups pass and id stays at
    // R.id.status_view. The message then reads the fixed prefix followed by that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
