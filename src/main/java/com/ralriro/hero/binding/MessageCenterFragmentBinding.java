/*
 * Binds the message center fragment layout: a LinearLayout root with an empty-state TextView and a
 * RecyclerView of messages. inflate builds the tree against an optional container, adds it only on
 * request and hands it to bind. bind checks empty_view before messages_recycler_view and throws on
 * the first missing one.
 */
package com.ralriro.hero.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralriro.hero.R;

public final class MessageCenterFragmentBinding {
  private final LinearLayout rootView;

  public final TextView emptyView;

  public final RecyclerView messagesRecyclerView;

  private MessageCenterFragmentBinding(LinearLayout rootView,
      TextView emptyView, RecyclerView messagesRecyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.messagesRecyclerView = messagesRecyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static MessageCenterFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached. Attaching depends only on attachToParent, and a null parent is
    // allowed only when that flag is false.
    View root = inflater.inflate(R.layout.message_center_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageCenterFragmentBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.messages_recycler_view;
      // Reached only when empty_view was found, so a failure here always names
      // messages_recycler_view.
      RecyclerView messagesRecyclerView = rootView.findViewById(id);
      if (messagesRecyclerView == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout.
      return new MessageCenterFragmentBinding((LinearLayout) rootView, emptyView,
          messagesRecyclerView);
    }
    // The int id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
