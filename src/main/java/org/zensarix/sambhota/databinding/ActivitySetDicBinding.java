/*
 * Binds the dictionary selection layout: inflate builds activity_set_dic and passes its root to
 * bind, which finds the apply button, the five group buttons and the five group layouts by ID and
 * keeps them in final fields. Lookup stops at the first view it can't find and throws a
 * NullPointerException naming that ID. An instance therefore only exists with all eleven views
 * found, and each field stays set and non-null for the binding's life.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;

/** @noinspection unused*/
public final class ActivitySetDicBinding implements ViewBinding {
  /**
   * Binding for activity_set_dic. The btnGroup and group fields come in pairs, one per folder
   * type from A to E: the button toggles the group, and the group LinearLayout receives the
   * check boxes built in code.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnGroupA;

  @NonNull
  public final Button btnGroupB;

  @NonNull
  public final Button btnGroupC;

  @NonNull
  public final Button btnGroupD;

  @NonNull
  public final Button btnGroupE;

  @NonNull
  public final LinearLayout groupA;

  @NonNull
  public final LinearLayout groupB;

  @NonNull
  public final LinearLayout groupC;

  @NonNull
  public final LinearLayout groupD;

  @NonNull
  public final LinearLayout groupE;

  /**
   * Private, so bind is the only way to get an instance; the arguments follow the field order.
   */
  private ActivitySetDicBinding(@NonNull LinearLayout rootView, @NonNull Button btnApply,
      @NonNull Button btnGroupA, @NonNull Button btnGroupB, @NonNull Button btnGroupC,
      @NonNull Button btnGroupD, @NonNull Button btnGroupE, @NonNull LinearLayout groupA,
      @NonNull LinearLayout groupB, @NonNull LinearLayout groupC, @NonNull LinearLayout groupD,
      @NonNull LinearLayout groupE) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnGroupA = btnGroupA;
    this.btnGroupB = btnGroupB;
    this.btnGroupC = btnGroupC;
    this.btnGroupD = btnGroupD;
    this.btnGroupE = btnGroupE;
    this.groupA = groupA;
    this.groupB = groupB;
    this.groupC = groupC;
    this.groupD = groupD;
    this.groupE = groupE;
  }

  /**
   * Typed as LinearLayout rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetDicBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root comes back detached and its layout params are not built for any
    // parent; the caller attaches it, e.g. through setContentView(getRoot()).
    return inflate(inflater, null, false);
  }

  /**
   * The view is added by hand so bind receives the layout root rather than parent. parent must
   * be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivitySetDicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching, so the inflater can give the root layout params
    // made for that parent.
    View root = inflater.inflate(R.layout.activity_set_dic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetDicBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order: the apply button, then the group buttons A to E, then the
      // groups A to E. With both group_c and btn_group_e missing, the error names btn_group_e,
      // because the buttons are checked first.
      id = R.id.btn_apply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_group_a;
      Button btnGroupA = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupA == null) {
        break missingId;
      }

      id = R.id.btn_group_b;
      Button btnGroupB = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupB == null) {
        break missingId;
      }

      id = R.id.btn_group_c;
      Button btnGroupC = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupC == null) {
        break missingId;
      }

      id = R.id.btn_group_d;
      Button btnGroupD = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupD == null) {
        break missingId;
      }

      id = R.id.btn_group_e;
      Button btnGroupE = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupE == null) {
        break missingId;
      }

      id = R.id.group_a;
      LinearLayout groupA = ViewBindings.findChildViewById(rootView, id);
      if (groupA == null) {
        break missingId;
      }

      id = R.id.group_b;
      LinearLayout groupB = ViewBindings.findChildViewById(rootView, id);
      if (groupB == null) {
        break missingId;
      }

      id = R.id.group_c;
      LinearLayout groupC = ViewBindings.findChildViewById(rootView, id);
      if (groupC == null) {
        break missingId;
      }

      id = R.id.group_d;
      LinearLayout groupD = ViewBindings.findChildViewById(rootView, id);
      if (groupD == null) {
        break missingId;
      }

      id = R.id.group_e;
      LinearLayout groupE = ViewBindings.findChildViewById(rootView, id);
      if (groupE == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is any type other than LinearLayout.
      return new ActivitySetDicBinding((LinearLayout) rootView, btnApply, btnGroupA, btnGroupB,
          btnGroupC, btnGroupD, btnGroupE, groupA, groupB, groupC, groupD, groupE);
    }
    // id still holds the lookup that failed, so getResourceName yields that view's full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
