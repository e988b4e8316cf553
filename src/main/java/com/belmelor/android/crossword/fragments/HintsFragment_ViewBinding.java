/*
 * Connects HintsFragment to its inflated layout. The constructor looks up every view by id, stores
 * the typed ones in the fragment's fields and attaches click listeners that call the fragment's
 * handlers; unbind reverses all of it. The fragment creates it through ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView, so each instance serves one view lifetime.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.eng.R;

public class HintsFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It is null after unbind, which is how a second unbind call is detected.
     */
    private HintsFragment target;

    /**
     * Clickable views are kept so that unbind can detach their listeners.
     */
    private View seeVideoView;
    private View openLetterView;
    private View openWordView;
    private View cancelView;
    private View askFriendView;
    private View openStoreView;

    public HintsFragment_ViewBinding(final HintsFragment fragment, View source) {
        this.target = fragment;

        View view;
        // findRequiredView and its variants throw when the id is missing from the layout or the
        // view has the wrong type. The description string names the field or method in that
        // message.
        fragment.tvHintsCount = Utils.findRequiredViewAsType(source, R.id.tv_hints_total,"field 'tvHintsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_hint_see_video, "field 'btnHintSeeVideo' and method 'onVideoClick'");
        fragment.btnHintSeeVideo = Utils.castView(view, R.id.btn_hint_see_video, "field 'btnHintSeeVideo'", TextView.class);
        this.seeVideoView = view;
        // DebouncingOnClickListener drops rapid repeated clicks before forwarding to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onVideoClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_hint_open_letter, "field 'btnHintOpenLetter' and method 'onLetterClick'");
        fragment.btnHintOpenLetter = Utils.castView(view, R.id.btn_hint_open_letter, "field 'btnHintOpenLetter'", TextView.class);
        this.openLetterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onLetterClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_hint_open_word, "field 'btnHintOpenWord' and method 'onWordClick'");
        fragment.btnHintOpenWord = Utils.castView(view, R.id.btn_hint_open_word, "field 'btnHintOpenWord'", TextView.class);
        this.openWordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onWordClick(v);
            }
        });
        fragment.pbAd = Utils.findRequiredViewAsType(source, R.id.pb_ad, "field 'pbAd'", ProgressBar.class);
        fragment.tvWaitTime = Utils.findRequiredViewAsType(source, R.id.tv_wait_time, "field 'tvWaitTime'", TextView.class);
        fragment.paneWait = Utils.findRequiredView(source, R.id.pane_wait, "field 'paneWait'");
        // The cancel, ask-friend and store buttons only get their click method wired; no fragment
        // field refers to them, so the references kept here are the only handle on them.
        view = Utils.findRequiredView(source, R.id.btn_hint_cancel, "method 'onCancel'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onCancel(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ask_friend, "method 'askFriend'");
        this.askFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.askFriend(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_open_store, "method 'goToStore'");
        this.openStoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.goToStore(v);
            }
        });
    }

    @Override
    public void unbind() {
        HintsFragment fragment = this.target;

        // A second unbind finds target null and throws instead of silently doing nothing.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first marks this binding as used. The fragment fields are then
            // nulled so the fragment holds no views after its view is destroyed.
            this.target = null;
            fragment.tvHintsCount = null;
            fragment.btnHintSeeVideo = null;
            fragment.btnHintOpenLetter = null;
            fragment.btnHintOpenWord = null;
            fragment.pbAd = null;
            fragment.tvWaitTime = null;
            fragment.paneWait = null;

            // Removing each listener drops the fragment reference captured by the anonymous
            // listener.
            this.seeVideoView.setOnClickListener(null);
            this.seeVideoView = null;

            this.openLetterView.setOnClickListener(null);
            this.openLetterView = null;

            this.openWordView.setOnClickListener(null);
            this.openWordView = null;

            this.cancelView.setOnClickListener(null);
            this.cancelView = null;

            this.askFriendView.setOnClickListener(null);
            this.askFriendView = null;

            this.openStoreView.setOnClickListener(null);
            this.openStoreView = null;
        }
    }
}
