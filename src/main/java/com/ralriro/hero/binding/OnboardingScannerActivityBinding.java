/*
 * Binds the onboarding scanner activity layout: a RelativeLayout root with a check image, a
 * fragment container, a no-code text and a progress bar. inflate builds the root detached, adds it
 * to the parent when asked, and passes it to bind. bind resolves the four views in a fixed order
 * and throws naming the first one absent, so a binding always holds all four.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralriro.hero.R;

public final class OnboardingScannerActivityBinding {
  private final RelativeLayout rootView;

  public final ImageView check;

  public final FrameLayout fragmentContainer;

  public final TextView noCodeText;

  public final ProgressBar progressBar;

  private OnboardingScannerActivityBinding(RelativeLayout rootView,
      ImageView check, FrameLayout fragmentContainer,
      TextView noCodeText, ProgressBar progressBar) {
    this.rootView = rootView;
    this.check = check;
    this.fragmentContainer = fragmentContainer;
    this.noCodeText = noCodeText;
    this.progressBar = progressBar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OnboardingScannerActivityBinding inflate(LayoutInflater inflater) {
    // The one-argument form passes a null parent and no attachment, so the root has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  public static OnboardingScannerActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent only when attachToParent is true; that
    // case needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_scanner_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnboardingScannerActivityBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is check, fragment_container, no_code_text, progressBar. With both check and
    // progressBar missing, the message names check.
    missingId: {
      id = R.id.check;
      ImageView check = rootView.findViewById(id);
      if (check == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.no_code_text;
      TextView noCodeText = rootView.findViewById(id);
      if (noCodeText == null) {
        break missingId;
      }

      // This id is spelled progressBar rather than in the underscore style of the other ids here,
      // and the lookup must use that exact name.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws before the binding exists.
      return new OnboardingScannerActivityBinding((RelativeLayout) rootView, check,
          fragmentContainer, noCodeText, progressBar);
    }
    // The int id is mapped to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
