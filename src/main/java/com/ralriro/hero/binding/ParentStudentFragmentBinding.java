/*
 * Binds the parent student fragment layout: a LinearLayout root with an empty-message label, a
 * loader, a RecyclerView and a welcome label. inflate builds the tree detached, optionally adds it
 * to the parent, and hands it to bind. bind resolves empty_message, loader_view, recycler_view and
 * welcome in that order and throws naming the first one missing. The binding keeps only
 * references, with no state of its own.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.CustomLoaderView;

public final class ParentStudentFragmentBinding {
  private final LinearLayout rootView;

  public final TextView emptyMessage;

  public final CustomLoaderView loaderView;

  public final RecyclerView recyclerView;

  public final TextView welcome;

  private ParentStudentFragmentBinding(LinearLayout rootView,
      TextView emptyMessage, CustomLoaderView loaderView,
      RecyclerView recyclerView, TextView welcome) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.loaderView = loaderView;
    this.recyclerView = recyclerView;
    this.welcome = welcome;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ParentStudentFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent can supply layout params. The explicit addView below runs
    // only when attachToParent is true, so a null parent is allowed only with false.
    View root = inflater.inflate(R.layout.parent_student_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ParentStudentFragmentBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_message;
      TextView emptyMessage = rootView.findViewById(id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.loader_view;
      // The id must resolve to this project's CustomLoaderView class, or the assignment throws
      // ClassCastException rather than the missing-view error.
      CustomLoaderView loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when the first three views were found, so a failure here always names
      // welcome.
      id = R.id.welcome;
      TextView welcome = rootView.findViewById(id);
      if (welcome == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout.
      return new ParentStudentFragmentBinding((LinearLayout) rootView, emptyMessage, loaderView,
          recyclerView, welcome);
    }
    // The int id becomes its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
