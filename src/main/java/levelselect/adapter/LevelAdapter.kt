/*
 * Shows a grid of crossword level cards in a RecyclerView, with an optional spinner header at
 * position 0, a generator card, and an empty trailing item after the levels. getItemViewType maps
 * each adapter position to one of four numeric types: 3 spinner, 1 level, 2 generator, 4 empty.
 * onCreateViewHolder and onBindViewHolder branch on those same numbers. Level cards load their
 * picture through a Glide RequestManager tied to the fragment, or draw the level in a
 * LevelImageView that shares one grid cache across holders. onViewRecycled cancels and blanks
 * those pictures before a holder is reused.
 */
package levelselect.adapter

import com.bumptech.glide.load.engine.GlideException
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.zenvadex.PrefsGameSettings
import app.zenvadex.ViewAnimations
import com.bumptech.glide.request.target.Target
import com.belmelor.android.crossword.R
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.fragments.SelectLevelFragment
import com.belmelor.android.crossword.view.LevelImageView
import crossword.draw.WordleBaseView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import timber.log.Timber

class LevelAdapter(
    private val mLevels: List<LevelInfo>,
    private val fragment: SelectLevelFragment,
    private val prefs: PrefsGameSettings
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val requestManager: RequestManager
    /**
     * Side padding goes on the left, top and right of a level thumbnail, and bottom padding goes
     * below it, only when usePadding is set.
     */
    private val sidePadding = fragment.resources.getDimension(R.dimen.card_grid_side_padding).toInt()
    private val bottomPadding = fragment.resources.getDimension(R.dimen.card_grid_bottom_padding).toInt()
    /**
     * Assigning this reloads the whole list, because the generator card shifts the type of the
     * last positions.
     */
    var hasFooter = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Every LevelImageView thumbnail gets this same map in onCreateViewHolder, so computed grids
     * are shared between holders until clearGridCache empties it.
     */
    private val gridCache = HashMap<String, Array<BooleanArray>>()

    /**
     * Unlike hasFooter, assigning this does not notify the adapter, so the caller has to refresh
     * the list itself.
     */
    var hasExtraFooter = false

    fun clearGridCache() {
        gridCache.clear()
    }

    /**
     * Turns an adapter position into a level index by skipping the header slot. With the header
     * on, position 1 maps to mLevels[0].
     */
    fun getLevel(position: Int) : LevelInfo {
        if (hasHeader) {
            return mLevels.get(position - 1);
        }
        return mLevels.get(position);
    }

    /**
     * A value of 0 means no tint; tintBackground ignores it.
     */
    var cardColor = 0
    /**
     * Adds one slot each for the header, the generator footer and the extra footer. For example, 5
     * levels with all three on gives 8 items.
     */
    override fun getItemCount(): Int {
        val spinnerStep = if (hasHeader) 1 else 0
        val footerStep = if (hasFooter) 1 else 0
        val extraStep = if (hasExtraFooter) 1 else 0
        return mLevels.size + spinnerStep + extraStep + footerStep;
    }

    private var hasHeader = true
    var usePadding = true

    /**
     * Worked layout with the header and both footers on and 5 levels: lastItemPos is 1+1+1+5-1 =
     * 7. Position 0 is the spinner, 1 to 5 are levels, 6 is the generator card and 7 is the empty
     * item. With only hasFooter on, the generator card takes the last position instead.
     */
    override fun getItemViewType(position: Int) : Int {
        if (position == 0 && hasHeader) {
            return 3; //spinner
        }
        val spinnerStep = if (hasHeader) 1 else 0
        val footerStep = if (hasFooter) 1 else 0
        val extraStep = if (hasExtraFooter) 1 else 0
        val lastItemPos = spinnerStep + extraStep + footerStep + mLevels.size - 1

        if (position == lastItemPos) {

            if (hasExtraFooter) {
                return 4; //empty
            }
            if (hasFooter) {
                return 2;
            }
        }

        // When both footers are on, the empty item holds the last slot, so the generator card
        // moves one position up.
        if (hasExtraFooter && hasFooter && position == lastItemPos - 1) {
            return 2
        }

        return 1;
    }

    /**
     * Type 4 positions and any other holder type get no binding here.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is LevelViewHolder) {
            when (getItemViewType(position)) {
                1 -> {
                    viewHolder.bindLevel(getLevel(position), requestManager)
                    viewHolder.itemView.setOnClickListener(fragment)
                    viewHolder.tintBackground(cardColor)
                }

                // Generator cards reuse the level_item layout through LevelViewHolder. Every view
                // that bindLevel may have changed is reset here, because RecyclerView recycles
                // holders within one view type.
                2 -> {
                    viewHolder.itemView.setOnClickListener { view -> fragment.openGenerator() }
                    viewHolder.lockIcon.visibility = View.GONE
                    viewHolder.emptyTag?.visibility = View.VISIBLE
                    viewHolder.titleView.setText(R.string.generator_level_header)
                    if (viewHolder.thumbnail is ImageView) {
                        viewHolder.thumbnail.setImageResource(R.drawable.ic_brain_circuit)
                    } else if (viewHolder.thumbnail is LevelImageView) {
                        viewHolder.thumbnail.clearLevel()
                    }
                    viewHolder.thumbnail.alpha = 0.3f
                    viewHolder.tintBackground(cardColor)
                }
            }
        } else if (viewHolder is SpinnerViewHolder) {
            // Spinner index 1 stands for hiding solved levels and index 0 for showing all, the
            // same mapping the listener in onCreateViewHolder writes back.
            viewHolder.spinner.setSelection(if (prefs.isHideSolved) 1 else 0)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val v: View
        if (viewType == 3) { //spinner
            v = inflater.inflate(R.layout.select_spinner_item, viewGroup, false)
            val holder = SpinnerViewHolder(v)
            val adapter = ArrayAdapter.createFromResource(v.context, R.array.category_levels,
                android.R.layout.simple_spinner_item
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            holder.spinner.adapter = adapter
            // Any selection other than the first entry sets prefs.isHideSolved to true.
            holder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    prefs.isHideSolved = (position != 0)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
            return holder
        }
        if (viewType == 4) {
            v = inflater.inflate(R.layout.extra_empty_item, viewGroup, false)
            return EmptyViewHolder(v)
        }

        v = inflater.inflate(R.layout.level_item, viewGroup, false) as CardView

        // Only level cards get the padding. Generator cards use the same layout but keep its
        // default padding.
        if (viewType == 1 && usePadding) {
            val extraContent = v.findViewById<View>(R.id.thumbnail)
            extraContent.setPadding(sidePadding, sidePadding, sidePadding, bottomPadding)
        }

        val holder = LevelViewHolder(v)
        // A LevelImageView needs the shared cache before its first setLevel call, so the cache is
        // attached at creation time.
        if (holder.thumbnail is LevelImageView) {
            holder.thumbnail.setGridCache(gridCache)
        }
        return holder
    }

    /**
     * Clearing the Glide request first stops a load started for the old level from finishing into
     * the reused view. The picture or level is then dropped so a stale image is not shown.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LevelViewHolder) {
            requestManager.clear(holder.thumbnail)
            if (holder.thumbnail is ImageView) {
                holder.thumbnail.setImageDrawable(null)
            } else if (holder.thumbnail is LevelImageView) {
                holder.thumbnail.setLevel(null)
            }
            Timber.d("ViewHolder Recycled %s", holder.holderId)
        }
    }


    companion object {
        /**
         * Lives in the companion object, so the count runs across every LevelAdapter instance. It
         * only feeds the log ids.
         */
        private var holderCount: Int = 0
    }

    inner class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Declared as View because the layout may hold either an ImageView or a LevelImageView.
         * Callers branch on the real type.
         */
        val thumbnail: View
        val previewImage: ImageView?
        val titleView: TextView
        val lockIcon: ImageView
        val completedIcon: ImageView?
        val prizeBadge: View?
        val background: View?
        val progressText: TextView?
        val starIcon: ImageView?
        val emptyTag: WordleBaseView? = null
        val holderId: String
        val dimOverlay: View?

        init {
            thumbnail = itemView.findViewById<View>(R.id.thumbnail)
            previewImage = itemView.findViewById(R.id.preview)
            titleView = itemView.findViewById(R.id.title)
            lockIcon = itemView.findViewById(R.id.lockIcon)
            prizeBadge = itemView.findViewById(R.id.prizeBadge)
            completedIcon = itemView.findViewById(R.id.completedIcon)
            starIcon = itemView.findViewById(R.id.starIcon)

            progressText = itemView.findViewById(R.id.progressText)
            dimOverlay = itemView.findViewById(R.id.dimOverlay)

            background = itemView.findViewById(R.id.itemLayout)
            holderCount++
            Timber.d("ViewHolder created %s", holderCount)
            holderId = holderCount.toString()
        }

        /**
         * Assumes the itemLayout background is a GradientDrawable. The view and a color of 0 are
         * both skipped.
         */
        fun tintBackground(color: Int) {
            if (this.background != null && color != 0) {
                (this.background.background as GradientDrawable).setColor(color)
            }
        }

        /**
         * A level solved in the cloud counts as 100% even when level.percentage is lower. It also
         * counts as opened without being unlocked.
         */
        fun bindLevel(level: LevelInfo, requestManager: RequestManager) {
            titleView.text = level.name
            var percentage = level.percentage
            if (level.solvedInCloud) {
                percentage = 100
            }
            val isComplete = percentage == 100
            val isOpened = (level.solvedInCloud || level.unlocked)

            // A plain ImageView thumbnail simply receives the bitmap from level.url.
            if (thumbnail is ImageView) {
                requestManager.asBitmap().load(level.url).placeholder(2131755011).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(thumbnail)
            } else if (thumbnail is LevelImageView) {
                // With a separate preview view, the downloaded bitmap goes into previewImage. The
                // drawn grid in thumbnail is only a fallback.
                if (previewImage != null) {
                    requestManager.asBitmap().load(
                        level.url
                    ).placeholder(2131755011).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).listener(
                        object : RequestListener<Bitmap> {
                            // On success the preview is shown and the drawn thumbnail hidden.
                            // Returning false lets Glide still put the bitmap into previewImage.
                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                ViewAnimations.setVisible(previewImage, true);
                                ViewAnimations.setVisible(thumbnail, false);
                                return false
                            }

                            // On failure the level is drawn in the thumbnail and shown instead of
                            // the preview. Returning false leaves Glide's normal failure handling
                            // in place.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                ViewAnimations.setVisible(previewImage, false);
                                ViewAnimations.setVisible(thumbnail, true);
                                thumbnail.setLevel(level);
                                return false;
                            }

                        }
                    ).into(previewImage)
                } else {
                    thumbnail.setLevel(level);
                }
            }


            // The lock hides when the level is either opened or complete. A complete level that is
            // not opened still has isActivated set to true below.
            lockIcon.visibility = if (isOpened || isComplete) View.GONE else View.VISIBLE
            prizeBadge?.visibility = if (level.hasPrize) View.VISIBLE else View.GONE
            completedIcon?.visibility = if (isComplete) View.VISIBLE else View.GONE
            itemView.isActivated = !isOpened
            progressText?.text = level.solvedWords.toString() + "/" + level.totalWords

            thumbnail.alpha = if (isComplete) 0.77f else 1f

            // The locked check comes first, so a complete but unopened level gets 0.2 rather than
            // 0.8.
            dimOverlay?.alpha = when {
                !isOpened -> 0.2f
                isComplete -> 0.8f
                else -> 1f
            }

            // Stars appear only on padded, complete cards. A stars value of 3 or 2 picks that
            // icon, and any other value, such as 0 or 4, shows one star.
            if (usePadding && isComplete) {
                starIcon?.visibility = View.VISIBLE
                when (level.stars) {
                    3 -> starIcon?.setImageResource(R.drawable.ic_star_3)
                    2 -> starIcon?.setImageResource(R.drawable.ic_star_2)
                    else -> starIcon?.setImageResource(R.drawable.ic_star_1)
                }

            } else {
                starIcon?.visibility = View.GONE
            }
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SpinnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val spinner: Spinner = itemView.findViewById(R.id.spinner)
    }

    /**
     * Runs after the property initializers above. Glide.with(fragment) ties requests to the
     * fragment's lifecycle.
     */
    init {
        requestManager = Glide.with(fragment)
    }
}
