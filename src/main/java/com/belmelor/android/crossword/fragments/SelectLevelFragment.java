/*
 * Shows the levels of one category as a grid and lets the player open or unlock them. onCreate
 * injects dependencies, reads the category, and builds the adapter around the shared levels list.
 * onResume and setCategory call refreshLevels, which loads level infos on an io thread. It
 * combines them with the score stream and the hide-solved setting, so showLevels reruns on the
 * main thread whenever either changes. A click starts PlayActivity, or shows an unlock dialog that
 * spends hints. On a first play, a tour popup pins the grid to position 1.
 */
package com.belmelor.android.crossword.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHub;
import app.billing.RemoteConfigManager;
import app.dialog.BaseFragment;
import app.dialog.LevelDialogs;
import app.tour.GuideTour2;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.R;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.LevelInfo;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.generator.GeneratorActivity;
import com.belmelor.android.crossword.play.PlayActivity;

import app.zenvadex.AppDatabase;
import app.zenvadex.AppUtils;
import app.zenvadex.LevelRepository;
import app.zenvadex.LevelStorage;
import app.zenvadex.LoadLevelData;
import app.zenvadex.PrefsGameSettings;
import app.zenvadex.SyncPreferences;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

import levelselect.adapter.LevelAdapter;

import logging.Logger;

import android.util.Pair;

