/*
 * Turns the fragment_search layout into one object holding typed, final references to its twelve
 * named child views, so screen code reaches each view without its own lookups. Callers either use
 * inflate, which builds the layout without attaching it, optionally adds it to parent by hand and
 * then passes the layout root to bind, or call bind directly on a root they already inflated. bind
 * looks the views up by ID in a fixed order and stops at the first one it cannot find, throwing an
 * error that names it. Only when all twelve are found does it build the binding around the
 * LinearLayout root, and the fields never change afterwards.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;

/** @noinspection unused*/
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Binding for fragment_search: the search box with its clear and search icons, the home
   * picture and text shown before a search, and the results view with its two tabs.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton btnLeft;

  @NonNull
  public final RadioButton btnRight;

  /**
   * An AutoCompleteTextView rather than a plain EditText, so this box can show a dropdown of
   * suggestions from an adapter the caller sets.
   */
  @NonNull
  public final AutoCompleteTextView editSearch;

  @NonNull
  public final ImageView imageHome;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The two result tabs are RadioButtons btn_left and btn_right in this group; callers
   * compare checkedRadioButtonId with their IDs.
   */
  @NonNull
  public final RadioGroup segmentedTab;

  @NonNull
  public final TextView textHome;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final LinearLayout viewSearchResults;

  /**
   * Private, so every instance comes from bind, which has already checked that each of these views
   * exists.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull RadioButton btnLeft,
      @NonNull RadioButton btnRight, @NonNull AutoCompleteTextView editSearch,
      @NonNull ImageView imageHome, @NonNull ImageView ivClean, @NonNull ImageView ivSearch,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull RadioGroup segmentedTab, @NonNull TextView textHome, @NonNull TextView tvEmpty,
      @NonNull LinearLayout viewSearchResults) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.editSearch = editSearch;
    this.imageHome = imageHome;
    this.ivClean = ivClean;
    this.ivSearch = ivSearch;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.segmentedTab = segmentedTab;
    this.textHome = textHome;
    this.tvEmpty = tvEmpty;
    this.viewSearchResults = viewSearchResults;
  }

  /**
   * The return type narrows ViewBinding's View to LinearLayout, so callers can use the root's
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params for the root, so the
   * root's own layout_ attributes are not applied until something adds it to a container.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is added by hand so bind receives the layout root rather than parent. parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater create the root's layout params
    // from parent's type without adding the view yet.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    // A break from this labeled block skips the return and falls through to the throw, with id
    // still holding the ID of the view that was not found.
    missingId: {
      id = R.id.btn_left;
      // findChildViewById searches rootView's descendants for the ID; if it finds a view of
      // another type, the assignment fails with a ClassCastException instead of the named-ID error
      // below.
      RadioButton btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      RadioButton btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.edit_search;
      AutoCompleteTextView editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.image_home;
      ImageView imageHome = ViewBindings.findChildViewById(rootView, id);
      if (imageHome == null) {
        break missingId;
      }

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.segmented_tab;
      RadioGroup segmentedTab = ViewBindings.findChildViewById(rootView, id);
      if (segmentedTab == null) {
        break missingId;
      }

      id = R.id.text_home;
      TextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.view_search_results;
      LinearLayout viewSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (viewSearchResults == null) {
        break missingId;
      }

      // The cast happens only after all twelve lookups succeed, so a layout whose root is not a
      // LinearLayout fails here with a ClassCastException.
      return new FragmentSearchBinding((LinearLayout) rootView, btnLeft, btnRight, editSearch,
          imageHome, ivClean, ivSearch, progressBar, recyclerView, segmentedTab, textHome, tvEmpty,
          viewSearchResults);
    }
    // For example, if tv_empty is absent, id still holds R.id.tv_empty and the message ends with
    // its full resource name, in the form package:id/tv_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
