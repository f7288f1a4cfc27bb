/*
 * Binds the recognitions detail screen layout, exposing its header text and the linear layout that
 * holds recognition content. inflate creates the layout and attaches it only on request, then bind
 * looks up both views and throws if either is absent.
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

public final class RecognitionsDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout content;

  private RecognitionsDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView header,
      @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.header = header;
    this.content = content;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecognitionsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecognitionsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params, while attaching happens
    // below only when asked; attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.recognitions_detail_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecognitionsDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView header = rootView.findViewById(R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      LinearLayout content = rootView.findViewById(R.id.recognition_content);
      if (content == null) {
        id = R.id.recognition_content;
        break missingId;
      }
      // The root view must itself be a LinearLayout, or this cast throws ClassCastException.
      return new RecognitionsDetailBinding((LinearLayout) rootView, header, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
