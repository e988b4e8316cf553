/*
 * Copies the list, the loading bar and the empty placeholder of a SelectLevelFragment into its
 * fields on construction, and nulls them again on unbind. No click listeners are attached, so
 * unbind has only fields to clear, and it throws if called a second time.
 */
package com.belmelor.android.crossword.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.eng.R;

public class SelectLevelFragment_ViewBinding implements Unbinder {
  private SelectLevelFragment target;

  public SelectLevelFragment_ViewBinding(SelectLevelFragment target, View source) {
    this.target = target;

    // The list is looked up under the platform id android.R.id.list rather than an app resource
    // id, so the layout must use that id.
    target.mList = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mList'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    SelectLevelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.pbLoading = null;
    target.emptyView = null;
  }
}
