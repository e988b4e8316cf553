/*
 * Collects a player's error report about a level or a single clue and sends it through
 * AnalyticsHub.onError. newInstance packs the level name and, when a word is given, its answer,
 * clue and solved flag into arguments. onCreate unpacks them and onCreateView uses them to choose
 * which reasons are offered. The OK click turns the reason or typed text into a message, appends
 * the answer when known, sends it and shows a thank-you toast.
 */
package com.belmelor.android.crossword.fragments;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appspot.orium_blog.crossword.eng.R;
import com.belmelor.android.crossword.App;
import android.text.TextUtils;
import app.analytics.AnalyticsHub;
import app.zenvadex.LocaleHelper;
import com.belmelor.android.crossword.core.Word;

public class ReportErrorDialog extends DialogFragment {

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.rgroup)
    RadioGroup radioGroup;
    @BindView(R.id.rb_bad_clue)
    RadioButton rbBadClue;
    @BindView(R.id.rb_too_difficult)
    RadioButton rbTooDifficult;
    @BindView(R.id.rb_other)
    RadioButton rbOther;
    @BindView(R.id.et_input)
    TextView etInput;

    AnalyticsHub feedbackSender;

    private Unbinder unbinder;
    private Animation shakeAnimation;
    private String levelName, word, clue;
    private boolean solved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getContext().getApplicationContext()).getAppComponent().inject(this);

        // Arguments are read without a null check, so the dialog must be created through
        // newInstance, which always sets them.
        Bundle args = getArguments();
        levelName = args.getString("name", "unknown");
        word = args.getString("word", null);
        clue = args.getString("clue", null);
        solved = args.getBoolean("solved");

        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_report_error, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Without a word or clue only free text applies: the reason group is hidden and Other is
        // preselected, so the input must be filled in.
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(clue)) {
            radioGroup.setVisibility(View.GONE);
            rbOther.setChecked(true);
        } else {
            tvTitle.setText(getString(R.string.report_error_title, clue));
        }
        // The bad-clue reason is offered only for solved words.
        if (!solved) {
            rbBadClue.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When Other was preselected, focus goes straight to the input.
        if (rbOther.isChecked()) {
            etInput.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick
    void onOkClick(View v) {
        String text = etInput.getText().toString().trim();
        if (rbOther.isChecked()) {
            // Text is trimmed first, so "  ab  " counts as 2 characters and is rejected with a
            // shake; at least 4 characters are needed.
            if (text.length() < 4) {
                etInput.startAnimation(shakeAnimation);
            } else {
                sendFeedback(text);
                dismiss();
            }
        } else {
            if (rbBadClue.isChecked()) {
                sendFeedback("Bad_clue_for_answer");
            } else {
                sendFeedback("Clue_too_difficult");
            }
            dismiss();
        }
    }

    private void sendFeedback(String message) {
        if (!TextUtils.isEmpty(word)) {
            // With a known answer the message becomes, for example, "Clue_too_difficult (ANSWER)".
            feedbackSender.onError(levelName, String.format("%s (%s)", message, word));
        } else {
            feedbackSender.onError(levelName, message);
        }
        App.showToast(getActivity(), getString(R.string.thanks_for_feedback));
    }

    @OnClick
    public void onRadioButtonClicked(RadioButton v) {
        // Is the button now checked?
        boolean checked = v.isChecked();

        // Check which radio button was clicked
        switch(v.getId()) {
            case R.id.rb_bad_clue:
            case R.id.rb_too_difficult:
                // Only a checked button changes the input's visibility: both fixed reasons hide it
                // and Other shows it.
                if (checked) {
                    etInput.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_other:
                if (checked) {
                    etInput.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public static DialogFragment newInstance(String levelName, Word word) {
        DialogFragment dialog = new ReportErrorDialog();
        Bundle args = new Bundle();
        args.putString("name", levelName);

        // Without a word only the level name is stored, so onCreate gets null word and clue and
        // false for solved.
        if (word != null) {
            args.putString("word", word.getAnswer());
            args.putString("clue", word.getClue(LocaleHelper.currentLanguage()));
            args.putBoolean("solved", word.isSolved());
        }

        dialog.setArguments(args);
        return dialog;
    }
}
