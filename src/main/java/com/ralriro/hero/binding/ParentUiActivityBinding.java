/*
 * Binds the parent UI activity layout: a RelativeLayout root with a FrameLayout fragment container
 * and a CounterFab message button from the counterfab library. The inflate overloads build the
 * root and pass it to bind. bind checks the container before the button and throws naming the
 * first one missing.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.andremion.counterfab.CounterFab;
import com.ralriro.hero.R;

public final class ParentUiActivityBinding {
  private final RelativeLayout rootView;

  public final FrameLayout fragmentContainer;

  public final CounterFab message;

  private ParentUiActivityBinding(RelativeLayout rootView,
      FrameLayout fragmentContainer, CounterFab message) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.message = message;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ParentUiActivityBinding inflate(LayoutInflater inflater) {
    // A null parent with no attachment gives the root no container layout params.
    return inflate(inflater, null, false);
  }

  public static ParentUiActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to the parent only when attachToParent is true; that path
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.parent_ui_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ParentUiActivityBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.message;
      // The view with id message must be a CounterFab, or the assignment throws ClassCastException
      // instead of the missing-view error.
      CounterFab message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws before the binding is built.
      return new ParentUiActivityBinding((RelativeLayout) rootView, fragmentContainer, message);
    }
    // The missing id is converted to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
