package logging;

import timber.log.Timber;

/** Static logging facade over Timber. */
public final class Logger {

    private Logger() {
    }

    /**
     * log, d and debug are the same debug call under different names.
     */
    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    /**
     * w, warn and logWarning all log at warn level.
     */
    public static void w(Throwable t) {
        Timber.w(t);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void logWarning(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    /**
     * e, error, logError, logException and report all log at error level and do nothing more.
     */
    public static void e(Throwable t) {
        Timber.e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void logError(Throwable t) {
        Timber.e(t);
    }

    public static void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void report(Throwable t) {
        Timber.e(t);
    }
}
