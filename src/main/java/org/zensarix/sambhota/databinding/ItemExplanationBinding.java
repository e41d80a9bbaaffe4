/*
 * Wraps one inflated item_explanation layout and hands out typed references to its views, so
 * callers never look them up by ID. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds every required child in a fixed order and only then calls the private
 * constructor, so a binding exists only when all 36 child views were found. The views form eleven
 * matching sets keyed by a suffix (Bo, De, En, Fr, Jp, Pi, Sa, SaBo, SaEn, ZhCN, ZhTW), each with
 * a ProgressBar, a TableRow and a text view, plus the table and two standalone TextViews.
 */
package org.zensarix.sambhota.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.zensarix.sambhota.R;
import org.zensarix.sambhota.tools.HanaMinBTextView;

/** @noinspection unused*/
public final class ItemExplanationBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns it, and every other field
   * is a descendant found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of eleven ProgressBars, one per suffix; each shares its suffix with a TableRow and a
   * text view below, so code working on one suffix should touch all three fields of that set.
   */
  @NonNull
  public final ProgressBar progressBo;

  @NonNull
  public final ProgressBar progressDe;

  @NonNull
  public final ProgressBar progressEn;

  @NonNull
  public final ProgressBar progressFr;

  @NonNull
  public final ProgressBar progressJp;

  @NonNull
  public final ProgressBar progressPi;

  @NonNull
  public final ProgressBar progressSa;

  @NonNull
  public final ProgressBar progressSaBo;

  @NonNull
  public final ProgressBar progressSaEn;

  @NonNull
  public final ProgressBar progressZhCN;

  @NonNull
  public final ProgressBar progressZhTW;

  /**
   * Found by ID anywhere under the root like the other views, so the rows are not read from this
   * table's children.
   */
  @NonNull
  public final TableLayout tableExplanation;

  /**
   * One TableRow per suffix, in the same order as the ProgressBars and text views.
   */
  @NonNull
  public final TableRow trBo;

  @NonNull
  public final TableRow trDe;

  @NonNull
  public final TableRow trEn;

  @NonNull
  public final TableRow trFr;

  @NonNull
  public final TableRow trJp;

  @NonNull
  public final TableRow trPi;

  @NonNull
  public final TableRow trSa;

  @NonNull
  public final TableRow trSaBo;

  @NonNull
  public final TableRow trSaEn;

  @NonNull
  public final TableRow trZhCN;

  @NonNull
  public final TableRow trZhTW;

  /**
   * Plain TextViews, unlike the suffixed text fields, so any View subclass with these IDs
   * satisfies the lookup in bind.
   */
  @NonNull
  public final TextView tvExpName;

  @NonNull
  public final TextView tvNotes;

  /**
   * Nine suffixes use AppCompatTextView; the ZhCN and ZhTW sets below use HanaMinBTextView
   * instead, so a layout change must keep those view classes or bind's typed lookups fail.
   */
  @NonNull
  public final AppCompatTextView tvTextBo;

  @NonNull
  public final AppCompatTextView tvTextDe;

  @NonNull
  public final AppCompatTextView tvTextEn;

  @NonNull
  public final AppCompatTextView tvTextFr;

  @NonNull
  public final AppCompatTextView tvTextJp;

  @NonNull
  public final AppCompatTextView tvTextPi;

  @NonNull
  public final AppCompatTextView tvTextSa;

  @NonNull
  public final AppCompatTextView tvTextSaBo;

  @NonNull
  public final AppCompatTextView tvTextSaEn;

  @NonNull
  public final HanaMinBTextView tvTextZhCN;

  @NonNull
  public final HanaMinBTextView tvTextZhTW;

  private ItemExplanationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBo, @NonNull ProgressBar progressDe,
      @NonNull ProgressBar progressEn, @NonNull ProgressBar progressFr,
      @NonNull ProgressBar progressJp, @NonNull ProgressBar progressPi,
      @NonNull ProgressBar progressSa, @NonNull ProgressBar progressSaBo,
      @NonNull ProgressBar progressSaEn, @NonNull ProgressBar progressZhCN,
      @NonNull ProgressBar progressZhTW, @NonNull TableLayout tableExplanation,
      @NonNull TableRow trBo, @NonNull TableRow trDe, @NonNull TableRow trEn, @NonNull TableRow trFr,
      @NonNull TableRow trJp, @NonNull TableRow trPi, @NonNull TableRow trSa,
      @NonNull TableRow trSaBo, @NonNull TableRow trSaEn, @NonNull TableRow trZhCN,
      @NonNull TableRow trZhTW, @NonNull TextView tvExpName, @NonNull TextView tvNotes,
      @NonNull AppCompatTextView tvTextBo, @NonNull AppCompatTextView tvTextDe,
      @NonNull AppCompatTextView tvTextEn, @NonNull AppCompatTextView tvTextFr,
      @NonNull AppCompatTextView tvTextJp, @NonNull AppCompatTextView tvTextPi,
      @NonNull AppCompatTextView tvTextSa, @NonNull AppCompatTextView tvTextSaBo,
      @NonNull AppCompatTextView tvTextSaEn, @NonNull HanaMinBTextView tvTextZhCN,
      @NonNull HanaMinBTextView tvTextZhTW) {
    this.rootView = rootView;
    this.progressBo = progressBo;
    this.progressDe = progressDe;
    this.progressEn = progressEn;
    this.progressFr = progressFr;
    this.progressJp = progressJp;
    this.progressPi = progressPi;
    this.progressSa = progressSa;
    this.progressSaBo = progressSaBo;
    this.progressSaEn = progressSaEn;
    this.progressZhCN = progressZhCN;
    this.progressZhTW = progressZhTW;
    this.tableExplanation = tableExplanation;
    this.trBo = trBo;
    this.trDe = trDe;
    this.trEn = trEn;
    this.trFr = trFr;
    this.trJp = trJp;
    this.trPi = trPi;
    this.trSa = trSa;
    this.trSaBo = trSaBo;
    this.trSaEn = trSaEn;
    this.trZhCN = trZhCN;
    this.trZhTW = trZhTW;
    this.tvExpName = tvExpName;
    this.tvNotes = tvNotes;
    this.tvTextBo = tvTextBo;
    this.tvTextDe = tvTextDe;
    this.tvTextEn = tvTextEn;
    this.tvTextFr = tvTextFr;
    this.tvTextJp = tvTextJp;
    this.tvTextPi = tvTextPi;
    this.tvTextSa = tvTextSa;
    this.tvTextSaBo = tvTextSaBo;
    this.tvTextSaEn = tvTextSaEn;
    this.tvTextZhCN = tvTextZhCN;
    this.tvTextZhTW = tvTextZhTW;
  }

  /**
   * Returns the same ConstraintLayout instance on every call; this is the view to add to a parent
   * or hand to an adapter.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container; use the
   * three-argument form when the parent's layout params matter.
   */
  @NonNull
  public static ItemExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent may be true only when parent is non-null, because parent.addView
   * is then called directly.
   */
  @NonNull
  public static ItemExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the layout's own root rather than parent, which
    // is the view bind needs, while a non-null parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.item_explanation, parent, false);
    // Attaching here instead of through the inflater keeps the returned root identical in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so inflate either returns a complete binding or fails.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, but that root must be a ConstraintLayout or the
   * final cast throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static ItemExplanationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so the error can name the missing view.
    int id;
    // A labeled block: any failed lookup breaks out with id still holding the failing ID, so only
    // the first missing view, in the order listed, is reported.
    missingId: {
      id = R.id.progress_bo;
      ProgressBar progressBo = ViewBindings.findChildViewById(rootView, id);
      if (progressBo == null) {
        break missingId;
      }

      id = R.id.progress_de;
      ProgressBar progressDe = ViewBindings.findChildViewById(rootView, id);
      if (progressDe == null) {
        break missingId;
      }

      id = R.id.progress_en;
      ProgressBar progressEn = ViewBindings.findChildViewById(rootView, id);
      if (progressEn == null) {
        break missingId;
      }

      id = R.id.progress_fr;
      ProgressBar progressFr = ViewBindings.findChildViewById(rootView, id);
      if (progressFr == null) {
        break missingId;
      }

      id = R.id.progress_jp;
      ProgressBar progressJp = ViewBindings.findChildViewById(rootView, id);
      if (progressJp == null) {
        break missingId;
      }

      id = R.id.progress_pi;
      ProgressBar progressPi = ViewBindings.findChildViewById(rootView, id);
      if (progressPi == null) {
        break missingId;
      }

      id = R.id.progress_sa;
      ProgressBar progressSa = ViewBindings.findChildViewById(rootView, id);
      if (progressSa == null) {
        break missingId;
      }

      id = R.id.progress_sa_bo;
      ProgressBar progressSaBo = ViewBindings.findChildViewById(rootView, id);
      if (progressSaBo == null) {
        break missingId;
      }

      id = R.id.progress_sa_en;
      ProgressBar progressSaEn = ViewBindings.findChildViewById(rootView, id);
      if (progressSaEn == null) {
        break missingId;
      }

      id = R.id.progress_zh_CN;
      ProgressBar progressZhCN = ViewBindings.findChildViewById(rootView, id);
      if (progressZhCN == null) {
        break missingId;
      }

      id = R.id.progress_zh_TW;
      ProgressBar progressZhTW = ViewBindings.findChildViewById(rootView, id);
      if (progressZhTW == null) {
        break missingId;
      }

      // The lookup is typed by the assigned variable, so a view with this ID that is not a
      // TableLayout fails with ClassCastException, not the missing-view error.
      id = R.id.table_explanation;
      TableLayout tableExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tableExplanation == null) {
        break missingId;
      }

      id = R.id.tr_bo;
      TableRow trBo = ViewBindings.findChildViewById(rootView, id);
      if (trBo == null) {
        break missingId;
      }

      id = R.id.tr_de;
      TableRow trDe = ViewBindings.findChildViewById(rootView, id);
      if (trDe == null) {
        break missingId;
      }

      id = R.id.tr_en;
      TableRow trEn = ViewBindings.findChildViewById(rootView, id);
      if (trEn == null) {
        break missingId;
      }

      id = R.id.tr_fr;
      TableRow trFr = ViewBindings.findChildViewById(rootView, id);
      if (trFr == null) {
        break missingId;
      }

      id = R.id.tr_jp;
      TableRow trJp = ViewBindings.findChildViewById(rootView, id);
      if (trJp == null) {
        break missingId;
      }

      id = R.id.tr_pi;
      TableRow trPi = ViewBindings.findChildViewById(rootView, id);
      if (trPi == null) {
        break missingId;
      }

      id = R.id.tr_sa;
      TableRow trSa = ViewBindings.findChildViewById(rootView, id);
      if (trSa == null) {
        break missingId;
      }

      id = R.id.tr_sa_bo;
      TableRow trSaBo = ViewBindings.findChildViewById(rootView, id);
      if (trSaBo == null) {
        break missingId;
      }

      id = R.id.tr_sa_en;
      TableRow trSaEn = ViewBindings.findChildViewById(rootView, id);
      if (trSaEn == null) {
        break missingId;
      }

      id = R.id.tr_zh_CN;
      TableRow trZhCN = ViewBindings.findChildViewById(rootView, id);
      if (trZhCN == null) {
        break missingId;
      }

      id = R.id.tr_zh_TW;
      TableRow trZhTW = ViewBindings.findChildViewById(rootView, id);
      if (trZhTW == null) {
        break missingId;
      }

      id = R.id.tv_exp_name;
      TextView tvExpName = ViewBindings.findChildViewById(rootView, id);
      if (tvExpName == null) {
        break missingId;
      }

      id = R.id.tv_notes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tv_text_bo;
      AppCompatTextView tvTextBo = ViewBindings.findChildViewById(rootView, id);
      if (tvTextBo == null) {
        break missingId;
      }

      id = R.id.tv_text_de;
      AppCompatTextView tvTextDe = ViewBindings.findChildViewById(rootView, id);
      if (tvTextDe == null) {
        break missingId;
      }

      id = R.id.tv_text_en;
      AppCompatTextView tvTextEn = ViewBindings.findChildViewById(rootView, id);
      if (tvTextEn == null) {
        break missingId;
      }

      id = R.id.tv_text_fr;
      AppCompatTextView tvTextFr = ViewBindings.findChildViewById(rootView, id);
      if (tvTextFr == null) {
        break missingId;
      }

      id = R.id.tv_text_jp;
      AppCompatTextView tvTextJp = ViewBindings.findChildViewById(rootView, id);
      if (tvTextJp == null) {
        break missingId;
      }

      id = R.id.tv_text_pi;
      AppCompatTextView tvTextPi = ViewBindings.findChildViewById(rootView, id);
      if (tvTextPi == null) {
        break missingId;
      }

      id = R.id.tv_text_sa;
      AppCompatTextView tvTextSa = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSa == null) {
        break missingId;
      }

      id = R.id.tv_text_sa_bo;
      AppCompatTextView tvTextSaBo = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSaBo == null) {
        break missingId;
      }

      id = R.id.tv_text_sa_en;
      AppCompatTextView tvTextSaEn = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSaEn == null) {
        break missingId;
      }

      // These two lookups require the custom HanaMinBTextView class; an ordinary text view under
      // these IDs fails with ClassCastException.
      id = R.id.tv_text_zh_CN;
      HanaMinBTextView tvTextZhCN = ViewBindings.findChildViewById(rootView, id);
      if (tvTextZhCN == null) {
        break missingId;
      }

      id = R.id.tv_text_zh_TW;
      HanaMinBTextView tvTextZhTW = ViewBindings.findChildViewById(rootView, id);
      if (tvTextZhTW == null) {
        break missingId;
      }

      // Reached only when all 36 lookups succeeded; argument order must match the constructor's
      // parameter order exactly.
      return new ItemExplanationBinding((ConstraintLayout) rootView, progressBo, progressDe,
          progressEn, progressFr, progressJp, progressPi, progressSa, progressSaBo, progressSaEn,
          progressZhCN, progressZhTW, tableExplanation, trBo, trDe, trEn, trFr, trJp, trPi, trSa,
          trSaBo, trSaEn, trZhCN, trZhTW, tvExpName, tvNotes, tvTextBo, tvTextDe, tvTextEn, tvTextFr,
          tvTextJp, tvTextPi, tvTextSa, tvTextSaBo, tvTextSaEn, tvTextZhCN, tvTextZhTW);
    }
    // Reached only by a break; getResourceName turns the saved numeric ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a checked exception, so callers of inflate and bind see no
    // throws clause for this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
