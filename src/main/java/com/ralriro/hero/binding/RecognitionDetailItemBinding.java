/*
 * Gives typed access to the views of one recognition row: a divider plus counter and name text
 * views, each looked up once by ID. inflate adds the row layout to a caller-given parent and then
 * binds against that parent.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralriro.hero.R;

import java.util.Objects;

public final class RecognitionDetailItemBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView name;

  private RecognitionDetailItemBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull TextView counter, @NonNull TextView name) {
    this.rootView = rootView;
    this.divider = divider;
    this.counter = counter;
    this.name = name;
  }

  @NonNull
  public static RecognitionDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup stores its ID and breaks out of this block, so the constructor only ever
    // sees a full set of views, and the first missing view is the one reported.
    missingId: {
      View divider = rootView.findViewById(R.id.divider);
      if (divider == null) {
        id = R.id.divider;
        break missingId;
      }
      TextView counter = rootView.findViewById(R.id.recognition_counter);
      if (counter == null) {
        id = R.id.recognition_counter;
        break missingId;
      }
      TextView name = rootView.findViewById(R.id.recognition_name);
      if (name == null) {
        id = R.id.recognition_name;
        break missingId;
      }
      return new RecognitionDetailItemBinding(rootView, divider, counter, name);
    }
    // Resolves the numeric ID to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RecognitionDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the row is attached to it and bind then searches under it, making
    // parent the binding's root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.recognition_detail_item_layout, parent);
    return bind(parent);
  }
}