public class SelectLevelFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the restored state until the first non-empty load. showLevels then uses it to restore
     * the scroll position instead of auto-scrolling.
     */
    private Bundle savedState;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LevelAdapter adapter;
    private String categoryType;
    private ProgressBar progressBar;
    private View emptyView;
    /**
     * Lock flag of the current category. It is passed to the level loader and saved together with
     * the category.
     */
    private boolean haveLock;
    /**
     * Layout manager state captured in onPause and written into the saved-instance bundle.
     */
    private Parcelable layoutState;
    /**
     * The same list object is handed to LevelAdapter in onCreate. showLevels clears and refills it
     * in place, so reassigning this field would leave the adapter on the old list.
     */
    private List levels = new ArrayList();
    private AlertDialog dialog;
    private AlertDialog secondaryDialog;
    private GuideTour2 tutorialPopup;
    /**
     * Default column count. onCreate replaces it from resources, by orientation, before the grid,
     * the span lookup and the spacing decoration read it.
     */
    int spanCount = 3;
    @Inject
    CrossDatabase database;
    @Inject
    PrefsGameSettings progress;
    @Inject
    SyncPreferences generatorUnlock;
    @Inject
    AnalyticsHub analytics;
    @Inject
    RemoteConfigManager preferences;
    /**
     * Both subscriptions start disposed, so dispose() can be called before anything has been
     * subscribed.
     */
    private Disposable loadSubscription = Disposables.disposed();
    private Disposable unlockSubscription = Disposables.disposed();
    private boolean tutorialShowing = false;
    /**
     * Solved-levels code rebuilt on each load and sent with the unlock analytics event.
     */
    private String levelCode = "";

    public SelectLevelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_levels, container, false);
        recyclerView = view.findViewById(android.R.id.list);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_view);
        if (PrefsGameSettings.getThemeStatic() == 1) {
            view.setBackgroundColor(Color.DKGRAY);
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Vertical scrolling is off while the tour is showing.
        layoutManager = new GridLayoutManager(getActivity(), spanCount) {
            @Override
            public boolean canScrollVertically() {
                return !tutorialShowing;
            }
        };
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter's view type, so the adapter must already exist; onCreate
                // creates it. Types 3 and 4 take all spanCount columns, and every other type takes
                // one.
                int type = adapter.getItemViewType(position);
                // these item types span the whole row
                if (type == 3 || type == 4) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // Adds display-scaled spacing under the last row, using the column count that is fixed at
        // this point.
        recyclerView.addItemDecoration(new SpacingDecoration(AppUtils.scaleToDisplay(60), spanCount));

        adapter.setUsePadding(preferences.isShowProgressCategory());
        // A locked category shows a footer until the generator has been enabled.
        if (AppDatabase.isLocked(categoryType) && !generatorUnlock.isGeneratorEnabled()) {
            adapter.setHasFooter(true);
        }

        // The listener fires after each layout pass and is removed only when showTutorial finds
        // the item at position 1. It keeps retrying until that item is laid out.
        if (progress.isFirstPlay() && preferences.isNewTutor()) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (showTutorial()) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The load stream's callbacks touch the views that are nulled below, so it is stopped
        // first.
        loadSubscription.dispose();
        // The tour popup belongs to this view; a new view shows it again while the tour is due.
        tutorialShowing = false;
        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
            tutorialPopup = null;
        }
        super.onDestroyView();
        // The view references are dropped here. refreshLevels, onPause, onClick and scrollToItem
        // check for null.
        recyclerView = null;
        progressBar = null;
        emptyView = null;
        layoutManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending loads and unlocks are cancelled while paused, and onResume starts a fresh load.
        loadSubscription.dispose();
        unlockSubscription.dispose();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }
        if (recyclerView != null) {
            // Captured for onSaveInstanceState, which stores it under the same key that
            // restoreLayoutState reads.
            layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLevels();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (layoutState != null) {
            outState.putParcelable("EXTRAS_LAYOUT_MANAGER_STATE", layoutState);
        }
        outState.putBoolean("key_have_lock", haveLock);
        outState.putString("key_type", categoryType);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    public void openGenerator() {
        // If the generator is not unlocked, only a message dialog appears. Its OK button dismisses
        // it and clears the field.
        if (generatorUnlock.isGeneratorEnabled()) {
            startActivity(new Intent(getActivity(), GeneratorActivity.class));
        } else {
            dialog = new AlertDialog.Builder(getContext())
                    .setMessage(R.string.genarate_levels_message)
                    .setPositiveButton(
                            android.R.string.ok,
                            (dialog, which) -> onDialogDismissed(dialog, which)
                    )
                    .setCancelable(true)
                    .show();
        }
    }

    private void onDialogDismissed(DialogInterface dialog, int w) {
        dialog.dismiss();
        this.dialog = null;
    }

    public void refreshLevels() {
        // With no view, either before onCreateView or after onDestroyView, nothing is loaded. The
        // next onResume does the load.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        if (AppUtils.isNullOrEmpty(categoryType)) {
            return;
        }
        // The grid is hidden only when nothing is shown yet. A reload keeps the current items
        // visible until new data arrives.
        if (levels.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
        }

        // Only one load stream may feed the list, so the previous one is cancelled first.
        loadSubscription.dispose();
        // Loading runs on an io thread and results arrive on the main thread. Because the source
        // combines streams, onNext fires again whenever the scores or the hide-solved setting
        // change, not just once.
        loadSubscription = (Disposable) loadLevels(categoryType, haveLock, progress.getLevelForward())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object t) {
                        handleLevels((LoadLevelData) t);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The local levels list shadows the field, and showLevels copies it into the
                    // shared field list.
                    private void handleLevels(LoadLevelData data) {
                        int firstUnsolved = data.getFirstUnSolvedLvl();
                        List<LevelInfo> levels = data.getData();
                        levelCode = LevelRepository.INSTANCE.formatSolvedLevels(categoryType, levels);
                        showLevels(levels, firstUnsolved, data.isAllSolved());
                        if (levels.size() == 0) {
                            Logger.warn("empty level data %s", categoryType);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null) {
            return;
        }
        final int position = recyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // While the tour is showing, only the highlighted item at position 1 responds.
        if (tutorialShowing && position != 1) {
            return;
        }

        LevelInfo info = adapter.getLevel(position);
        // An activated item view marks a locked level.
        if (v.isActivated()) { //locked
            showUnlockDialog(info);
        } else {
            startActivity(PlayActivity.createIntent(getActivity(),
                    info.getCategory(),
                    info.getFile(), info.getSolvedInCloud()));
        }

        // Any accepted click ends the tour, which lets the grid scroll again.
        tutorialShowing = false;
        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
            tutorialPopup = null;
        }
    }

    public void setCategory(DbCategory category) {
        // Switching category empties the list and resets the adapter's grid cache and color before
        // reloading, so items of the old category are not shown.
        categoryType = category.id;
        haveLock = category.haveLock;
        levels.clear();
        if (adapter != null) {
            adapter.clearGridCache();
            adapter.setCardColor(AppDatabase.getColorForCategory(categoryType));
            adapter.notifyDataSetChanged();
        }
        refreshLevels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App app = (App) getContext().getApplicationContext();
        // Injection fills the @Inject fields before they are read below. Values set earlier
        // through FragmentFieldInjector are overwritten here.
        app.getAppComponent().inject(this);

        // Saved state wins over the arguments, so a recreated fragment keeps a category that
        // setCategory chose later.
        if (savedInstanceState != null) {
            categoryType = savedInstanceState.getString("key_type");
            haveLock = savedInstanceState.getBoolean("key_have_lock");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                categoryType = args.getString("key_type");
                haveLock = args.getBoolean("key_have_lock");
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = getResources().getInteger(R.integer.level_colums_landscape);
        } else {
            spanCount = getResources().getInteger(R.integer.level_colums);
        }

        // The adapter is created before onCreateView, which reads it, and it shares the levels
        // list.
        adapter = new LevelAdapter(levels, this, progress);
        adapter.setCardColor(AppDatabase.getColorForCategory(categoryType));
    }

    private void showUnlockDialog(final LevelInfo info) {
        // The price comes from preferences.getUnlockPrice. The dialog uses the category color when
        // one exists, otherwise the theme accent.
        final int cost = preferences.getUnlockPrice();
        final String message = getString(R.string.level_unlock_message, String.valueOf(cost));

        try {
            final int theme = AppUtils.resolveThemeAttrData(requireContext(), R.attr.colorAccent);
            Integer themeOvr = AppDatabase.getColorForCategory(categoryType);
            final int color = themeOvr != null ? themeOvr : theme;

            dialog = LevelDialogs.INSTANCE.showUnlockDialog(requireActivity(), message, color,
                    () -> unlockLevelAction(info, cost));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private Observable loadLevels(final String category, final boolean showLock, Pair<String, Integer> lastSolved) {
        // fromCallable defers the read until subscription, which refreshLevels puts on an io
        // thread. The sorted list then seeds the combined stream.
        return Single.fromCallable(() ->
                loadLevelList(category, lastSolved))
                .flatMapObservable(unloadedLevels -> createLevelsObservable(category, showLock, unloadedLevels));
    }

    /**
     * Adapts tryUnlockLevel to the dialog's callback, which returns Unit.
     */
    private Unit unlockLevelAction(LevelInfo info, int cost) {
        tryUnlockLevel(info, cost);
        return null;
    }

    /**
     * Reads all level infos of the category, marks the last solved level with a prize, and sorts
     * the list.
     */
    private static List loadLevelList(final String category, Pair<String, Integer> lastSolved) {
        Logger.debug("start loading levels %s", category);
        long start = System.currentTimeMillis();
        Map map = LevelStorage.loadLevelInfos(category);
        List levels = new ArrayList<>(map.values());

        // the reference has the form "<category>_<level name>"; that level gets the prize mark
        String lastSolvedNameStr = lastSolved != null ? lastSolved.first : null;
        // Example: a reference animals_12 in category animals marks the solved level named 12. A
        // name with another underscore splits into more than two parts and marks nothing. Only the
        // first match gets the prize.
        if (lastSolvedNameStr != null) {
            String[] arr = lastSolvedNameStr.split("_");
            if (arr.length == 2 && category.equals(arr[0]) && arr[1] != null) {
                String lastSolvedName = arr[1];
                for (int i = 0; i < levels.size(); i++) {
                    LevelInfo info = (LevelInfo) levels.get(i);
                    if (info.isSolved() && lastSolvedName.equals(info.getName())) {
                        info.setHasPrize(true);
                        break;
                    }
                }
            }
        }
        // Sorting happens after marking, so the prize stays with its level wherever that level
        // lands.
        Collections.sort(levels, new AppDatabase.LevelComparator(category));

        Logger.debug("end loading levels %s", System.currentTimeMillis() - start);
        return levels;
    }

    private static LoadLevelData buildLevelItems(final String category,
                                          boolean hasLock,
                                          List unloadedLevels,
                                          List scores,
                                          Boolean hideSolved) {
        // Scores are merged into the level list first. markUnlockedLevels then takes the result
        // with the hide-solved and lock flags and builds the LoadLevelData.
        List result = LevelDialogs.INSTANCE
                .mergeLevels(category, unloadedLevels, scores);

        return LevelRepository.INSTANCE.markUnlockedLevels(result, hideSolved, hasLock);
    }

    private ObservableSource createLevelsObservable(String category, boolean hasLock, List<LevelInfo> levelInfos) {
        Observable just = Observable.just(levelInfos);
        // distinctUntilChanged skips a score emission equal to the previous one, so identical
        // rebuilds are avoided.
        Observable scores = database.observeScores().distinctUntilChanged().toObservable();
        Observable hideSolved = progress.observeHideSolved();
        // combineLatest waits for one value from each source, then rebuilds on every later value
        // from scores or hide-solved. The level list itself is fixed for the life of the
        // subscription.
        return Observable.combineLatest(just, scores, hideSolved, (unloadedList, s, hide) ->
                buildLevelItems(category, hasLock, (List) unloadedList, (List) s, (Boolean) hide));
    }

    private void tryUnlockLevel(final LevelInfo levelInfo, final int cost) {
        // Example: a cost of 10 with 12 hints unlocks the level and leaves 2. With 9 hints only a
        // toast appears and nothing is spent.
        if (progress.getHintsCount() >= cost) {
            unlockSubscription.dispose();
            // The record is written on an io thread, and the level opens on the main thread only
            // after it completes. A pause before completion cancels the pending open.
            unlockSubscription = Completable
                    .fromAction(() -> unlockLevelRecord(levelInfo, cost))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        openLevel(levelInfo);
                    });
        } else {
            App.showToast(getActivity(), getString(R.string.no_tokens_msg));
        }
    }

    private void unlockLevelRecord(final LevelInfo levelInfo, int cost) {
        // Runs on the io thread. The level is stored as unlocked under its category-qualified
        // name, and then the cost is subtracted from the hints.
        String levelName = Level.Companion.getFullName(categoryType, levelInfo.getFile());
        database.makeUnlocked(levelName);
        progress.addHints(-cost);

        analytics.reportLevelUnlock(levelName, levelCode);
        // Reaching exactly zero hints sends the no-hints event.
        if (progress.getHintsCount() == 0) {
            analytics.onNoHintsLeft(null);
        }
    }

    private void openLevel(LevelInfo info) {
        // The unlock may finish after the fragment is detached, and in that case nothing is
        // started.
        if (isAdded()) {
            startActivity(PlayActivity.createIntent(getActivity(),
                    info.getCategory(),
                    info.getFile(), info.getSolvedInCloud()));
        }
    }

    /**
     * Refills the shared list in place, updates the footers and scroll only while a view exists,
     * and turns on the generator when every level is solved.
     */
    private void showLevels(final List result, int firstUnsolvedIndex, boolean allSolved) {
        levels.clear();
        levels.addAll(result);

        // progressBar is null when the view is gone, and then only the list is updated.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            adapter.setHasExtraFooter(!result.isEmpty() && allSolved);
            adapter.notifyDataSetChanged();

            adapter.setHasFooter(generatorUnlock.isGeneratorEnabled() && allSolved);

            if (AppUtils.isNotEmptyCollection(result)) {
                // A restored scroll position takes priority over auto-scrolling and is used once.
                if (savedState != null) {
                    restoreLayoutState(savedState);
                    savedState = null;
                } else if (firstUnsolvedIndex >= 0) {
                    // Posted so the scroll runs after the grid has laid out the new items.
                    recyclerView.post(() -> scrollToItem(firstUnsolvedIndex));
                }

                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // Runs even without a view. The isGeneratorEnabled check keeps the event from being
        // reported while the generator is already on.
        if (allSolved && !generatorUnlock.isGeneratorEnabled()) {
            generatorUnlock.enableGenerator();
            adapter.setHasFooter(true);

            analytics.onEvent("generator_unlocked");
        }
    }

    private void scrollToItem(int foundIndex) {
        if (recyclerView == null) {
            return;
        }
        // Scrolls only while the grid is still at the top, so a position the user scrolled to is
        // kept. Example: a first unsolved index of 4 scrolls to adapter position 5.
        if (recyclerView.computeVerticalScrollOffset() == 0) {
            recyclerView.smoothScrollToPosition(foundIndex + 1);
        }
    }

    private void restoreLayoutState(Bundle savedState) {
        Parcelable layoutState = null;
        if (savedState != null) {
            layoutState = savedState.getParcelable("EXTRAS_LAYOUT_MANAGER_STATE");
        }

        // Without a layout manager, which means the view is gone, the state is dropped.
        if (layoutState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(layoutState);
        }
    }

    private boolean showTutorial() {
        FragmentActivity activity = getActivity();
        // Position 1 is the item the tour points at. Returning false means it is not laid out yet,
        // and the layout listener tries again.
        RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(1);
        if (!preferences.isNewTutor() || view == null || activity == null || view.itemView == null) {
            return false;
        }
        tutorialPopup = new GuideTour2(activity, progress, analytics);
        tutorialPopup.showTour(view.itemView);
        tutorialShowing = true;

        return true;
    }

    /** Adds bottom spacing to the items of the last grid row. */
    @SuppressWarnings("ConstantConditions")
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing;
        private int spanCount;

        public SpacingDecoration(int bottomSpacing, int spanCount) {
            this.bottomSpacing = bottomSpacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: 10 adapter items and 3 columns give itemCount 9, three rows and a start of
            // 6. Positions 7, 8 and 9 get the bottom spacing, and the others get 0. Full-width
            // items count as single cells here.
            final int itemCount = parent.getAdapter().getItemCount() - 1;

            int lastRowCount = (int) Math.ceil((double) itemCount / spanCount);
            int lastRowItemStart = (lastRowCount - 1) * spanCount;
            if (parent.getChildAdapterPosition(view) > lastRowItemStart) {
                outRect.bottom = bottomSpacing;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
