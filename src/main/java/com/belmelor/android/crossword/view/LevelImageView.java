/*
 * Draws a small picture of a crossword level in which each cell used by a word is a filled square.
 * A level's file is read on an I/O thread and its across and down words are turned into a boolean
 * grid. The grid is cached by file name and shown on the main thread. setLevel either takes a
 * cached grid or starts a load. The loading flag and the disposable together track the single load
 * in progress, and every path that cancels a load also clears the flag. updateLayout must run
 * after the grid or the size changes, so that onDraw uses the current cell size and offsets.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belmelor.android.crossword.R;
import com.belmelor.android.crossword.core.LevelData;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.core.WordData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import app.zenvadex.LevelStorage;

public class LevelImageView extends View {

    /**
     * The cell size is capped at the smaller view side divided by this value; a 240 by 360 view
     * allows cells of at most 20 pixels.
     */
    private static int cellDivisor = 12;

    private boolean loading = false;
    private int offsetX;
    private int offsetY;
    private int cellSize; // square cell

    private LevelInfo level;
    private boolean[][] grid;
    /**
     * Keyed by level file. setGridCache replaces this map with the caller's map, which is then
     * read and written directly.
     */
    private Map<String, boolean[][]> gridCache = new HashMap<>();

    private boolean drawBackground = false;
    private boolean showPlaceholder = false;

    private int backgroundColor = Color.DKGRAY;
    private Disposable disposable = Disposables.empty();

    private Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        readStyle(context, attrs, 0);
    }

    /**
     * Returns null for null data. For example, an across word at x=2, y=1 of length 3 and a down
     * word at x=0, y=0 of length 4 give a grid of 4 rows by 5 columns.
     */
    private boolean[][] buildGrid(LevelData data) {
        if (data == null) {
            return null;
        }
        List<Word> words = new ArrayList<>();
        int maxWid = 0;
        int maxHei = 0;
        for (WordData word : data.getAcross()) {
            Word wd = word.toWord();
            wd.type = Word.HOR;
            words.add(wd);
            // An across word covers columns x to x+length-1, so the width must reach x+length.
            maxWid = max(maxWid, wd.x + wd.getAnswer().length());
            maxHei = max(maxHei, wd.y + 1);
        }
        for (WordData word : data.getDown()) {
            Word wd = word.toWord();
            wd.type = Word.VER;
            words.add(wd);
            maxHei = max(maxHei, wd.y + wd.getAnswer().length());
            maxWid = max(maxWid, wd.x + 1);
        }

        // Rows and columns reach the last cell of any word, across or down.
        boolean[][] grid = new boolean[maxHei][maxWid];

        for (Word word : words) {
            int x = word.x;
            int y = word.y;

            for (int i = 0; i < word.getAnswer().length(); i++) {
                // A cell where two words cross is set twice, which leaves it true.
                grid[y][x] = true;
                // type 0 runs across, anything else runs down
                if (word.type == Word.HOR) {
                    x++;
                } else {
                    y++;
                }
            }
        }

        return grid;
    }

    private void readStyle(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LevelImageView, defStyle, 0);
        drawBackground = a.getBoolean(R.styleable.LevelImageView_drawBackground, false);
        a.recycle();
    }

    private boolean[][] loadGrid(LevelInfo levelInfo) throws IOException {
        Timber.d("start loading %s", levelInfo.getFile());
        LevelData data = LevelStorage.loadLevel(levelInfo.getFile(), levelInfo.getCategory(), null);
        return buildGrid(data);
    }

    private void startLoading(final LevelInfo levelInfo) {
        // A load that is still running is not restarted; setLevel clears the flag first when the
        // level changes.
        if (loading) {
            //already loading
            return;
        }
        disposable.dispose();
        // The dispose above runs even when there turns out to be nothing to load.
        if (levelInfo == null || grid != null) {
            return;
        }

        loading = true;
        // Loading runs on the I/O scheduler and the result comes back on the main thread, so view
        // fields are only changed on the UI thread.
        disposable = Single
                .fromCallable(() -> loadGrid(levelInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        grid -> onGridLoaded(levelInfo, grid),
                        th -> onLoadError(th)
                );
    }

    private void onGridLoaded(LevelInfo levelInfo, boolean[][] grid) {
        Timber.d("end loading %s", levelInfo.getFile());
        // If setLevel(null) has run in the meantime, the grid is neither shown nor cached.
        if (level != null) {
            this.grid = grid;
            gridCache.put(levelInfo.getFile(), grid);
            updateLayout();
            invalidate();
        }
        loading = false;
    }

    private void onLoadError(Throwable th) {
        Timber.e(th);
        loading = false;
    }

    private static int max(int i, int j) {
        return i < j ? j : i;
    }

    public void updateLayout() {
        if (grid == null || grid.length == 0) {
            return;
        }

        // This is computed from the full view size, while the fit test below uses the size inside
        // the padding.
        int maxCellSize = Math.min(getWidth() / cellDivisor, getHeight() / cellDivisor);
        int availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int sx = grid[0].length;
        int sy = grid.length;
        int wid = sx * 2;
        int hei = sy * 2;

        int cellSizeNew = 1;
        // Each pass checks whether one size larger still fits. For a 10 by 8 grid in 100 by 90
        // pixels with a cap of 20, the loop stops at 10. If even size 2 does not fit, the size
        // stays 1.
        while (availWidth >= wid && availHeight >= hei && cellSizeNew < maxCellSize) {
            cellSizeNew++;
            wid = sx * (cellSizeNew + 1);
            hei = sy * (cellSizeNew + 1);
        }

        cellSize = cellSizeNew;
        // The grid is centred within the whole view, and padding is ignored here.
        offsetY = (getHeight() - cellSize * sy) / 2;
        offsetX = (getWidth() - cellSize * sx) / 2;
    }

    public void clearGridCache() {
        gridCache.clear();
    }

    public void drawCell(Canvas canvas, int x, int y) {
        float px = offsetX + x * cellSize;
        float py = offsetY + y * cellSize;
        //draw border if cell is big
        if (cellSize > 6) {
            canvas.drawRect(px + 1, py + 1, px + 1 + cellSize - 2, py + 1 + cellSize - 2, cellPaint);
        } else {
            canvas.drawRect(px, py, px + cellSize, py + cellSize, cellPaint);
        }
    }

    public void initPaints() {
        // fill
        cellPaint.setStrokeWidth(0.0f);
        cellPaint.setStyle(Style.FILL);
        cellPaint.setColor(Color.WHITE);

        // fill
        backgroundPaint.setStrokeWidth(0.0f);
        backgroundPaint.setStyle(Style.FILL);
        backgroundPaint.setColor(backgroundColor);
    }

    public void setGridCache(Map<String, boolean[][]> gridCache) {
        this.gridCache = gridCache;
    }

    /**
     * A null level drops the grid and cancels any load. Otherwise a cached grid is shown at once,
     * or a background load is started.
     */
    public void setLevel(LevelInfo levelInfo) {
        this.level = levelInfo;
        this.showPlaceholder = false;
        if (levelInfo == null) {
            grid = null;
            disposable.dispose();
            loading = false;
        } else {
            // A load still running is for the previous level: it is cancelled so that its grid is
            // not shown for this one, and its flag cleared so that this level's load can start.
            disposable.dispose();
            loading = false;
            grid = gridCache.get(levelInfo.getFile());
            if (grid != null) {
                updateLayout();
                invalidate();
            } else {
                startLoading(levelInfo);
            }
        }
    }

    /**
     * The level field is kept, so reattaching to a window starts a new load. The placeholder still
     * shows until setLevel clears it.
     */
    public void clearLevel() {
        grid = null;
        disposable.dispose();
        loading = false;
        showPlaceholder = true;
        invalidate();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (grid == null) {
            startLoading(level);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running load is cancelled and the flag is cleared, so that onAttachedToWindow can
        // start the load again.
        disposable.dispose();
        loading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPlaceholder) {
            // The inset is a fifth of the width and is applied on all four sides, so a
            // 200-pixel-wide view gets a 40-pixel margin.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_video_file_white_36dp, null);
            int inset = getWidth() / 5;
            drawable.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
            drawable.draw(canvas);
            return;
        }

        if (grid == null || grid.length == 0) {
            // do not draw anything for null/empty grid
            return;
        }

        // drawBackground comes from the XML attribute. When it is set, only the grid's rectangle
        // is filled; otherwise the whole canvas is filled.
        if (drawBackground) {
            int left = offsetX;
            int top = offsetY;
            int right = left + cellSize * grid[0].length;
            int bottom = top + cellSize * grid.length;

            canvas.drawRect(left, top, right, bottom, backgroundPaint);
        } else {
            canvas.drawColor(backgroundColor);
        }

        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                if (grid[y][x]) {
                    drawCell(canvas, x, y);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // At this point getWidth and getHeight still hold the previous layout size, and
        // onSizeChanged recomputes the layout once the new size is set.
        updateLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout();
        invalidate();
    }
}
