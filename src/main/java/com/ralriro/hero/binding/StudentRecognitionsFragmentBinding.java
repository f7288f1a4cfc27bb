/*
 * Binds student_recognitions_fragment, rooted in a RelativeLayout, to an empty-message text, a
 * CustomLoaderView and a RecyclerView. inflate inflates against the caller's container and
 * attaches only when asked. bind then resolves the three ids in order and builds the holder only
 * if all are present. Otherwise it throws a NullPointerException naming the first missing one.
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

public final class StudentRecognitionsFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyMessage;

  /**
   * Must be the project's CustomLoaderView class or a subclass, or the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final CustomLoaderView loaderView;

  @NonNull
  public final RecyclerView recyclerView;

  private StudentRecognitionsFragmentBinding(@NonNull RelativeLayout rootView,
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
  public static StudentRecognitionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.student_recognitions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentRecognitionsFragmentBinding bind(@NonNull View rootView) {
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

      // The cast requires the layout's root to be a RelativeLayout, or it throws a
      // ClassCastException.
      return new StudentRecognitionsFragmentBinding((RelativeLayout) rootView, emptyMessage,
          loaderView, recyclerView);
    }
    // id still holds whichever of the three lookups returned null, so the message reports that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
