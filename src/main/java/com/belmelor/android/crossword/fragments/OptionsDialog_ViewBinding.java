/*
 * Wires OptionsDialog to its inflated layout. The constructor binds the sound switch into its
 * field and gives each of eight views a click listener that calls the matching dialog method;
 * unbind clears the field and all listeners. ButterKnife.bind in onCreateView creates it and
 * onDestroyView calls unbind, once per view lifetime.
 */
package com.belmelor.android.crossword.fragments;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.appspot.orium_blog.crossword.eng.R;

public class OptionsDialog_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the binding was already released.
     */
    private OptionsDialog target;

    /**
     * References to the clicked views are kept only so unbind can detach their listeners; none of
     * them is stored in the dialog.
     */
    private View soundView;
    private View closeView;
    private View clearLevelView;
    private View helpView;
    private View moreSettingsView;
    private View colorPickerView;
    private View fileView;
    private View reportErrorView;

    public OptionsDialog_ViewBinding(final OptionsDialog dialog, View source) {
        this.target = dialog;

        View view;
        // The switch is bound as a field but gets no listener; its toggling is driven from
        // btn_sound below.
        dialog.sch_sound = Utils.findRequiredViewAsType(source, R.id.sch_sound,"field 'sch_sound'", CompoundButton.class);
        // findRequiredView throws if the layout lacks the id, and uses the method name given here
        // in the message.
        view = Utils.findRequiredView(source, R.id.btn_sound, "method 'onSoundChecked'");
        this.soundView = view;
        // Each debouncing listener forwards to a handler that takes no view argument, so the
        // clicked view is discarded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onSoundChecked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
        this.closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_clear_level, "method 'onBtnClear'");
        this.clearLevelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onBtnClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_help, "method 'onBtnHelp'");
        this.helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onBtnHelp();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_more_settings, "method 'onBtnSettings'");
        this.moreSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onBtnSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.color_picker, "method 'onColorPicker'");
        this.colorPickerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onColorPicker();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_file, "method 'onBtnFileClick'");
        this.fileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onBtnFileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_report_error, "method 'onBtnReportError'");
        this.reportErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onBtnReportError();
            }
        });
    }

    @Override
    public void unbind() {
        OptionsDialog dialog = this.target;

        // Unbinding twice throws because target is cleared on the first call.
        if (dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target and the switch field leaves the dialog without references into the
            // destroyed view hierarchy.
            this.target = null;
            dialog.sch_sound = null;

            // Detaching each listener also drops its captured reference to the dialog, so the
            // views no longer keep the dialog alive.
            this.soundView.setOnClickListener(null);
            this.soundView = null;

            this.closeView.setOnClickListener(null);
            this.closeView = null;

            this.clearLevelView.setOnClickListener(null);
            this.clearLevelView = null;

            this.helpView.setOnClickListener(null);
            this.helpView = null;

            this.moreSettingsView.setOnClickListener(null);
            this.moreSettingsView = null;

            this.colorPickerView.setOnClickListener(null);
            this.colorPickerView = null;

            this.fileView.setOnClickListener(null);
            this.fileView = null;

            this.reportErrorView.setOnClickListener(null);
            this.reportErrorView = null;
        }
    }
}
