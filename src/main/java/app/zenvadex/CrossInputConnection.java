/*
 * Input connection that turns a one-character backspace from the keyboard into DEL key events. It
 * also keeps a lazily created editable buffer that is refilled with the separator whenever it is
 * found empty.
 */
package app.zenvadex;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class CrossInputConnection extends BaseInputConnection {
    /**
     * Created on the first getEditable call and reused afterwards.
     */
    Editable editable = null;

    public CrossInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength != 1 || afterLength != 0) {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
        // A single-character backspace becomes a DEL press and release; the release is sent only
        // if the press was accepted, and both must succeed to return true.
        return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public Editable getEditable() {
        Editable editable = this.editable;
        if (editable == null) {
            Editable createEditable = new SlashSpannableBuilder(SlashSpannableBuilder.separator);
            this.editable = createEditable;
            Selection.setSelection(createEditable, 1);
        } else if (editable.length() == 0) {
            // An emptied buffer gets the separator back with the cursor at offset 1, so it is
            // never handed out empty.
            this.editable.append(SlashSpannableBuilder.separator);
            Selection.setSelection(this.editable, 1);
        }
        return this.editable;
    }
}
