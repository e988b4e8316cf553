/*
 * Connects a GameController to its views. The constructor fills the keyboard, clue text, loading
 * bar, both word lists and hint button fields. It also attaches debounced listeners that call
 * showWordDialog, onHint, zoomOut and zoomIn. unbind clears the fields, detaches the listeners and
 * may run only once.
 */
package com.belmelor.android.crossword.play;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.eng.R;
import com.belmelor.android.crossword.view.CustomKeyboardView;

public class GameController_ViewBinding implements Unbinder {
  private GameController target;

  private View viewWordInfo;

  private View viewZoomOut;

  private View viewHint;

  private View viewZoomIn;

  public GameController_ViewBinding(final GameController target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with the quoted description when its id is absent, so every
    // layout bound to a controller must contain all of these views.
    target.mKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboardview, "field 'mKeyboardView'", CustomKeyboardView.class);
    // The clue text view is both a field and the trigger for showWordDialog, so tapping the clue
    // opens the word dialog.
    view = Utils.findRequiredView(source, R.id.wordInfo, "field 'mWordInfoView' and method 'showWordDialog'");
    target.mWordInfoView = Utils.castView(view, R.id.wordInfo, "field 'mWordInfoView'", TextView.class);
    viewWordInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWordDialog();
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'mLoading'", ProgressBar.class);
    target.mListLeft = Utils.findRequiredViewAsType(source, R.id.list_left, "field 'mListLeft'", RecyclerView.class);
    target.mListRight = Utils.findRequiredViewAsType(source, R.id.list_right, "field 'mListRight'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnHint, "field 'btnHints' and method 'onHint'");
    target.btnHints = view;
    viewHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHint();
      }
    });
    // The zoom buttons have no controller fields. The binding keeps them only so unbind can remove
    // their listeners.
    view = Utils.findRequiredView(source, R.id.btnZoomOut, "method 'zoomOut'");
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnZoomIn, "method 'zoomIn'");
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zoomIn();
      }
    });
  }

  @Override
  public void unbind() {
    GameController target = this.target;
    // target is nulled right after this check, so a second unbind throws rather than touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyboardView = null;
    target.mWordInfoView = null;
    target.mLoading = null;
    target.mListLeft = null;
    target.mListRight = null;
    target.btnHints = null;

    viewWordInfo.setOnClickListener(null);
    viewWordInfo = null;
    viewHint.setOnClickListener(null);
    viewHint = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
  }
}
