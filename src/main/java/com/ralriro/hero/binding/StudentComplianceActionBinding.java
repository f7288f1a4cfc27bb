/*
 * Gives typed access to the student compliance action layout: a LinearLayout root with a text for
 * empty results, a custom loader view and the main list. inflate creates the layout, attaching it
 * to a parent only on request, and passes the root to bind. bind looks the three children up in
 * order and throws with the resource name of the first one not found.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.CustomLoaderView;

public final class StudentComplianceActionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final CustomLoaderView loaderView;

  @NonNull
  public final RecyclerView mainRecyclerView;

  private StudentComplianceActionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyMessage, @NonNull CustomLoaderView loaderView,
      @NonNull RecyclerView mainRecyclerView) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.loaderView = loaderView;
    this.mainRecyclerView = mainRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentComplianceActionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is not attached and gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentComplianceActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind always receives this layout's root. parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.student_compliance_action_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentComplianceActionBinding bind(@NonNull View rootView) {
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

      id = R.id.main_recycler_view;
      RecyclerView mainRecyclerView = rootView.findViewById(id);
      if (mainRecyclerView == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout.
      return new StudentComplianceActionBinding((LinearLayout) rootView, emptyMessage, loaderView,
          mainRecyclerView);
    }
    // id still names the lookup that failed, and its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
