/*
 * Binds the message activity layout, a RelativeLayout root with a single FrameLayout fragment
 * container. The inflate overloads create the root and pass it to bind. bind finds the container
 * and throws naming fragment_container if it is absent.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralriro.hero.R;

public final class MessageActivityBinding {
  private final RelativeLayout rootView;

  public final FrameLayout fragmentContainer;

  private MessageActivityBinding(RelativeLayout rootView,
      FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MessageActivityBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root unattached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  public static MessageActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the parent can supply layout params. It is added to the
    // parent only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.message_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageActivityBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The view passed to bind must be a RelativeLayout, or the cast throws ClassCastException.
      return new MessageActivityBinding((RelativeLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
