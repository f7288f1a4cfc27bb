/*
 * Gives typed access to the search layout: a LinearLayout root holding a student list and a text
 * shown when there are no results. inflate creates the layout and binds it. bind finds both
 * children by id and fails with the resource name of the missing id.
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

public final class SearchLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final RecyclerView studentList;

  private SearchLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyMessage,
      @NonNull RecyclerView studentList) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.studentList = studentList;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached manually only on request, so a null parent is allowed only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_message;
      TextView emptyMessage = rootView.findViewById(id);
      if (emptyMessage == null) {
        break missingId;
      }

      // Checked second, so this lookup runs only after the empty-message lookup succeeds.
      id = R.id.student_list;
      RecyclerView studentList = rootView.findViewById(id);
      if (studentList == null) {
        break missingId;
      }

      return new SearchLayoutBinding((LinearLayout) rootView, emptyMessage, studentList);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
