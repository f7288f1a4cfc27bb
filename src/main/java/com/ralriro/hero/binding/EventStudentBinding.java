/*
 * Holds typed references to the check button, check-in text, check-out text and student name views
 * of the event student layout. inflate puts that layout's children straight into a given parent
 * and then hands the parent to bind. bind looks up each view by id and builds the holder only when
 * all four are found. Otherwise it throws a NullPointerException naming the first missing
 * resource.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.hero.R;

import java.util.Objects;

public final class EventStudentBinding {
  private final View rootView;

  public final LinearLayout checkButton;

  public final TextView checkInText;

  public final TextView checkOutText;

  public final TextView studentName;

  private EventStudentBinding(View rootView, LinearLayout checkButton,
      TextView checkInText, TextView checkOutText,
      TextView studentName) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.checkInText = checkInText;
    this.checkOutText = checkOutText;
    this.studentName = studentName;
  }

  public static EventStudentBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The layout is inflated directly into the parent, so a null parent fails here with the
    // message "parent" before any inflation runs.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this two-argument inflate attaches the children. The parent then
    // becomes the binding's root, and the id lookups search all of its descendants.
    inflater.inflate(R.layout.event_student_layout, parent);
    return bind(parent);
  }

  public static EventStudentBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.check_btn;
      LinearLayout checkButton = rootView.findViewById(id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.check_in_text;
      TextView checkInText = rootView.findViewById(id);
      if (checkInText == null) {
        break missingId;
      }

      id = R.id.check_out_text;
      TextView checkOutText = rootView.findViewById(id);
      if (checkOutText == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = rootView.findViewById(id);
      if (studentName == null) {
        break missingId;
      }

      return new EventStudentBinding(rootView, checkButton, checkInText, checkOutText, studentName);
    }
    // getResourceName turns the int id into its full name, in the form package:type/entry, so the
    // message shows a readable id such as student_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
