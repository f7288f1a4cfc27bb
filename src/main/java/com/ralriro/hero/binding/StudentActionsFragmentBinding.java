/*
 * Gives typed access to the student actions fragment layout: a RelativeLayout root holding a text
 * for empty results, a custom loader view and a list. Only the three-argument inflate exists, and
 * it inflates detached, optionally adds the root to the parent, then binds. bind finds the three
 * children in order and throws naming the first missing one.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.CustomLoaderView;

public final class StudentActionsFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final CustomLoaderView loaderView;

  @NonNull
  public final RecyclerView recyclerView;

  private StudentActionsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView emptyMessage, @NonNull CustomLoaderView loaderView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.loaderView = loaderView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentActionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually, so the returned binding always wraps the layout root. A null
    // parent with attachToParent set to true would fail at addView.
    View root = inflater.inflate(R.layout.student_actions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentActionsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_message;
      TextView emptyMessage = rootView.findViewById(id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.loader_view;
      CustomLoaderView loaderView = rootView.findViewById(id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, and any other root type makes the cast throw.
      return new StudentActionsFragmentBinding((RelativeLayout) rootView, emptyMessage, loaderView,
          recyclerView);
    }
    // id holds whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
