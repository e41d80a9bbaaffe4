/*
 * Gives typed access to the info_message and info_text HanaMinBTextView children of an
 * item_text_search layout rooted in a LinearLayout. An inflate overload builds the tree and passes
 * its root to bind. bind checks info_message first, then info_text, and returns a binding only
 * when both are present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;
import org.zensarix.sambhota.tools.HanaMinBTextView;

/** @noinspection unused*/
public final class ItemTextSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HanaMinBTextView infoMessage;

  @NonNull
  public final HanaMinBTextView infoText;

  /**
   * Private, so every instance comes from bind with both text views already confirmed non-null.
   */
  private ItemTextSearchBinding(@NonNull LinearLayout rootView,
      @NonNull HanaMinBTextView infoMessage, @NonNull HanaMinBTextView infoText) {
    this.rootView = rootView;
    this.infoMessage = infoMessage;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the layout's own root, which bind expects,
    // while a non-null parent still provides LayoutParams.
    View root = inflater.inflate(R.layout.item_text_search, parent, false);
    // A true attachToParent needs a non-null parent, since addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    // A break saves the failing ID in id; after the block it becomes the resource name in the
    // exception message.
    missingId: {
      id = R.id.info_message;
      HanaMinBTextView infoMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoMessage == null) {
        break missingId;
      }

      id = R.id.info_text;
      // The assignment's type drives the lookup's cast, so a different view class under info_text
      // throws ClassCastException.
      HanaMinBTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails even though both children were found.
      return new ItemTextSearchBinding((LinearLayout) rootView, infoMessage, infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
