/*
 * Binds the entry detail layout: inflate builds fragment_entry_info and passes its root to bind,
 * which finds the speaker button, the explanation container, the two progress bars and the three
 * text views by ID and keeps them in final fields. Lookup stops at the first missing view with a
 * NullPointerException naming it, so any instance holds all seven views, each set once and
 * non-null. bind casts the root to FrameLayout, so a layout with another root type fails with
 * ClassCastException.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;
import org.zensarix.sambhota.tools.HanaMinBTextView;

/** @noinspection unused*/
public final class FragmentEntryInfoBinding implements ViewBinding {
  /**
   * Binding for fragment_entry_info. linearExplanation is empty in the layout and receives one
   * item_explanation view per explanation.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnSpeaker;

  @NonNull
  public final LinearLayout linearExplanation;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Lies over btnSpeaker, so while it shows it takes the taps meant for the button.
   */
  @NonNull
  public final ProgressBar progressSpeaker;

  @NonNull
  public final TextView tvDicName;

  @NonNull
  public final HanaMinBTextView tvText;

  @NonNull
  public final HanaMinBTextView tvTextAnnotation;

  /**
   * Private, so instances come only from bind.
   */
  private FragmentEntryInfoBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnSpeaker,
      @NonNull LinearLayout linearExplanation, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressSpeaker, @NonNull TextView tvDicName,
      @NonNull HanaMinBTextView tvText, @NonNull HanaMinBTextView tvTextAnnotation) {
    this.rootView = rootView;
    this.btnSpeaker = btnSpeaker;
    this.linearExplanation = linearExplanation;
    this.progressBar = progressBar;
    this.progressSpeaker = progressSpeaker;
    this.tvDicName = tvDicName;
    this.tvText = tvText;
    this.tvTextAnnotation = tvTextAnnotation;
  }

  /**
   * Typed as FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEntryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached; the caller attaches it.
    return inflate(inflater, null, false);
  }

  /**
   * The view is added by hand so bind receives the layout root rather than parent. parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentEntryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so the root gets layout params for that parent
    // type.
    View root = inflater.inflate(R.layout.fragment_entry_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEntryInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    missingId: {
      // Lookups follow the field order; with progress_speaker and tv_text both missing, the error
      // names progress_speaker, as it is checked first.
      id = R.id.btn_speaker;
      ImageButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.linear_explanation;
      LinearLayout linearExplanation = ViewBindings.findChildViewById(rootView, id);
      if (linearExplanation == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_speaker;
      ProgressBar progressSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (progressSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_dic_name;
      TextView tvDicName = ViewBindings.findChildViewById(rootView, id);
      if (tvDicName == null) {
        break missingId;
      }

      id = R.id.tv_text;
      // The local that receives this view is typed HanaMinBTextView, so a plain TextView under
      // tv_text in the layout fails here with ClassCastException rather than with the missing-view
      // error.
      HanaMinBTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tv_text_annotation;
      HanaMinBTextView tvTextAnnotation = ViewBindings.findChildViewById(rootView, id);
      if (tvTextAnnotation == null) {
        break missingId;
      }

      return new FragmentEntryInfoBinding((FrameLayout) rootView, btnSpeaker, linearExplanation,
          progressBar, progressSpeaker, tvDicName, tvText, tvTextAnnotation);
    }
    // id still holds the failed lookup's ID, which getResourceName turns into the resource name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
