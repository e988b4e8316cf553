/*
 * Editable text where any insertion replaces the whole content with the inserted characters, and
 * any deletion leaves only the first character of separator; e.g. typing "7" over "/" gives "7",
 * and backspace then gives "/".
 */
package app.zenvadex;

import android.text.SpannableStringBuilder;

public class SlashSpannableBuilder extends SpannableStringBuilder {
    public static CharSequence separator = "/";

    SlashSpannableBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilder replace(int st, int en, CharSequence source, int start, int end) {
        if (end > start) {
            super.replace(0, length(), "", 0, 0);
            return super.replace(0, 0, source, start, end);
        } else if (en > st) {
            super.replace(0, length(), "", 0, 0);
            return super.replace(0, 0, separator, 0, 1);
        }

        // Reached only when the edit neither inserts nor removes anything.
        return super.replace(st, en, source, start, end);
    }

}
