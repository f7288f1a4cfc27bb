/*
 * Binds a student card layout: a LinearLayout root holding a CheckableLinearLayout, a points
 * label, a student image and a name label. Each inflate call builds a new view tree and a new
 * binding over it, so several cards can exist at once, each with its own references. bind resolves
 * check_layout, points, student_img and student_name in that order. It throws naming the first one
 * not found.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.CheckableLinearLayout;

public final class MessageCenterStudentCardBinding {
  private final LinearLayout rootView;

  public final CheckableLinearLayout checkLayout;

  public final TextView points;

  public final ImageView studentImg;

  public final TextView studentName;

  private MessageCenterStudentCardBinding(LinearLayout rootView,
      CheckableLinearLayout checkLayout, TextView points,
      ImageView studentImg, TextView studentName) {
    this.rootView = rootView;
    this.checkLayout = checkLayout;
    this.points = points;
    this.studentImg = studentImg;
    this.studentName = studentName;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static MessageCenterStudentCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The card is inflated detached and added to the parent only when attachToParent is true. A
    // null parent is acceptable only when that flag is false.
    View root = inflater.inflate(R.layout.message_center_student_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageCenterStudentCardBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.check_layout;
      // The id must resolve to this project's CheckableLinearLayout class, or the assignment
      // throws ClassCastException instead of reporting a missing view.
      CheckableLinearLayout checkLayout = rootView.findViewById(id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = rootView.findViewById(id);
      if (points == null) {
        break missingId;
      }

      id = R.id.student_img;
      // Reached only after check_layout and points were found. If student_img and student_name are
      // both absent, the message names student_img.
      ImageView studentImg = rootView.findViewById(id);
      if (studentImg == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = rootView.findViewById(id);
      if (studentName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws before the binding exists.
      return new MessageCenterStudentCardBinding((LinearLayout) rootView, checkLayout, points,
          studentImg, studentName);
    }
    // getResourceName turns the int id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
