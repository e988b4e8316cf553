/*
 * Shows the options dialog: a sound switch saved straight to GameSettings, a colour picker
 * launched from here, and buttons whose actions the host activity performs through
 * OptionsListener. Settings and the colour helper are injected in onCreate. The listener is taken
 * from the host in onAttach and dropped in onDetach, and views are bound in onCreateView and
 * released in onDestroyView.
 */
package com.belmelor.android.crossword.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.appspot.orium_blog.crossword.eng.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.utils.ColorHelper;
import com.belmelor.android.crossword.utils.GameSettings;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import javax.inject.Inject;

public class OptionsDialog extends DialogFragment {

    @BindView(R.id.sch_sound)
    CompoundButton sch_sound;

    /**
     * Filled by the app component's inject call in onCreate, before any view or click uses them.
     */
    @Inject
    GameSettings gameSettings;
    @Inject
    ColorHelper colorHelper;

    private Unbinder unbinder;
    private OptionsListener listener;

    public OptionsDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App)getContext().getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without an OptionsListener host, the listener stays null, and the clear, help, settings,
        // file and report clicks would dereference null.
        if (context instanceof OptionsListener) {
            listener = (OptionsListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_options, container, false);
        unbinder = ButterKnife.bind(this, v);

        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // The switch starts from the stored setting each time the view is created.
        sch_sound.setChecked(gameSettings.isSoundEnabled());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick
    void onSoundChecked() {
        sch_sound.setChecked(!sch_sound.isChecked());
        gameSettings.setSoundEnabled(sch_sound.isChecked());
    }

    @OnClick
    void onClose() {
        dismissAllowingStateLoss();
    }

    @OnClick
    void onBtnClear() {
        listener.onClear(this);
    }

    @OnClick
    void onBtnHelp() {
        listener.onHelp(this);
    }

    @OnClick
    void onBtnSettings() {
        listener.onSettings(this);
    }

    @OnClick
    void onColorPicker() {
        FragmentActivity activity = getActivity();
        // The picker opens preset to the current colour from ColorHelper with its preset list, and
        // dialog id 1 is passed to the builder.
        int currentColor = colorHelper.getColor(activity);

        int dialogId = 1;
        ColorPickerDialog.newBuilder()
                .lB(dialogId)
                .di(true)
                .setPresets(colorHelper.getPresetColors(activity))
                .setColor(currentColor)
                .dh(false)
                .dj(false)
                .setPresetsButtonText(R.string.dialog_color_preset)
                .setCustomButtonText(R.string.dialog_color_custom)
                .setSelectedButtonText(R.string.dialog_color_select)
                .setDialogTitle(R.string.dialog_color_title)
                .show(activity);

        // The options dialog closes as soon as the picker is shown, leaving only the picker on
        // screen.
        dismissAllowingStateLoss();
    }

    @OnClick
    void onBtnFileClick() {
        listener.onFileClick();
    }

    @OnClick
    void onBtnReportError() {
        listener.onReportError();
        dismissAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The first three callbacks receive the dialog instance; the file and report callbacks receive
     * nothing.
     */
    public interface OptionsListener {
        void onHelp(com.belmelor.android.crossword.fragments.OptionsDialog dialog);

        void onClear(com.belmelor.android.crossword.fragments.OptionsDialog dialog);

        void onSettings(com.belmelor.android.crossword.fragments.OptionsDialog dialog);

        void onFileClick();

        void onReportError();
    }
}
