/*
 * Binds create_account_fragment_layout, whose root is a ScrollView, to typed fields for an info
 * text, a login button, a password field, a progress bar and a student email text. inflate takes
 * the fragment's container, inflates against it without attaching, and passes the root to bind.
 * bind verifies each required child by id before building the holder. Only the three-argument
 * inflate exists here, so callers always pass a parent argument, which may be null.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.ralriro.hero.R;

public final class CreateAccountFragmentBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView info;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Refers to the same ScrollView object as rootView. It is the root itself, not a child found by
   * id.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView studentEmail;

  private CreateAccountFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView info,
      @NonNull Button loginButton, @NonNull TextInputEditText password,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
      @NonNull TextView studentEmail) {
    this.rootView = rootView;
    this.info = info;
    this.loginButton = loginButton;
    this.password = password;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.studentEmail = studentEmail;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater give the root matching layout params. Attachment is done only
    // by the addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.create_account_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // There is no lookup here: the root is cast directly, so this step cannot break out to the
      // missing-id branch. It does throw a ClassCastException if the root is not a ScrollView.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.student_email;
      TextView studentEmail = rootView.findViewById(id);
      if (studentEmail == null) {
        break missingId;
      }

      return new CreateAccountFragmentBinding((ScrollView) rootView, info, loginButton, password,
          progressBar, scrollView, studentEmail);
    }
    // Any break lands here with id set to the lookup that failed. For example, if the button is
    // absent, id is R.id.login_btn, and the message names only that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
