/*
 * Drives one crossword play screen: it binds views and injected services, loads a Level into the
 * grid and the two clue lists, and reacts to grid callbacks for selections, solved words and a
 * solved level. Points change through useHint and useReveal as penalties and through onLevelSolved
 * as the level reward. computeScore stores the total that the completion dialog shows.
 * currentLevel, idleSelections, solvedWords and hintTooltip carry state between callbacks. create
 * picks the subclass from the layout, and loadLevel must run before the list adapters exist.
 */
package com.belmelor.android.crossword.play;

import android.content.DialogInterface;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appspot.orium_blog.crossword.eng.R;
import com.c.f;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.adapters.WordListAdapter;
import com.belmelor.android.crossword.utils.Feedback;
import com.belmelor.android.crossword.utils.CategoryStore;
import com.belmelor.android.crossword.utils.GameSettings;
import com.belmelor.android.crossword.utils.KeyActionListener;
import com.belmelor.android.crossword.utils.LocaleUtils;
import com.belmelor.android.crossword.utils.ScoreStore;
import com.belmelor.android.crossword.utils.StringUtils;
import com.belmelor.android.crossword.utils.analytics.Analytics;
import com.belmelor.android.crossword.utils.hints.HintsManager;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.fragments.OptionsDialog;
import com.belmelor.android.crossword.fragments.WordInfoDialog;
import com.belmelor.android.crossword.view.CustomKeyboardView;
import com.belmelor.android.crossword.view.GridWordView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public abstract class GameController implements GridWordView.GridWordListener {

    @Inject
    HintsManager scoring;
    @Inject
    ScoreStore scoreStore;
    @Inject
    GameSettings progress;
    @Inject
    Analytics analytics;
    @Inject
    Feedback feedback;

    @BindView(R.id.btnHint) View btnHints;
    @BindView(R.id.pbLoading) ProgressBar mLoading;
    @BindView(R.id.keyboardview) CustomKeyboardView mKeyboardView;
    @BindView(R.id.wordInfo) TextView mWordInfoView;
    @BindView(R.id.list_left) RecyclerView mListLeft;
    @BindView(R.id.list_right) RecyclerView mListRight;

    protected WordListAdapter leftAdapter;
    protected WordListAdapter rightAdapter;

    /**
     * Reference to help tooltip
     */
    private f hintTooltip;

    PlayActivity activity;
    GridWordView gridView;
    private String levelFile;
    private Level currentLevel;

    //track level progress
    private long idleSelections = 0;
    /**
     * Counts onWordSolved calls since construction, and saveUnsolvedLevel saves only when it is
     * above zero. idleSelections counts selections since the last solved word or the last hint
     * pulse.
     */
    private long solvedWords = 0;
    private final String locale;

    public GameController(PlayActivity activity, GridWordView gridView, String levelFile) {
        this.activity = activity;
        this.gridView = gridView;
        this.levelFile = levelFile;

        ButterKnife.bind(this, activity);
        ((App) activity.getApplicationContext())
           .getAppComponent().inject(this);

        // Binding and injection must both finish first, because initInput reads the injected
        // settings and the bound keyboard view, and scoring is an injected field.
        initInput();

        scoring.init();

        locale = LocaleUtils.getLocale();
    }

    private void initInput() {
        // When the custom keyboard is off, its view is hidden and toggleKeyboard later uses the
        // system soft input instead.
        if (progress.useCustomKeyboard()) {
            setupKeyboardView();
        } else {
            mKeyboardView.setVisibility(View.GONE);
        }
        gridView.setListener(this);
    }

    @OnClick
    void showWordDialog() {
        // Does nothing when no word is selected. An earlier dialog found under the same tag is
        // dismissed so only one stays open. Any exception while creating or showing the new dialog
        // is swallowed.
        Word word = gridView.getCurrentWord();
        if (word != null) {
            FragmentManager fm = activity.bi();

            //hide last dialog
            WordInfoDialog dialog = (WordInfoDialog) fm.findFragmentByTag("WordInfoFragment");
            if (dialog != null)
                dialog.dismissAllowingStateLoss();

            try {
                dialog = WordInfoDialog.newInstance(word.getClue());
                dialog.show(fm, "WordInfoFragment");
            } catch (Exception ignored) {
            }
        }
    }

    public void loadLevel(final Level level) {
        currentLevel = level;
        gridView.setLevel(level);
        mLoading.setVisibility(View.GONE);

        populateLists(level);

        // A level that is already solved goes straight to the replay form of the completion
        // dialog, which shows the stored oldScore and computes nothing new.
        if (level.isSolved) {
            showCompletionDialog(level, false, scoring.getLevelScore());

            // hide keyboard
            mKeyboardView.setVisibility(View.GONE);
        }
    }

    void populateLists(Level level) {
        final List<Word> listLeft = new ArrayList<>(level.wordsCross);
        final List<Word> listRight = new ArrayList<>(level.wordsDown);

        // The level lists are copied, so adding title rows leaves the level untouched. The first
        // unsolved word is found before the titles are inserted, so a title row is never selected.
        // Each title sits at position 0, so every real word's adapter position is one higher than
        // in the level list.
        Word selectWord = findUnsolvedWord(listLeft, listRight);

        listLeft.add(0, new Word(0, 0, 0, null,
                activity.getString(R.string.title_cross)));
        leftAdapter = new WordListAdapter(activity, listLeft);
        bindList(mListLeft, leftAdapter);

        listRight.add(0, new Word(0, 0, 1, null,
                activity.getString(R.string.title_down)));
        rightAdapter = new WordListAdapter(activity, listRight);
        bindList(mListRight, rightAdapter);

        if (selectWord != null) {
            gridView.selectWord(selectWord);
        }
    }

    private Word findUnsolvedWord(List<Word> listLeft, List<Word> listRight) {
        // Across words are searched before down words. The result is null only when both lists are
        // fully solved or empty, and then populateLists selects nothing.
        for (Word w : listLeft) {
            if (!w.isSolved())
                return w;
        }
        for (Word w : listRight) {
            if (!w.isSolved())
                return w;
        }
        return null;
    }

    private void bindList(RecyclerView listView, WordListAdapter adapter) {
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
        listView.hasFixedSize();
    }

    private void setupKeyboardView() {
        Keyboard k = new Keyboard(activity, R.xml.keyboard);
        mKeyboardView.setKeyboard(k);
        mKeyboardView.setOnKeyboardActionListener(new KeyActionListener() {

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // translate keys to keyboard events
                long downTime = System.currentTimeMillis();
                // Only a key-down event is built. The key's primaryCode is used directly as the
                // Android key code, and the event is sent to the grid as if typed on a hardware
                // keyboard.
                KeyEvent event = new KeyEvent(downTime, downTime,
                    KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

                gridView.dispatchKeyEvent(event);
            }

        });
    }

    public boolean saveUnsolvedLevel() {
        // Saves the level as the category's last unsolved one only if it is loaded, not yet
        // solved, and at least one word was solved in this session. The base method always returns
        // false, while LandGameController's override returns true when it handled the call itself.
        if (currentLevel != null && !currentLevel.isSolved) {
            if (solvedWords > 0) {
                progress.setLastUnsolvedLevel(currentLevel.getCategory(), currentLevel.file);
            }
        }
        return false;
    }

    @Override
    public void onWordSolved(Word word, boolean completed, boolean usedHints) {

        // The word is refreshed in both lists. Word feedback plays only when completed is true and
        // feedback is enabled.
        rightAdapter.updateWord(word);
        leftAdapter.updateWord(word);

        if (usedHints == false) progress.addScore(0);

        if (completed && feedback.getEnabled()) {
            feedback.wordSolved();
        }

        // Resetting idleSelections restarts the count toward the next hint-button pulse.
        idleSelections = 0;
        solvedWords++;
    }

    public void toggleKeyboard() {
        if (progress.useCustomKeyboard()) { // show custom keyboard
            if (mKeyboardView.getVisibility() == View.VISIBLE) {
                mKeyboardView.setVisibility(View.GONE);
            } else {
                mKeyboardView.setVisibility(View.VISIBLE);
            }
        } else { // system keyboard
            gridView.requestFocus();
            StringUtils.toggleSoftInput(gridView);
        }
    }

    @Override
    public void onWordSelected(Word w) {
        mWordInfoView.setText(w.getClue());

        // The clue text is set first. The return then covers selections that arrive before
        // populateLists has created the adapters.
        if (leftAdapter == null) return;

        // indexOf relies on Word equality, and the left list is searched first. The position found
        // already counts the title row, so it goes to scrollToPosition unchanged.
        int position = leftAdapter.getItems().indexOf(w);
        if (position != -1) {
            mListLeft.scrollToPosition(position);
        } else {
            position = rightAdapter.getItems().indexOf(w);
            if (position != -1) {
                mListRight.scrollToPosition(position);
            }
        }

        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();

        // check for hint animation
        if (++idleSelections > 20 && progress.getHintsUsed() < 3) {
            // This runs on the 21st selection without a solved word, and only while fewer than 3
            // hints were used. The pulse fades alpha from 1.0 to 0.5 over 900 ms and reverses,
            // playing 11 times, about 9.9 seconds in all. The tooltip appears at most once ever,
            // and the counter restarts so the next pulse needs another 21 selections.
            btnHints.clearAnimation();
            Animation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(900);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(10);
            btnHints.startAnimation(anim);

            if (! progress.isHintTooltipShown() && hintTooltip == null) showHintTooltip();
            idleSelections = 0;
        }
    }

    private void showHintTooltip() {
        hintTooltip = new f.a_2(btnHints)
                .lK(R.string.tooltip_hints_text)
                .lI(android.support.v4.a.b_2.c(activity, R.color.colorPrimary))
                .lL(Color.WHITE)
                .lJ(R.dimen.tooltip_padding)
                .a(this::dismissHintTooltip)
                .aAc();

        // center tooltip text
        try {
            // The popup is read by reflection from the private field mPopupWindow, so each direct
            // TextView child of its content can be centered. If the field is missing or
            // inaccessible, the stack trace is printed and the text keeps its default alignment.
            Field field = hintTooltip.getClass().getDeclaredField("mPopupWindow");
            field.setAccessible(true);
            PopupWindow mPopupWindow = (PopupWindow) field.get(hintTooltip);
            View layout = mPopupWindow.getContentView();
            if (layout instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) layout;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View ch = vg.getChildAt(i);
                    if (ch instanceof TextView) {
                        ((TextView) ch).setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void dismissHintTooltip(f tooltip) {
        // The shown flag is set even when hintTooltip is already null, so it is recorded whichever
        // path dismissed the tooltip.
        progress.setHintTooltipShown();
        if (hintTooltip != null) {
            hintTooltip.dismiss();
            hintTooltip = null;
        }
    }

    @Override
    public void onGridUpdated() {
        feedback.gridUpdated();
    }

    public static GameController create(PlayActivity activity, GridWordView gridView, String levelFile) {
        // Whether drawer_layout is present in the inflated layout decides the subclass.
        if (activity.findViewById(R.id.drawer_layout) != null) { // landscape mode
            return new LandGameController(activity, gridView, levelFile);
        } else {
            return new TabletGameConroller(activity, gridView, levelFile);
        }
    }

    @OnClick
    public void zoomOut() {
        gridView.zoomOut();
    }

    @OnClick
    public void zoomIn() {
        gridView.zoomIn();
    }

    void openHelp() {
        activity.showHelp();
        analytics.onBtnHelp();
    }

    @OnClick
    public void onHint() {
        // HintsFragment is added only when the grid allows hints. The tooltip, however, is closed
        // and marked shown on any press.
        if (gridView.canShowHints()) {
            FragmentManager fm = activity.bi();
            HintsFragment fragment = new HintsFragment();
            fm.bq()
                    .a(fragment, null)
                    .commitAllowingStateLoss();
        }

        if (hintTooltip != null && hintTooltip.isShowing()) {
            hintTooltip.dismiss();
            hintTooltip = null;
            progress.setHintTooltipShown();
        }
    }

    boolean useHint() {
        // The current word is captured before gridView.onHint runs and is the one logged. A
        // successful hint costs 1 point and raises hintsUsed, which also limits the idle pulse in
        // onWordSelected.
        final Word w = gridView.getCurrentWord();
        if (gridView.onHint()) {
            progress.addScore(-1);
            progress.incrementHintsUsed();
            feedback.hintUsed();
            analytics.logHint(1, w, currentLevel);
            return true;
        }
        return false;
    }

    void useReveal() {
        // Revealing a whole word costs 3 points and is logged with cost 3. Unlike useHint, it
        // plays no feedback and returns nothing.
        final Word w = gridView.getCurrentWord();
        if (gridView.revealWord()) {
            progress.addScore(-3);
            progress.incrementHintsUsed();
            analytics.logHint(3, w, currentLevel);
        }
    }

    @Override
    public void onLevelSolved(Level level) {
        activity.onLevelSolved();
        // Points are granted only on a first solve, where oldScore is at most 0. The score is
        // multiplied by the category multiplier and rounded up, so 41 with 1.5 gives ceil(61.5) =
        // 62, and an unknown category leaves it unscaled. A repeat solve sets score to 0, which
        // also selects the short dialog message.
        int score = scoring.getLevelScore();

        // give scores only if puzzle solved first time
        if (level.oldScore <= 0) {
            DbCategory category = CategoryStore.getById(level.getCategory());
            if (category != null) { // add category bonus
                score = (int) Math.ceil(score * category.multiplier);
            }

            progress.addScore(score);
        } else {
            score = 0;
        }

        // Solve time and solve count are recorded on every solve, first or repeat.
        progress.setLastSolvedTime(System.currentTimeMillis());
        progress.incrementSolvedCount();

        // hide keyboard
        if (progress.useCustomKeyboard()) {
            mKeyboardView.setVisibility(View.GONE);
        } else {
            StringUtils.hideSoftInput(activity);
        }
        showCompletionDialog(level, true, score);
        feedback.levelSolved();
    }

    @Override
    public void onOpenOptions() {
        activity.openOptions();
    }

    private void showCompletionDialog(final Level level, final boolean firstTime, final int score) {

        int wordsCount = level.words.size();
        int hintsUsed = level.getHintUsed();
        long totalScore;

        if (firstTime) {
            analytics.logLevelSolved(level, levelFile);
            totalScore = computeScore(level);
        } else {
            totalScore = level.oldScore;
        }

        // The long message, which includes the earned score, is used only when score is above 1,
        // so 0 or 1 gets the short format.
        String msg = score > 1
                ? String.format(activity.getString(R.string.game_level_complete_msg),
                formatTime(level), wordsCount, hintsUsed, score, totalScore)
                : String.format(activity.getString(R.string.game_level_complete_msg_short),
                formatTime(level), wordsCount, hintsUsed, totalScore);
        // The lambda passed to a routes to onCompletionChoice with firstTime, which chooses
        // between finishSolvedLevel and finishReplayedLevel.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .n(msg)
                .aZ(R.string.game_level_complete_title)
                .a(dialog -> onCompletionChoice(firstTime, dialog));

        // A first solve offers back-to-list and, when nextLevel exists, next-level. A replay
        // offers only level removal.
        if (firstTime) {
            // back to level list
            builder.c(R.string.btn_back_to_list, (d, which) ->
                    onBackToListClicked(d, which));

            // next level button
            if (level.nextLevel != null) {
                builder.a(R.string.btn_next_level, (d, which) ->
                        onNextLevelClicked(level, d, which));
            }

        } else {
            builder.a(R.string.dialog_level_remove, (d, which) ->
                    onRemoveClicked(d, which));
        }

        AlertDialog dialog = builder.dY();
        StringUtils.styleDialog(dialog, activity.getResources());

        gridView.postDelayed(dialog::show, 500);
    }

    private void onCompletionChoice(boolean isCompleted, DialogInterface d) {
        if (isCompleted) {
            activity.finishSolvedLevel();
        } else {
            activity.finishReplayedLevel();
        }
    }

    private void onBackToListClicked(DialogInterface d, int which) {
        activity.backToList();
        d.dismiss();
    }

    private void onNextLevelClicked(Level level, DialogInterface d, int which) {
        activity.openLevel(level.nextLevel);
        d.dismiss();
    }

    private void onRemoveClicked(DialogInterface d, int which) {
        activity.resetLevel((OptionsDialog) null);
    }

    /**
     * Computes and saves the score for a level
     */
    private long computeScore(Level level) {
        // Starts at 100 per word, subtracts 1 per second and 100 per hint, then clamps between 10
        // and 100 per word. With 10 words, 200 seconds and 2 hints: 1000 - 200 - 200 = 600, kept
        // as is. With 1000 seconds and 5 hints, the raw -500 rises to the floor of 100.
        int size = level.wordsCross.size() + level.wordsDown.size();
        // upper bound
        long score = size * 100;
        // time penalty
        score -= level.seconds;
        // hints penalty
        score -= level.getHintUsed() * 100;
        // min score
        score = Math.max(size * 10, Math.min(score, size * 100));

        d.a.a_2.g("score: %s, file %s", score, level.file);

        // save
        scoreStore.saveScore(activity, level, score);

        return score;
    }

    /**
     * Format time elapsed for level as m:ss
     */
    private String formatTime(Level level) {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale. 125 seconds gives 2:05,
        // and minutes never roll into hours, so 3725 seconds gives 62:05.
        return String.format(Locale.ENGLISH, "%d:%02d", level.seconds / 60, level.seconds % 60);
    }

    public void release() {
        feedback.release();
    }

    void resetBoard() {
        // Both board changes notify feedback afterwards, the same call onGridUpdated makes for
        // changes the grid reports itself.
        gridView.reset();
        feedback.gridUpdated();
    }

    void restoreBoard() {
        gridView.restore();
        feedback.gridUpdated();
    }

    public void submitScore(Level level) {
        // Submits the stored oldScore under the level's full name; no score is computed here.
        scoreStore.submitScore(level.getFullName(), level.oldScore);
    }

    public void onStop() {
        // Unlike onHint and dismissHintTooltip, this closes the tooltip without setting the shown
        // flag, so a later idle pulse can show it again.
        if (hintTooltip != null && hintTooltip.isShowing()) {
            hintTooltip.dismiss();
            hintTooltip = null;
        }
    }
}
