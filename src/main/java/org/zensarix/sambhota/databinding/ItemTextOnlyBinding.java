/*
 * Gives typed access to the two HanaMinBTextView children of an item_text_only layout rooted in a
 * LinearLayout. An inflate overload builds the tree and calls bind, which looks up info_message
 * and then info_text and constructs the binding only if both exist. Otherwise it throws a
 * NullPointerException naming the first missing ID.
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
public final class ItemTextOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HanaMinBTextView infoMessage;

  @NonNull
  public final HanaMinBTextView infoText;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ItemTextOnlyBinding(@NonNull LinearLayout rootView,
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
  public static ItemTextOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the return value the layout's root for bind, while a
    // non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_text_only, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextOnlyBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    // info_message is checked first, so if both views are missing only info_message is named in
    // the exception.
    missingId: {
      id = R.id.info_message;
      HanaMinBTextView infoMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoMessage == null) {
        break missingId;
      }

      id = R.id.info_text;
      // A view with this ID that is not a HanaMinBTextView fails with ClassCastException rather
      // than the missing-view message.
      HanaMinBTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemTextOnlyBinding((LinearLayout) rootView, infoMessage, infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
