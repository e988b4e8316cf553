/*
 * A custom Android View that draws a crossword grid over a background image or a plain color, maps
 * touches to cells and turns key presses into letters for the game. bindLevel supplies the Level
 * and Game and builds a Grid that shares this view's CrosswordRenderer, and calculateSizes derives
 * the cell size and centering offsets from the view size. Pinch, double tap and the step methods
 * change scaleFactor, and dragging changes panX and panY; every invalidate recomputes the visible
 * area and clamps the pan. Background bitmaps load through RxJava into bgDrawable, and each new
 * load disposes the previous one. The selected word and cell are saved with the view state and
 * held in pendingState until the next bindLevel.
 */
package com.belmelor.android.crossword.view;

import crossword.draw.CrosswordRenderer;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.core.Cell;
import com.belmelor.android.crossword.core.Game;
import com.belmelor.android.crossword.core.Grid;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableSingleObserver;

import timber.log.Timber;

import app.zenvadex.GridColors;
import app.zenvadex.CrossInputConnection;
import app.zenvadex.KeyboardLetters;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.BitmapUtils;
import app.zenvadex.RxSchedulers;
import app.zenvadex.AppUtils;

/**
 * Registers itself as its own key listener in initView, so onKey receives real key events as well
 * as direct calls that pass a null event.
 */
public class GridWordView extends View implements View.OnKeyListener {

    /**
     * Filled by the app component in initView; in edit mode injection is skipped and these stay
     * null.
     */
    @Inject
    PrefsGameSettings settings;
    @Inject
    GridColors gridColors;

    /**
     * Centering offsets in unscaled pixels, set by calculateSizes from the full view size.
     */
    private int offsetX;
    private int offsetY;
    private int cellSize;

    /**
     * Vertical origin of the grid: the larger of the top padding and offsetY.
     */
    private int gridTop;

    private Grid grid;
    /**
     * When null, or after imageFailed is set, onDraw fills with canvasBackColor instead.
     */
    private BitmapDrawable bgDrawable;
    private CrosswordRenderer crossDrawer;

    private Level level;

    private Game game;
    /**
     * When true, onTouchEvent consumes every touch without panning, zooming or selecting;
     * setDrawOptions sets it.
     */
    public boolean readOnly = false;

    private ScaleGestureDetector scaleDetector;
    /**
     * Kept between 0.8 and 5.0 by scaleBy, and snapped to exactly 1.0 near 1, because
     * calculateSizes only runs at exactly 1.0.
     */
    private float scaleFactor = 1.f;
    /**
     * View size divided by scaleFactor, which is the visible area in grid units; invalidate
     * refreshes these before clampPan reads them.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Cell area plus offsetX or offsetY on both sides, in unscaled pixels.
     */
    private int gridWidthPx;
    private int gridHeightPx;
    private float panX = 0f;
    private float panY = 0f;
    /**
     * -1 means no pointer is tracked for panning.
     */
    private int activePointerId = -1;
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Starts as an empty disposable, so the first dispose call has nothing to cancel.
     */
    private Disposable loadDisposable = Disposables.empty();
    private Listener listener;
    private int canvasBackColor;
    /**
     * Cell under ACTION_DOWN; it is clicked only if ACTION_UP lands on the same cell.
     */
    private Cell pressedCell;
    /**
     * Millisecond timestamps compared against a 210 ms limit for taps and double taps.
     */
    private long downTime;
    private long doubleTapTime;
    private SavedState pendingState;

    /**
     * Large-font setting last applied to the renderer; reloadPreferences refits the text only when
     * the setting differs from it.
     */
    private boolean largeFontApplied = false;
    /**
     * Once set by a drawing failure, the image background is skipped; nothing in this class resets
     * it.
     */
    private boolean imageFailed;

