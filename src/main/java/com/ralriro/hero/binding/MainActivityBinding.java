/*
 * Binds the main activity layout, whose root is itself a DrawerLayout containing a FrameLayout
 * fragment container. bind gets the drawer by casting the root rather than by id lookup, and then
 * searches for the container. As a result, the root and drawerLayout fields refer to the same
 * object.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralriro.hero.R;

public final class MainActivityBinding {
  private final DrawerLayout rootView;

  public final DrawerLayout drawerLayout;

  public final FrameLayout fragmentContainer;

  private MainActivityBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
      FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static MainActivityBinding inflate(LayoutInflater inflater) {
    // A null parent gives the root no container layout params and never attaches it.
    return inflate(inflater, null, false);
  }

  public static MainActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainActivityBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any id is set. A root that is not a DrawerLayout therefore fails
      // with ClassCastException, never with the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once as the root and once as drawerLayout.
      return new MainActivityBinding((DrawerLayout) rootView, drawerLayout, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
