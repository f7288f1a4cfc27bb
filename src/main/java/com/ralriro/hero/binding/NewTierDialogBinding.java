/*
 * Binds the new tier dialog layout, inflated from student_ui_new_tier_dialog_layout: a
 * LinearLayout root with one tier name TextView. inflate builds and optionally attaches the root,
 * then passes it to bind. bind fails with a NullPointerException naming tier_name if that view is
 * missing.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.hero.R;

public final class NewTierDialogBinding {
  private final LinearLayout rootView;

  public final TextView tierName;

  private NewTierDialogBinding(LinearLayout rootView, TextView tierName) {
    this.rootView = rootView;
    this.tierName = tierName;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NewTierDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.student_ui_new_tier_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewTierDialogBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tier_name;
      TextView tierName = rootView.findViewById(id);
      if (tierName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new NewTierDialogBinding((LinearLayout) rootView, tierName);
    }
    // The id becomes its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
