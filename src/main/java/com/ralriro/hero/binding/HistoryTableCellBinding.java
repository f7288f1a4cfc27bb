/*
 * Holds the date, next icon, notes icon, points and track views of a history table cell layout.
 * inflate merges that layout's children into an existing parent and binds the parent itself, so
 * the parent becomes the root. bind requires all five ids and throws with the name of the first
 * absent one.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriro.hero.R;

import java.util.Objects;

public final class HistoryTableCellBinding {
  private final View rootView;

  public final TextView date;

  public final ImageView next;

  public final ImageView notesIcon;

  public final TextView points;

  public final TextView track;

  private HistoryTableCellBinding(View rootView, TextView date,
      ImageView next, ImageView notesIcon, TextView points,
      TextView track) {
    this.rootView = rootView;
    this.date = date;
    this.next = next;
    this.notesIcon = notesIcon;
    this.points = points;
    this.track = track;
  }

  public static HistoryTableCellBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The children go straight into the parent, so a null parent fails here with the message
    // "parent" before inflation.
    Objects.requireNonNull(parent, "parent");
    // Because the parent is non-null, this overload attaches the inflated children to it.
    inflater.inflate(R.layout.history_table_cell_layout, parent);
    // bind searches the whole parent, so it also sees views the parent held before this call, not
    // only the new children.
    return bind(parent);
  }

  public static HistoryTableCellBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order is date, next, notes_icon, points, track. If only track is missing, four
    // lookups succeed before the break.
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.notes_icon;
      ImageView notesIcon = rootView.findViewById(id);
      if (notesIcon == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = rootView.findViewById(id);
      if (points == null) {
        break missingId;
      }

      id = R.id.track;
      TextView track = rootView.findViewById(id);
      if (track == null) {
        break missingId;
      }

      return new HistoryTableCellBinding(rootView, date, next, notesIcon, points, track);
    }
    // The missing int id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