    public GridWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Forwards each pinch step's ratio to scaleBy, so pinch zoom obeys the same limits as the step
     * buttons.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleBy(detector.getScaleFactor());
            return true;
        }
    }

    /**
     * Does nothing when zoom is off. Example: 1.0 × 1.2 = 1.2; then 1.2 × 0.8333 ≈ 0.99996, which
     * falls in the snap band and becomes 1.0. Scaling the pan by the new/old ratio keeps the same
     * grid point under the scaled origin.
     */
    private void scaleBy(double scale) {
        if (!settings.isOptionZoom()) return;

        float prevFactor = scaleFactor;
        scaleFactor *= scale;
        scaleFactor = Math.max(0.8f, Math.min(scaleFactor, 5.0f));
        // Any factor within about 7% of 1 becomes exactly 1.0, letting calculateSizes and the
        // unzoomed layout apply again.
        if (scaleFactor > 0.93 && scaleFactor < 1.07) {
            scaleFactor = 1.0f;
        }
        Timber.d("new mScaleFactor %s", scaleFactor);
        // Keep the pan offsets proportional to the new scale.
        float factorDelta = scaleFactor / prevFactor;
        panY *= factorDelta;
        panX *= factorDelta;
        invalidate();
    }

    /**
     * Skipped before layout, when the size is zero. Each axis has two ranges. If the grid is wider
     * than the visible area, panX may run from -(gridWidthPx - scaledWidth) - offsetX up to
     * offsetX. Otherwise it runs from -offsetX to scaledWidth - gridWidthPx + offsetX. Example:
     * width 1000 at scale 2 gives scaledWidth 500; with gridWidthPx 1000 and offsetX 50, panX is
     * held within -550..50.
     */
    private void clampPan() {
        if (getWidth() == 0 || getHeight() == 0) {return;}

        if (gridWidthPx > scaledWidth) {
            if (panX < -(gridWidthPx - scaledWidth) - offsetX) {
                panX = -(gridWidthPx - scaledWidth) - offsetX;
            }  else if (panX > offsetX) {
                panX = offsetX;
            }
        } else {
            int maxPanX = scaledWidth - gridWidthPx + offsetX;
            if (panX < -offsetX) {
                panX = -offsetX;
            } else if (panX > maxPanX) {
                panX = maxPanX;
            }
        }

        if (gridHeightPx > scaledHeight) {
            if (panY < -(gridHeightPx - scaledHeight) - offsetY) {
                panY = -(gridHeightPx - scaledHeight) - offsetY;
            }  else if (panY > offsetY) {
                panY = offsetY;
            }
        } else {
            int maxPanY = scaledHeight - gridHeightPx + offsetY;
            if (panY < -offsetY) {
                panY = -offsetY;
            } else if (panY > maxPanY) {
                panY = maxPanY;
            }
        }
    }

    /**
     * Created only when the game has a selected cell; it holds the word id, the word type and the
     * cell's position in that word.
     */
    static class SavedState extends BaseSavedState {
        int wordId;
        int wordType;
        int cellIndex;

        /**
         * cellIndex is the position of the cell in its word's cell array, or -1 if List.indexOf
         * finds no equal element.
         */
        void saveSelection(Cell cell) {
            Word w = cell.getWord();
            wordId = w.getId();
            wordType = w.type;
            cellIndex = Arrays.asList(w.getCells()).indexOf(cell);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order must match the read order in the Parcel constructor: wordId,
            // wordType, cellIndex.
            out.writeInt(wordId);
            out.writeInt(wordType);
            out.writeInt(cellIndex);
        }

        /**
         * The Parcelable framework uses CREATOR to rebuild the state from the Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            wordId = in.readInt();
            wordType = in.readInt();
            cellIndex = in.readInt();
        }
    }

    /**
     * Returns null with no level or for a point outside the grid. Example with square cells,
     * cellSize 40, scale 1, panX 0, offsetX 20: x = 105 gives scaledX 85 and column floor(85 / 40)
     * = 2.
     */
    private Cell cellAt(float x, float y) {
        if (level == null) return null;

        // Each cell takes cellSize, plus one pixel of gap with rounded cells (as the renderer draws
        // them), multiplied by the zoom. The origin follows the canvas transform in onDraw, where
        // the scale is applied first and the pan and offsets come second.
        float cellSpace = (cellSize + (gridColors.isRoundedCells() ? 1 : 0)) * scaleFactor;
        // Rounding down, a touch just left of or above the grid maps to -1, outside the grid.
        int scaledX = (int) (x - (panX + offsetX) * scaleFactor);
        int scaledY = (int) (y - (panY + gridTop) * scaleFactor);
        int row = (int) Math.floor(scaledY / cellSpace);
        int column = (int) Math.floor(scaledX / cellSpace);
        // Only indices inside the level's rows and columns reach grid.get.
        if (row >= 0 && row < level.getRows() && column >= 0 && column < level.getColumns()) {
            return grid.get(row, column);
        }
        return null;
    }

    /**
     * Asset paths are loaded by their path inside the assets folder, and other paths as a file
     * Uri. It runs inside Single.fromCallable, so an IOException arrives at the observer's
     * onError.
     */
    private static Bitmap decodeBackground(boolean isAsset, Context context, String path) throws IOException {
        Bitmap rawBitmap;
        if (isAsset) {
            String assetPath = path.replace("file:///android_asset/", "");
            rawBitmap = BitmapUtils.loadAssetBitmap(context, assetPath);
        } else {
            rawBitmap = BitmapUtils.loadUriBitmap(context, Uri.fromFile(new File(path)), 0);
        }
        return rawBitmap;
    }

    /**
     * First decodes only the bounds (inJustDecodeBounds), which fills outWidth and outHeight
     * without loading pixels. Then it asks Glide for a bitmap resized to those bounds times scale,
     * with both Glide caches bypassed. Example: 2000×1500 at scale 0.5 requests 1000×750. get()
     * blocks until the load finishes, and Glide requires that call off the main thread.
     */
    private Bitmap decodeScaledBitmap(boolean isAsset, String path, File f, double scale, Uri uri)
            throws IOException, InterruptedException, ExecutionException {
        // Decode bounds of background image
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (isAsset) {
            String assetPath = path.replace("file:///android_asset/", "");
            InputStream is = getContext().getAssets().open(assetPath);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
        } else {
            BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        }
        final int w = (int) (options.outWidth * scale);
        final int h = (int) (options.outHeight * scale);
        if (isAsset) {
            // For assets the passed file Uri is replaced by the asset path itself, parsed as a Uri
            // for Glide.
            uri = Uri.parse(path);
        }
        Timber.d(uri.toString());

        return Glide.with(GridWordView.this)
                .asBitmap()
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(new RequestOptions().override(w, h))
                .submit()
                .get();
    }

    /**
     * Disposing first means a slower earlier load can no longer deliver its bitmap over a newer
     * one. An empty path clears the image, so onDraw uses the plain color.
     */
    private void loadBackground() {
        loadDisposable.dispose();
        String path = gridColors.getBackgroundImage();
        if (AppUtils.isNullOrEmpty(path)) {
            bgDrawable = null;
            return;
        }

        Context context = getContext().getApplicationContext();
        boolean isAsset = path.startsWith("file:///android_asset/");

        // A failed decode goes to onError, a successful one to showBitmap.
        loadDisposable = Single.fromCallable(
               () -> decodeBackground(isAsset, context, path)
        )
            .compose(RxSchedulers.getSingleTransformer())
            .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    showBitmap(result);
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e);
                    // A missing file also clears the stored image setting in gridColors, so later
                    // reloads do not try it again.
                    if (e instanceof FileNotFoundException) {
                        gridColors.clearBgImage();
                    }
                }

                void showBitmap(Bitmap result) {
                    bgDrawable = new BitmapDrawable(getResources(), result);
                    // File images repeat across the bounds set in onDraw at their own size; asset
                    // images are stretched to those bounds.
                    if (!isAsset) {
                        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    invalidate();
                }
            });
    }

    private void zoomIn() {
        scaleBy(1.5);
    }

    /**
     * Grows the cell from 5 px while the layout for the next size fits and the cell is still under
     * width / 7.5. Example: 600×800 with no padding, 10 columns, 12 rows, square cells. At cell 59
     * the next width is 600, which still fits, so the cell becomes 60; the next width, 610, stops
     * the loop. That gives offsetX 0, offsetY (800 - 720) / 2 = 40 and gridTop 40.
     */
    public void calculateSizes() {
        if (level == null) {return;}
        // While zoomed, the cell size and offsets stay as they were, so zooming never changes the
        // layout.
        if (scaleFactor != 1.0) {
            return;
        }

        int dim = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Caps the cell so that at least about 7.5 cells fit across; a 600 px width caps it at 80.
        int maxCellSize  = (int) (dim / 7.5);

        int columns = level.getColumns();
        int rows = level.getRows();
        boolean roundedCells = settings.isRoundedCellsDefault();

        int cell = 5;

        int maxX = dim;
        int maxY = height;
        // With rounded cells, one extra pixel per column plus 2 is reserved. With square cells,
        // there is no extra room.
        int newWidth = columns * 6 + ((roundedCells) ? columns + 2 : 0);
        int gridPadY = ((roundedCells) ? rows + 2 : 0);
        int newHeight = rows * 6 + gridPadY;

        // The bounds are checked for the next cell size before growing.
        while (maxX >= newWidth && maxY >= newHeight &&
                cell < maxCellSize) {
            cell += 1;
            newWidth = columns * (cell + 1) + ((roundedCells) ? columns + 2 : 0);
            newHeight = rows * (cell + 1) + ((roundedCells) ? rows + 2 : 0);
        }
        this.cellSize = cell;

        // Centers the cell area in the full view size, padding included; gridWidthPx and
        // gridHeightPx then equal the view size up to integer rounding.
        offsetY = (int) ((getHeight() - (cellSize * rows)) / 2);
        offsetX = (int) ((getWidth() - (cellSize * columns)) / 2);
        gridWidthPx = offsetX * 2 + (cellSize * columns);
        gridHeightPx = offsetY * 2 + (cellSize * rows);
        gridTop = (getPaddingTop() > offsetY) ? getPaddingTop() : offsetY;
        // The renderer gets the new size, and its cache is cleared after the change.
        crossDrawer.setCellSize(cellSize);
        crossDrawer.clearCache();
        Timber.d("calculateSizes, %s", cellSize);
    }

    @Deprecated
    public CrosswordRenderer getCrossDrawer() {
        return crossDrawer;
    }
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Every redraw request also recomputes scaledWidth and scaledHeight and clamps the pan, so
     * code that changes scale or pan relies on calling invalidate.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        scaledWidth = (int) Math.floor(getWidth() / scaleFactor);
        scaledHeight = (int) Math.floor(getHeight() / scaleFactor);
        clampPan();
    }

    /**
     * Injection must happen before anything else here reads settings or gridColors. The renderer
     * and gridColors are set up before reloadPreferences, which starts the background load and
     * resets the renderer.
     */
    public void initView() {
        if (isInEditMode()) {
            return;
        }
        App app = (App) getContext().getApplicationContext();
        app.getAppComponent().inject(this);
        setOnKeyListener(this);
        this.crossDrawer = new CrosswordRenderer(gridColors);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gridColors.setCustomTheme(settings.isCustomTheme());
        gridColors.setAltColorsEnabled(settings.isBlackCells());
        gridColors.setRoundedCells(settings.isRoundedCellsDefault());
        largeFontApplied = settings.isLargeFont();
        reloadPreferences();
    }

    /**
     * Scale is the view's smaller side over the display width; a 540 px view on a 1080 px display
     * gives 0.5. Load errors are dropped, and the previous load is disposed first.
     */
    public void setBackgroundImage(String path) {
        loadDisposable.dispose();
        if (AppUtils.isNullOrEmpty(path)) {
            bgDrawable = null;
            return;
        }

        double scale = (double) Math.min(getWidth(), getHeight()) / AppUtils.getDisplayMetrics(getContext()).widthPixels;
        File f = new File(path);

        Uri uri = Uri.fromFile(f);
        final boolean isAsset = path.startsWith("file:///android_asset/");

        loadDisposable = Single.fromCallable(() -> decodeScaledBitmap(isAsset, path, f, scale, uri))
            .compose(RxSchedulers.getSingleTransformer())
            .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                @Override
                public void onSuccess(Bitmap result) {
                    showBitmap(result);
                }

                @Override
                public void onError(Throwable e) {

                }

                void showBitmap(Bitmap result) {
                    bgDrawable = new BitmapDrawable(getResources(), result);
                    if (!isAsset) {
                        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    invalidate();
                }
            });
    }

    /**
     * Disposing stops a running load's bitmap from reaching bgDrawable.
     */
    public void cancelBackgroundLoad() {
        loadDisposable.dispose();
    }

    /**
     * TYPE_NULL with IME_NULL asks the soft keyboard for plain key input with no text suggestions
     * or action button.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Create a InputConnection for the IME
        InputConnection ic = new CrossInputConnection(this, false);
        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_NULL;
        outAttrs.imeOptions = EditorInfo.IME_NULL;

        return ic;
    }

    /**
     * Returning true lets the input method attach to this view.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * The background is drawn in view coordinates, before any transform. The grid is scaled first
     * and translated second, so pan is in unscaled units and moves panX × scaleFactor on screen,
     * the same mapping cellAt inverts. A drawing exception switches to the color for this and all
     * later frames.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (level == null) return;

        canvas.save();

        if (bgDrawable != null && !imageFailed) {
            try {
                bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                bgDrawable.draw(canvas);
            } catch (Exception e) {
                Timber.w(e,  "failed to draw image bg");
                imageFailed = true;
                canvas.drawColor(canvasBackColor);
            }
        }
        else {
            canvas.drawColor(canvasBackColor);
        }

        canvas.scale(scaleFactor, scaleFactor);
        canvas.translate(panX, panY);

        grid.draw(canvas, offsetX, gridTop);

        canvas.restore();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * With a null event, code 999 triggers the listener's action, and any other code maps to a
     * letter at index keyCode - 101, so 101 is letter 0. For real events, a character from the
     * event is typed directly. Keys without a character act only on ACTION_UP: comma and left
     * select the previous item, Enter and right select the next one. It returns true only when a
     * letter was produced or a control key acted.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (game == null) {
            return false;
        }

        Character ch = null;
        boolean handled = false;

        if (event == null) {
            if (keyCode == 999) {
                if (listener != null) listener.onAction();
                return true;
            } else {
                ch = KeyboardLetters.letterAt(keyCode - 101);
            }
        } else {
            ch = KeyboardLetters.charFromKeyEvent(event);

            if (ch == null && event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SPACE:
                        ch = ' ';
                        break;
                    case KeyEvent.KEYCODE_0:
                        if (listener != null) listener.onAction();
                        return true;
                    case KeyEvent.KEYCODE_COMMA:
                        game.selectPrev();
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                        game.selectNext(true);
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        game.selectPrev();
                        invalidate();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        game.selectNext(true);
                        invalidate();
                        return true;
                }
            }
        }
        if (ch != null) {
            game.onKey(ch);
            invalidate();
            if (listener != null) listener.onLettersChanged();
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are also recomputed after each measure pass, besides onSizeChanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculateSizes();
    }

    /**
     * The selection can be applied only once bindLevel supplies a Game, so it is held until then.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState  == false) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        pendingState = savedState;
    }

    /**
     * With no game or no selection, only the parent state is saved, and restoring takes the
     * non-SavedState branch.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Game game = this.game;

        if (game != null) {
            Cell cell = game.getSelected();
            if (cell != null) {
                SavedState myState = new SavedState(superState);
                myState.saveSelection(cell);
                return myState;
            }
        }
        return superState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        calculateSizes();
        clampPan();
        invalidate();
    }

    /**
     * The scale detector sees every event before the switch. A move pans by the finger's delta
     * divided by scaleFactor, so the grid follows the finger on screen. An up counts as a tap when
     * under 210 ms from the down. Example: a tap ending at t = 1000 stores doubleTapTime; a second
     * tap ending at 1150 is within 210 ms and zooms in by 1.5×.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readOnly) {
            return true;
        }

        scaleDetector.onTouchEvent(event);
        boolean handled;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;

                activePointerId = event.getPointerId(0);
                Cell cell = cellAt(x, y);
                // A press off the grid or on a cell that cannot be clicked leaves no pressed cell.
                pressedCell = null;
                if (cell != null && cell.isClickable()) {
                    pressedCell = cell;
                }

                handled = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                if (settings.isOptionZoom()) {
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    panX += dx / scaleFactor;
                    panY += dy / scaleFactor;
                    clampPan();
                }

                lastTouchX = x;
                lastTouchY = y;
                invalidate();
                handled = true;
                break;
            }

            case MotionEvent.ACTION_UP: {
                handled = true;
                long upTime = System.currentTimeMillis();
                long delta = upTime - downTime;
                if (delta < 210) {
                    if (upTime - doubleTapTime < 210) {
                        zoomIn();
                    } else {
                        doubleTapTime = upTime;
                    }
                    activePointerId = -1;

                    float x = event.getX();
                    float y = event.getY();
                    // Clicks only when the release lands on the pressed cell, so a drag between
                    // cells does not select.
                    if (game != null && pressedCell != null && pressedCell.equals(cellAt(x, y))) {
                        game.onClick(pressedCell);
                        invalidate();
                    }
                    if (!settings.isCustomKeyboard() && level != null) {
                        // The system keyboard is shown only without a custom keyboard, with
                        // neither a level keyboard nor keys on the first word, and when the view
                        // is taller than 80% of the display height.
                        if (AppUtils.isNullOrEmpty(level.getKeyboard()) && AppUtils.isNullOrEmpty(level.getWords().get(0).keys)) {
                            int minDim = AppUtils.getDisplayMetrics(getContext()).heightPixels;
                            if (getHeight() > minDim * 0.8)
                                AppUtils.showKeyboard(this);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                handled = true;
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                handled = true;
                // Extract the index of the pointer that left the touch sensor
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }

            default: {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Stops the game timer; only a bound level and game have one.
     */
    public void pauseGame() {
        if (level != null && game != null) {
            game.stopTime();
        }
    }

    /**
     * Pushes the current settings into gridColors and reloads its colors, then refreshes the
     * background and renderer and restarts the timer. With zoom turned off, pan and scale reset to
     * their unzoomed values.
     */
    public void resumeGame() {
        gridColors.setCustomTheme(settings.isCustomTheme());
        gridColors.setAltColorsEnabled(settings.isBlackCells());
        gridColors.setRoundedCells(settings.isRoundedCellsDefault());
        gridColors.reloadColors(getContext());

        reloadPreferences();

        Game game = this.game;
        if (game != null) {
            game.startTime();
        }

        if (!settings.isOptionZoom()) {
            panX = 0;
            panY = 0;
            scaleFactor = 1f;
        }
        // Sizes follow the reset, as calculateSizes skips them while zoomed.
        calculateSizes();
        invalidate();
    }

    /**
     * Restarts the background load and resets the renderer's text color and cache. The background
     * color comes from the saved color, or else the theme's cellBackground attribute.
     */
    public void reloadPreferences() {
        loadBackground();
        CrosswordRenderer crossDrawer = this.crossDrawer;
        if (crossDrawer != null) {
            crossDrawer.resetTextColor();
            crossDrawer.clearCache();
            if (largeFontApplied != settings.isLargeFont()) {
                crossDrawer.fitTextSize();
                largeFontApplied = settings.isLargeFont();
            }
        }
        Integer saved = gridColors.getSavedBackgroundColor();
        if (saved == null) {
            canvasBackColor = AppUtils.resolveThemeAttrData(getContext(), com.belmelor.android.crossword.R.attr.cellBackground);
        } else {
            canvasBackColor = saved;
        }
    }

    /**
     * Turn off background image and display plain background color
     */
    @Deprecated
    public void setColorCanvasBack(int backColor) {
        // Disposing keeps a load in progress from replacing the color. The image comes back on the
        // next reloadPreferences, which loads it again from gridColors.
        loadDisposable.dispose();
        bgDrawable = null;
        this.canvasBackColor = backColor;
    }

    /**
     * The new renderer reaches the grid only through bindLevel, so this must run before bindLevel
     * to take effect; it also makes the view ignore touches.
     */
    @Deprecated
    public void setDrawOptions(GridColors colors) {
        this.gridColors = colors;
        crossDrawer = new CrosswordRenderer(gridColors);
        this.readOnly = true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onAction fires for key code 999 or a released 0 key; onLettersChanged fires after each
     * letter is passed to the game.
     */
    public interface Listener {
        void onAction();

        void onLettersChanged();
    }

    public void refreshCrossDrawer() {
        if (crossDrawer != null) {
            crossDrawer.clearCache();
        }
    }

    /**
     * The Grid is built with the current renderer, and sizes are computed before any pending
     * selection is applied.
     */
    public void bindLevel(final Level level, Game game) {
        this.game = game;
        this.level = level;
        this.grid = new Grid(level, crossDrawer);
        calculateSizes();

        SavedState pending = pendingState;
        if (pending != null) {
            // A failed restore is only logged. An across word is passed to restoreSelectedWord as
            // true.
            try {
                game.restoreSelectedWord(pending.wordId, pending.cellIndex, (pending.wordType == Word.HOR));
            } catch (Exception e) {
                Timber.w(e);
            }
            // The saved selection belongs to the level it was saved with, not to later ones.
            pendingState = null;
        }
        invalidate();
    }

    /**
     * The two step factors are near inverses, so zooming in once and out once returns to about the
     * same factor; 1.0 → 1.2 → 1.0 after the snap.
     */
    public void zoomInStep() {
        scaleBy(1.2);
    }

    public void zoomOutStep() {
        scaleBy(0.8333);
    }

}
