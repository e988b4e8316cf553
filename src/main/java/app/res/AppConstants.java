/*
 * Holds one shared int constant, DEFAULT_TITLE_RES, for other code to reference.
 */
package app.res;

public abstract class AppConstants {
    public static final int DEFAULT_TITLE_RES = 2132018343;
}
