/*
 * Keyboard view that behaves like the platform KeyboardView, except that the popup preview of
 * pressed keys is switched off when it is built.
 */
package com.belmelor.android.crossword.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // disable default preview
        this.setPreviewEnabled(false);
    }
}
