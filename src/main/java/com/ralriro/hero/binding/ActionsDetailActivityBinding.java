/*
 * Holds typed references to the views of the actions detail layout, whose root is a LinearLayout,
 * so callers reach its texts, button, barcode image and masked frame without repeated lookups.
 * inflate creates the layout and hands the root to bind. bind looks up each required child by id
 * and builds the holder only when all of them are found. A missing child stops the lookup and
 * raises an exception that names its id.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.ralriro.hero.R;

public final class ActionsDetailActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView behaviorDate;

  @NonNull
  public final TextView behaviorDescription;

  @NonNull
  public final TextView behaviorName;

  @NonNull
  public final TextView behaviorNotes;

  @NonNull
  public final MaskableFrameLayout frmMaskAnimated;

  @NonNull
  public final Button message;

  @NonNull
  public final ImageView studentBarcode;

  @NonNull
  public final RelativeLayout studentCode;

  @NonNull
  public final TextView studentGrade;

  @NonNull
  public final TextView studentId;

  @NonNull
  public final TextView studentName;

  /**
   * Private, so instances come only from bind, which ensures every field is non-null.
   */
  private ActionsDetailActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView behaviorDate, @NonNull TextView behaviorDescription,
      @NonNull TextView behaviorName, @NonNull TextView behaviorNotes,
      @NonNull MaskableFrameLayout frmMaskAnimated, @NonNull Button message,
      @NonNull ImageView studentBarcode, @NonNull RelativeLayout studentCode,
      @NonNull TextView studentGrade, @NonNull TextView studentId, @NonNull TextView studentName) {
    this.rootView = rootView;
    this.behaviorDate = behaviorDate;
    this.behaviorDescription = behaviorDescription;
    this.behaviorName = behaviorName;
    this.behaviorNotes = behaviorNotes;
    this.frmMaskAnimated = frmMaskAnimated;
    this.message = message;
    this.studentBarcode = studentBarcode;
    this.studentCode = studentCode;
    this.studentGrade = studentGrade;
    this.studentId = studentId;
    this.studentName = studentName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container.
   */
  @NonNull
  public static ActionsDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionsDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so bind receives the
    // inflated layout root and not the parent. When attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.actions_detail_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionsDetailActivityBinding bind(@NonNull View rootView) {
    // id records the lookup in progress. Because it is set before each findViewById, a break
    // leaves it pointing at the view that was not found.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, which skips
    // construction.
    missingId: {
      id = R.id.behavior_date;
      TextView behaviorDate = rootView.findViewById(id);
      if (behaviorDate == null) {
        break missingId;
      }

      id = R.id.behavior_description;
      TextView behaviorDescription = rootView.findViewById(id);
      if (behaviorDescription == null) {
        break missingId;
      }

      id = R.id.behavior_name;
      TextView behaviorName = rootView.findViewById(id);
      if (behaviorName == null) {
        break missingId;
      }

      id = R.id.behavior_notes;
      TextView behaviorNotes = rootView.findViewById(id);
      if (behaviorNotes == null) {
        break missingId;
      }

      id = R.id.frm_mask_animated;
      MaskableFrameLayout frmMaskAnimated = rootView.findViewById(id);
      if (frmMaskAnimated == null) {
        break missingId;
      }

      id = R.id.message;
      Button message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.student_barcode;
      ImageView studentBarcode = rootView.findViewById(id);
      if (studentBarcode == null) {
        break missingId;
      }

      id = R.id.student_code;
      RelativeLayout studentCode = rootView.findViewById(id);
      if (studentCode == null) {
        break missingId;
      }

      id = R.id.student_grade;
      TextView studentGrade = rootView.findViewById(id);
      if (studentGrade == null) {
        break missingId;
      }

      id = R.id.student_id;
      TextView studentId = rootView.findViewById(id);
      if (studentId == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = rootView.findViewById(id);
      if (studentName == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a LinearLayout, and any other root type
      // throws ClassCastException.
      return new ActionsDetailActivityBinding((LinearLayout) rootView, behaviorDate,
          behaviorDescription, behaviorName, behaviorNotes, frmMaskAnimated, message,
          studentBarcode, studentCode, studentGrade, studentId, studentName);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message,
    // ending in id/message if, for example, the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
