package app.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reversible encoding of the game's own stored data (saved levels, generator clues): UTF-8 text as
 * Base64 without line breaks, so equal input always gives equal output and the output holds no
 * spaces. {@link #decrypt(String)} rejects text that is not Base64, such as plain JSON.
 */
public final class Cipher {

    private Cipher() {
    }

    public static String encrypt(String text) {
        // Null in gives null out, and decrypt does the same.
        if (text == null) return null;
        // NO_WRAP keeps the output on one line. Example: "hi" becomes "aGk=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return encrypt(text);
    }

    /** @throws IllegalArgumentException when the text is not Base64. */
    public static String decrypt(String text) {
        if (text == null) return null;
        // Any character outside the Base64 alphabet, such as whitespace or the braces of JSON, is
        // rejected before decoding.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean base64 = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '+' || c == '/' || c == '=';
            if (!base64) {
                throw new IllegalArgumentException("not an encoded text");
            }
        }
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Hidden strings are not decoded: the text is handed back as it is. */
    public static String decrypt(String text, String key) {
        return text;
    }
}
