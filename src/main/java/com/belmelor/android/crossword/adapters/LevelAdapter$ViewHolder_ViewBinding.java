package com.belmelor.android.crossword.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.eng.R;
import com.belmelor.android.crossword.view.SquareProgressBar;

/**
 * Fills the holder's view fields from the item view. Each lookup throws if the id is missing or
 * the view has the wrong type.
 */
public class LevelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LevelAdapter.ViewHolder holder;

  public LevelAdapter$ViewHolder_ViewBinding(LevelAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.levelName = Utils.findRequiredViewAsType(view, R.id.levelName, "field 'levelName'", TextView.class);
    holder.levelImage = Utils.findRequiredViewAsType(view, R.id.levelImage, "field 'levelImage'", ImageView.class);
    holder.ivLock = Utils.findRequiredView(view, R.id.iv_locked, "field 'ivLock'");
    holder.progressBar = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'progressBar'", SquareProgressBar.class);
    holder.container = Utils.findRequiredView(view, android.support.design.R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    LevelAdapter.ViewHolder holder = this.holder;
    // unbind works only once. The holder is cleared, so a second call throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Nulling the fields drops the holder's references to the views.
    holder.levelName = null;
    holder.levelImage = null;
    holder.ivLock = null;
    holder.progressBar = null;
    holder.container = null;
  }
}
