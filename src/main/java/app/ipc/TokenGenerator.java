/*
 * Makes random tokens by Base64-encoding 16 bytes from a shared SecureRandom, URL-safe with no
 * padding or line breaks, so each token is 22 characters.
 */
package app.ipc;

import android.util.Base64;

import java.security.SecureRandom;

public abstract class TokenGenerator {
    
    private static final SecureRandom random = new SecureRandom();
    
    public static String generateToken() {
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, 
                                   Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
