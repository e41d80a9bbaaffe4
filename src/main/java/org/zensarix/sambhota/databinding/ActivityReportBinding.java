/*
 * Binds the report form layout: inflate builds activity_report and passes its root to bind, which
 * finds the submit button, the three text fields and the progress bar by ID. Each found view goes
 * into a final field through the private constructor, so the fields are set once and none is null.
 * A view that can't be found stops binding with a NullPointerException naming its ID.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;

/** @noinspection unused*/
public final class ActivityReportBinding implements ViewBinding {
  /**
   * Binding for activity_report: a FrameLayout root with the report form and a ProgressBar
   * shown while the report is sent.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editContact;

  @NonNull
  public final EditText editFeedback;

  @NonNull
  public final EditText editName;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityReportBinding(@NonNull FrameLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText editContact, @NonNull EditText editFeedback, @NonNull EditText editName,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.editContact = editContact;
    this.editFeedback = editFeedback;
    this.editName = editName;
    this.progressBar = progressBar;
  }

  /**
   * Returns FrameLayout rather than View, so callers can use it without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached; the caller attaches it, for example with
    // setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  /**
   * The view is added by hand so bind receives the layout root rather than parent. parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so the inflater can build the root's layout params
    // for that parent type.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.btn_submit;
      // findChildViewById searches only below the root, never matching the root's own ID, and
      // returns the first match if an ID repeats.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edit_contact;
      EditText editContact = ViewBindings.findChildViewById(rootView, id);
      if (editContact == null) {
        break missingId;
      }

      id = R.id.edit_feedback;
      EditText editFeedback = ViewBindings.findChildViewById(rootView, id);
      if (editFeedback == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ActivityReportBinding((FrameLayout) rootView, btnSubmit, editContact, editFeedback,
          editName, progressBar);
    }
    // id still holds the lookup that failed: if edit_name and progress_bar are both missing, only
    // edit_name is named, as it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
