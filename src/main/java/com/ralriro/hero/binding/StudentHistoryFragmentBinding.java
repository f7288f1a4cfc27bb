/*
 * Gives typed access to the student history fragment layout: a LinearLayout root with a loader,
 * the student's name, id, grade, level and image, and a table. Only the three-argument inflate
 * exists. It inflates detached, attaches on request and then binds. bind looks up the seven
 * children in a fixed order, from loader to table, and builds the holder only when all of them are
 * present.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.CustomLoaderView;

public final class StudentHistoryFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomLoaderView loaderView;

  @NonNull
  public final TextView studentGrade;

  @NonNull
  public final TextView studentId;

  @NonNull
  public final ImageView studentImg;

  @NonNull
  public final TextView studentLevel;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final TableLayout table;

  /**
   * Private, so every instance is created by bind after each view has been found.
   */
  private StudentHistoryFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CustomLoaderView loaderView, @NonNull TextView studentGrade,
      @NonNull TextView studentId, @NonNull ImageView studentImg, @NonNull TextView studentLevel,
      @NonNull TextView studentName, @NonNull TableLayout table) {
    this.rootView = rootView;
    this.loaderView = loaderView;
    this.studentGrade = studentGrade;
    this.studentId = studentId;
    this.studentImg = studentImg;
    this.studentLevel = studentLevel;
    this.studentName = studentName;
    this.table = table;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added manually, so bind always gets the layout root. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.student_history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentHistoryFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first one that returns null ends the block with id set to
    // that view's resource.
    missingId: {
      id = R.id.loader_view;
      CustomLoaderView loaderView = rootView.findViewById(id);
      if (loaderView == null) {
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

      id = R.id.student_img;
      ImageView studentImg = rootView.findViewById(id);
      if (studentImg == null) {
        break missingId;
      }

      id = R.id.student_level;
      TextView studentLevel = rootView.findViewById(id);
      if (studentLevel == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = rootView.findViewById(id);
      if (studentName == null) {
        break missingId;
      }

      id = R.id.table;
      TableLayout table = rootView.findViewById(id);
      if (table == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, and any other type throws
      // ClassCastException.
      return new StudentHistoryFragmentBinding((LinearLayout) rootView, loaderView, studentGrade,
          studentId, studentImg, studentLevel, studentName, table);
    }
    // Resolves the id to its resource name so the message identifies the missing view, then throws
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
