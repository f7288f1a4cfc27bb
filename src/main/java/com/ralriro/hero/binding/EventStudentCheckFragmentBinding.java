/*
 * Binds event_student_check_fragment, which has a LinearLayout root, to a title text and an inner
 * LinearLayout, studentWrapper. inflate inflates against the given container, attaches only on
 * request, and hands the root to bind. bind requires both ids to resolve before it returns the
 * holder.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralriro.hero.R;

public final class EventStudentCheckFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventTitle;

  @NonNull
  public final LinearLayout studentWrapper;

  private EventStudentCheckFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView eventTitle, @NonNull LinearLayout studentWrapper) {
    this.rootView = rootView;
    this.eventTitle = eventTitle;
    this.studentWrapper = studentWrapper;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventStudentCheckFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The addView below needs it to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.event_student_check_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventStudentCheckFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.event_title;
      TextView eventTitle = rootView.findViewById(id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.student_wrapper;
      LinearLayout studentWrapper = rootView.findViewById(id);
      if (studentWrapper == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or a ClassCastException is
      // thrown.
      return new EventStudentCheckFragmentBinding((LinearLayout) rootView, eventTitle,
          studentWrapper);
    }
    // Reached by either break. id is event_title or student_wrapper, whichever lookup came back
    // null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
