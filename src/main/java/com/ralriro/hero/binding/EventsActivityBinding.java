/*
 * Gives typed access to the events activity layout, a LinearLayout root holding a FrameLayout
 * fragment container. Both inflate overloads build the view tree and pass it to bind, which finds
 * the container by id and wraps it together with the cast root.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralriro.hero.R;

public final class EventsActivityBinding {
  private final LinearLayout rootView;

  public final FrameLayout fragmentContainer;

  private EventsActivityBinding(LinearLayout rootView,
      FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EventsActivityBinding inflate(LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from any container.
    return inflate(inflater, null, false);
  }

  public static EventsActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets a parent supply layout params without adding the view. Adding
    // happens just after, and only on request; a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.events_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EventsActivityBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new EventsActivityBinding((LinearLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
