/*
 * Binds the groups activity layout, a LinearLayout root with a fragment container and a Toolbar.
 * The inflate overloads produce the root view, and bind checks the container first and the toolbar
 * second. bind fails with the name of whichever view is missing first.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ralriro.hero.R;

public final class GroupsActivityBinding {
  private final LinearLayout rootView;

  public final FrameLayout fragmentContainer;

  public final Toolbar toolbar;

  private GroupsActivityBinding(LinearLayout rootView,
      FrameLayout fragmentContainer, Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GroupsActivityBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no container layout params and
    // is not added anywhere.
    return inflate(inflater, null, false);
  }

  public static GroupsActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.groups_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GroupsActivityBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The field is the AndroidX appcompat Toolbar, so a view of another Toolbar class with this
      // id fails the assignment with ClassCastException rather than the missing-view error.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new GroupsActivityBinding((LinearLayout) rootView, fragmentContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
