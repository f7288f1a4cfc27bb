/*
 * Holds typed references to the views of conversation_activity_layout: header and footer
 * containers, a message field with its TextInputLayout wrapper, a send button, a RecyclerView, and
 * image and text views. inflate builds the tree from the layout and passes its root to bind. bind
 * checks all ten child ids in order and constructs the holder only when every one of them
 * resolves. Callers then read the public final fields directly and use getRoot as the view to
 * display.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ralriro.hero.R;
import com.ralriro.hero.view.widget.NoEmojiEditText;

public final class ConversationActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final RelativeLayout header;

  /**
   * Typed as the project's NoEmojiEditText, so the view under R.id.message must be of that class.
   * Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final NoEmojiEditText message;

  @NonNull
  public final TextInputLayout messageWrapper;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ImageView studentImg;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final TextView tracCode;

  @NonNull
  public final TextView tracDate;

  private ConversationActivityBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout footer,
      @NonNull RelativeLayout header, @NonNull NoEmojiEditText message,
      @NonNull TextInputLayout messageWrapper, @NonNull RecyclerView recyclerView,
      @NonNull ImageButton sendButton, @NonNull ImageView studentImg, @NonNull TextView studentName,
      @NonNull TextView tracCode, @NonNull TextView tracDate) {
    this.rootView = rootView;
    this.footer = footer;
    this.header = header;
    this.message = message;
    this.messageWrapper = messageWrapper;
    this.recyclerView = recyclerView;
    this.sendButton = sendButton;
    this.studentImg = studentImg;
    this.studentName = studentName;
    this.tracCode = tracCode;
    this.tracDate = tracDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attachment is a separate addView call, which
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.conversation_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationActivityBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that it still holds the failing id after a
    // break. Each step sets id before the lookup it guards.
    int id;
    missingId: {
      id = R.id.footer;
      RelativeLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.message;
      NoEmojiEditText message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_wrapper;
      TextInputLayout messageWrapper = rootView.findViewById(id);
      if (messageWrapper == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageButton sendButton = rootView.findViewById(id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.student_img;
      ImageView studentImg = rootView.findViewById(id);
      if (studentImg == null) {
        break missingId;
      }

      id = R.id.student_name;
      TextView studentName = rootView.findViewById(id);
      if (studentName == null) {
        break missingId;
      }

      id = R.id.trac_code;
      TextView tracCode = rootView.findViewById(id);
      if (tracCode == null) {
        break missingId;
      }

      id = R.id.trac_date;
      TextView tracDate = rootView.findViewById(id);
      if (tracDate == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The cast requires the layout's root
      // element to be a LinearLayout; if it is not, a ClassCastException is thrown here.
      return new ConversationActivityBinding((LinearLayout) rootView, footer, header, message,
          messageWrapper, recyclerView, sendButton, studentImg, studentName, tracCode, tracDate);
    }
    // Example: if the layout lacks send_button, the first five lookups succeed and id is left at
    // R.id.send_button. The exception message then ends with that id's resource name, so only the
    // first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
