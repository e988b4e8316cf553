/*
 * Wires a ReportErrorDialog to its inflated views. The constructor looks up each required view by
 * id, stores it in the dialog's fields and attaches debounced click listeners. unbind reverses
 * both steps. The three reason radio buttons all call the dialog's single onRadioButtonClicked,
 * and the OK button calls onOkClick. unbind may run only once after construction.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.eng.R;

public class ReportErrorDialog_ViewBinding implements Unbinder {
  private ReportErrorDialog target;

  /**
   * Each clickable view is also kept here, not only on the dialog, so unbind can still detach its
   * listener after the dialog fields are nulled. The OK button has no dialog field at all and is
   * reachable only through viewOk.
   */
  private View viewOther;

  private View viewBadClue;

  private View viewTooDifficult;

  private View viewOk;

  public ReportErrorDialog_ViewBinding(final ReportErrorDialog target, View source) {
    this.target = target;

    View view;
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rgroup, "field 'radioGroup'", RadioGroup.class);
    // The same view serves as a field and as a click source, so it is found once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.rb_bad_clue, "field 'rbBadClue' and method 'onRadioButtonClicked'");
    target.rbBadClue = Utils.castView(view, R.id.rb_bad_clue, "field 'rbBadClue'", RadioButton.class);
    viewBadClue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to RadioButton before passing it on, so the one shared
        // handler can tell which of the three buttons was pressed.
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_too_difficult, "field 'rbTooDifficult' and method 'onRadioButtonClicked'");
    target.rbTooDifficult = Utils.castView(view, R.id.rb_too_difficult, "field 'rbTooDifficult'", RadioButton.class);
    viewTooDifficult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_other, "field 'rbOther' and method 'onRadioButtonClicked'");
    target.rbOther = Utils.castView(view, R.id.rb_other, "field 'rbOther'", RadioButton.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked(Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOkClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportErrorDialog target = this.target;
    // target is nulled just below, so a second unbind throws here instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInput = null;
    target.radioGroup = null;
    target.rbBadClue = null;
    target.rbTooDifficult = null;
    target.rbOther = null;
    target.tvTitle = null;

    viewBadClue.setOnClickListener(null);
    viewBadClue = null;
    viewTooDifficult.setOnClickListener(null);
    viewTooDifficult = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
