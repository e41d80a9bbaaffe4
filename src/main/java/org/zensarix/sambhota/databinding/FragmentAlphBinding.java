/*
 * Binds the alphabet browsing layout: inflate builds fragment_alph and passes its root to bind,
 * which finds the bo, cn, en and tw blocks by ID in that order and keeps them in final fields,
 * throwing a NullPointerException that names the first missing ID.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;

/** @noinspection unused*/
public final class FragmentAlphBinding implements ViewBinding {
  /**
   * Binding for fragment_alph: one clickable block per browsing language.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four block fields are set once in the constructor and are never null, since bind only
   * constructs after every lookup succeeds.
   */
  @NonNull
  public final TextView blockBo;

  @NonNull
  public final TextView blockCn;

  @NonNull
  public final TextView blockEn;

  @NonNull
  public final TextView blockTw;

  /**
   * Private; bind is the only path to an instance.
   */
  private FragmentAlphBinding(@NonNull LinearLayout rootView, @NonNull TextView blockBo,
      @NonNull TextView blockCn, @NonNull TextView blockEn, @NonNull TextView blockTw) {
    this.rootView = rootView;
    this.blockBo = blockBo;
    this.blockCn = blockCn;
    this.blockEn = blockEn;
    this.blockTw = blockTw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlphBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root comes back detached, to be attached by the caller.
    return inflate(inflater, null, false);
  }

  /**
   * The view is added by hand so bind receives the layout root rather than parent. parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentAlphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so the root's layout params match that parent.
    View root = inflater.inflate(R.layout.fragment_alph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlphBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.block_bo;
      TextView blockBo = ViewBindings.findChildViewById(rootView, id);
      if (blockBo == null) {
        break missingId;
      }

      id = R.id.block_cn;
      TextView blockCn = ViewBindings.findChildViewById(rootView, id);
      if (blockCn == null) {
        break missingId;
      }

      id = R.id.block_en;
      TextView blockEn = ViewBindings.findChildViewById(rootView, id);
      if (blockEn == null) {
        break missingId;
      }

      id = R.id.block_tw;
      TextView blockTw = ViewBindings.findChildViewById(rootView, id);
      if (blockTw == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentAlphBinding((LinearLayout) rootView, blockBo, blockCn, blockEn, blockTw);
    }
    // With block_cn and block_tw both missing, id holds block_cn here, so only it is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
