/*
 * Binds the events list fragment layout: a CoordinatorLayout root holding a bottom sheet, a
 * category label, a category list, a loader, the main RecyclerView, a no-events label, an overflow
 * view and a date label. inflate builds the tree detached from the parent, optionally adds it, and
 * passes it to bind. bind resolves the eight views in a fixed order and throws on the first one
 * missing. The binding only stores references; all visible state lives in the views themselves.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.BottomSheetListView;
import com.ralriro.hero.view.widget.CustomLoaderView;

public final class EventsListFragmentBinding {
  private final CoordinatorLayout rootView;

  public final LinearLayout bottomSheet;

  public final TextView eventCategory;

  public final BottomSheetListView eventCategoryList;

  public final CustomLoaderView loaderView;

  public final RecyclerView mainRecyclerView;

  public final TextView noEvents;

  public final View overflowView;

  public final TextView todayDate;

  private EventsListFragmentBinding(CoordinatorLayout rootView,
      LinearLayout bottomSheet, TextView eventCategory,
      BottomSheetListView eventCategoryList, CustomLoaderView loaderView,
      RecyclerView mainRecyclerView, TextView noEvents,
      View overflowView, TextView todayDate) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.eventCategory = eventCategory;
    this.eventCategoryList = eventCategoryList;
    this.loaderView = loaderView;
    this.mainRecyclerView = mainRecyclerView;
    this.noEvents = noEvents;
    this.overflowView = overflowView;
    this.todayDate = todayDate;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument overload here, so callers always pass a parent argument. It may be
   * null only when attachToParent is false, since addView is called on it otherwise.
   */
  public static EventsListFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached lets the parent supply layout params while leaving attachment to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.events_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventsListFragmentBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order. If several views are missing, the exception names the earliest
    // one: with both loader_view and today_date absent, the message reports loader_view.
    missingId: {
      id = R.id.bottom_sheet;
      LinearLayout bottomSheet = rootView.findViewById(id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.event_category;
      TextView eventCategory = rootView.findViewById(id);
      if (eventCategory == null) {
        break missingId;
      }

      id = R.id.event_category_list;
      BottomSheetListView eventCategoryList = rootView.findViewById(id);
      if (eventCategoryList == null) {
        break missingId;
      }

      id = R.id.loader_view;
      CustomLoaderView loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.main_recycler_view;
      RecyclerView mainRecyclerView = rootView.findViewById(id);
      if (mainRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_events;
      TextView noEvents = rootView.findViewById(id);
      if (noEvents == null) {
        break missingId;
      }

      id = R.id.overflow_view;
      // overflowView is typed as a plain View, so a view of any class with this id passes the
      // check.
      View overflowView = rootView.findViewById(id);
      if (overflowView == null) {
        break missingId;
      }

      id = R.id.today_date;
      TextView todayDate = rootView.findViewById(id);
      if (todayDate == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a CoordinatorLayout, or a
      // ClassCastException is thrown before the binding exists.
      return new EventsListFragmentBinding((CoordinatorLayout) rootView, bottomSheet, eventCategory,
          eventCategoryList, loaderView, mainRecyclerView, noEvents, overflowView, todayDate);
    }
    // The int id is converted to its resource name so the failure message identifies the view in
    // readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
