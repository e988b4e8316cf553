package com.belmelor.android.crossword.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appspot.orium_blog.crossword.eng.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.view.SquareProgressBar;

import java.util.List;

import timber.log.Timber;

/**
 * Adapter for the level grid. Every card click goes to the fragment, which can map a position back
 * to its level with getLevel.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {
    // Number of view holders created so far, used for debug logging
    private static int count = 0;
    private final List<LevelInfo> levels;
    private final SelectLevelFragment fragment;
    /**
     * -1 means "not set", so the layout's own padding, margin and card colour are kept. A colour
     * of -1 is opaque white and is treated as not set.
     */
    private int itemPadding = -1;
    private int margin = -1;
    private int backgroundColor = -1;

    public LevelAdapter(List<LevelInfo> levels, SelectLevelFragment fragment) {
        super();
        this.levels = levels;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Styling is applied only when a holder is created. Setters called later do not change
        // holders that already exist, so call them before the list is shown.
        CardView view = (CardView) LayoutInflater.from(parent.getContext())
                                                 .inflate(R.layout.grid_item_level, parent, false);
        view.setOnClickListener(fragment);
        if (backgroundColor != -1) {
            view.setCardBackgroundColor(backgroundColor);
        }
        if (itemPadding != -1) {
            ImageView levelImage = (ImageView) view.findViewById(R.id.levelImage);
            levelImage.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        }
        if (margin != -1) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The margin is applied only when the parent supplies margin-capable layout params.
            // Otherwise it is ignored.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, margin, margin, margin);
            }
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(levels.get(position), fragment);
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    public LevelInfo getLevel(int position) {
        return levels.get(position);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending image load so a late result cannot land in a view already rebound to
        // another level.
        Glide.clear(holder.levelImage);
        holder.levelImage.setImageDrawable(null);
        Timber.f("ViewHolder Recycled %s", holder.name);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.levelName)
        TextView levelName;

        @BindView(R.id.levelImage)
        ImageView levelImage;

        @BindView(R.id.iv_locked)
        View ivLock;

        @BindView(R.id.tv_progress)
        SquareProgressBar progressBar;

        @BindView(android.support.design.R.id.container)
        View container;

        String name;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The name is the creation count at this moment and is used only in log lines. count
            // is static, so numbering runs across all adapters.
            name = String.valueOf(++count);
            Timber.f("ViewHolder created %s", count);
        }

        void bind(LevelInfo level, SelectLevelFragment fragment) {
            // setText resets the label on every bind, so the percentage appended below never
            // stacks up on a reused holder.
            levelName.setText(level.name);

            int progress = level.percentage;
            // A level solved in the cloud counts as 100% whatever its local percentage is.
            if (level.isSolvedInCloud()) {
                progress = 100;
            }

            boolean isComplete = progress == 100;
            boolean isUnlocked = level.isSolvedInCloud() || level.isUnlocked();

            Glide.with(fragment)
                    .load(level.url)
                    .kl()
                    .cD(R.mipmap.placeholder)
                    .ka()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(levelImage);

            // A complete level never shows the lock, even if it is not unlocked.
            ivLock.setVisibility(!isUnlocked && !isComplete ? View.VISIBLE : View.GONE);
            itemView.setActivated(!isUnlocked);

            // For example, progress 45 gives "Name (45%)". Locked levels and levels at 0% show the
            // bare name.
            if (isUnlocked && progress > 0) {
                levelName.append(String.format(" (%s%%)", progress));
            }

            progressBar.setVisibility(isUnlocked && progress > 0 ?
                    View.VISIBLE : View.GONE);
            progressBar.setProgress(progress);

            // Locked levels get 0.3, unlocked levels in progress get 0.7, and unlocked complete
            // levels get 1. A locked level at 100% still gets 0.3.
            levelImage.setAlpha(isUnlocked ? (isComplete ? 1 : 0.7f) : 0.3f);
        }
    }
}
