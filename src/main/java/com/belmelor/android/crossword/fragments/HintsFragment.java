/*
 * Shows the hints dialog with the player's hint count, hint actions and a 60-second block on the
 * video button after the last ad. The host activity handles every choice through HintsListener,
 * which is captured in onAttach. onCreateView binds the views and fills the button labels.
 * onResume reads the hint count and starts the countdown, and onPause stops it, so the countdown
 * is rebuilt from the stored ad time each time the dialog resumes.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appspot.orium_blog.crossword.eng.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.utils.AdTimer;
import com.belmelor.android.crossword.utils.GameSettings;
import com.belmelor.android.crossword.utils.hints.HintsManager;
import com.belmelor.android.crossword.store.StoreActivity;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class HintsFragment extends DialogFragment {

    HintsManager hintsManager;
    GameSettings gameSettings;
    AdTimer adTimer;
    @BindView(R.id.tv_hints_total)
    TextView tvHintsCount;
    @BindView(R.id.btn_hint_see_video)
    TextView btnHintSeeVideo;
    @BindView(R.id.btn_hint_open_letter)
    TextView btnHintOpenLetter;
    @BindView(R.id.btn_hint_open_word)
    TextView btnHintOpenWord;
    @BindView(R.id.pb_ad)
    ProgressBar pbAd;
    @BindView(R.id.tv_wait_time)
    TextView tvWaitTime;
    @BindView(R.id.pane_wait)
    View paneWait;

    private Unbinder unbinder;
    private HintsListener listener;
    private Animation shakeAnimation;
    /**
     * Starts as an already disposed handle so onPause can dispose it even when onResume found no
     * wait to count down.
     */
    private Disposable waitSubscription = Disposables.disposed();

    public HintsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getContext().getApplicationContext()).getAppComponent().inject(this);

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement HintsListener, the listener stays null, and the letter,
        // word, ask-friend and enabled video clicks would then dereference null.
        if (context instanceof HintsListener) {
            listener = (HintsListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the dialog_hints layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_hints, container, false);
        unbinder = ButterKnife.bind(this, v);

        Window window = getDialog().getWindow();
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        btnHintSeeVideo.setText(getString(R.string.dialog_hints_show_video,
                String.valueOf(hintsManager.getVideoReward() * 1)));

        btnHintOpenLetter.setText(buildLabel(1,
                R.string.dialog_hints_open_letter, Color.BLACK));
        btnHintOpenWord.setText(buildLabel(3,
                R.string.dialog_hints_open_word, Color.BLACK));

        return v;
    }

    /**
     * Formats intValue into string id and styles the start of the result: the colour span covers
     * value.length()+1 characters and the 1.3x size span covers value.length()+2. For intValue 3
     * the first 2 characters are coloured and the first 3 enlarged, so the styling lands on the
     * number only when the text begins with it, and setSpan throws if the text is shorter than
     * value.length()+2.
     */
    private SpannableString buildLabel(int intValue, int id, int color) {
        String value = String.valueOf(intValue);

        SpannableString res = new SpannableString(getString(id, value));
        res.setSpan(new ForegroundColorSpan(color), 0, value.length() + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        res.setSpan(new RelativeSizeSpan(1.3f), 0, value.length() + 2,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return res;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        int hints = gameSettings.getHintsCount();
        tvHintsCount.setText(getString(R.string.title_hints_count, hints));

        // video
        final long waited = (System.currentTimeMillis() - adTimer.getLastAdTime()) / 1000;
        // The wait window is 60 seconds. With waited 45, ms is 15: the bar shows 45, the label
        // shows 15, and the button is marked selected, which onVideoClick reads as unavailable.
        if (waited < 60L) {
            // ad wait not finished, disable
            long ms = 60L - waited;
            pbAd.setProgress((int) waited);
            tvWaitTime.setText(String.valueOf(ms));
            paneWait.setVisibility(View.VISIBLE);
            btnHintSeeVideo.setSelected(true);
            // interval emits 0, 1, 2 and so on, one per second, and take(ms) stops after ms ticks.
            // With ms 15, the last tick (i 14) shows 1 in the 15th second, then completion calls
            // resetWait. Ticks are observed on the main thread because they touch views, and
            // errors are only logged.
            waitSubscription = Observable.interval(1L, TimeUnit.SECONDS) // counter
                    .take(ms)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(i -> updateWaitProgress(waited, i),
                            Timber::e, () -> resetWait());


        } else {
            // ad wait finished or not yet started
            btnHintSeeVideo.setSelected(false);
            paneWait.setVisibility(View.GONE);
            tvWaitTime.setText("");
        }
    }

    /**
     * Called once per tick i. The bar shows total seconds waited and the label shows seconds left,
     * so the two always add up to 60.
     */
    private void updateWaitProgress(long waited, Long i) throws Exception {
        pbAd.setProgress((int) (waited + i));
        tvWaitTime.setText(String.valueOf(60L - waited - i));
    }

    /**
     * Runs when the countdown completes and restores the state that onResume uses when no wait is
     * pending.
     */
    private void resetWait() throws Exception {
        btnHintSeeVideo.setSelected(false);
        paneWait.setVisibility(View.GONE);
        tvWaitTime.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused so no tick touches views. onResume then starts a fresh
        // countdown from the ad time.
        waitSubscription.dispose();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // With the field null, animateHintsCount does nothing once the view is gone.
        tvHintsCount = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick
    void onVideoClick(View v) {
        // The selected flag doubles as the disabled flag: it is set while the ad wait runs, so
        // clicks during the wait only show a toast.
        boolean enabled = !v.isSelected();
        if (enabled) {
            listener.onSeeVideo(HintsFragment.this);
        } else {
            App.showToast(getString(R.string.toast_no_video_ad_available));
        }
    }

    @OnClick
    void onLetterClick(View v) {
        listener.onOpenLetter(HintsFragment.this);
    }

    @OnClick
    void onWordClick(View v) {
        listener.onOpenWord(HintsFragment.this);
    }

    @OnClick
    void onCancel(View v) {
        dismissAllowingStateLoss();
    }

    @OnClick
    void askFriend(View v) {
        listener.onAskFriend(this);
    }

    @OnClick
    void goToStore(View v) {
        startActivity(new Intent(getContext(), StoreActivity.class));
    }

    /**
     * The null check makes this harmless when no view exists.
     */
    public void animateHintsCount() {
        if (tvHintsCount != null) {
            tvHintsCount.startAnimation(shakeAnimation);
        }
    }

    /**
     * Implemented by the host activity; each method receives this fragment instance.
     */
    public interface HintsListener {
        void onSeeVideo(HintsFragment fragment);

        void onOpenLetter(HintsFragment fragment);

        void onOpenWord(HintsFragment fragment);

        void onAskFriend(HintsFragment fragment);
    }
}
