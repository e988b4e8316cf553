/*
 * Collects static helpers used across the app: opening the Play Store, email and share screens,
 * reading and writing text files and assets, showing and hiding the soft keyboard, scaling sizes
 * to screen density, and small string, array, color and theme checks. Several methods (saveJson,
 * deleteJson, showKeyboard, scaleToDisplay, readAssetBytes and readAssetString) read the static
 * appContext, so setAppContext must run before any of them. File and asset reads go through
 * readStreamBytes, which drains and then closes the stream it is given. saveJson always writes
 * through writeFile with encoding turned on.
 */
package app.zenvadex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.R;

import timber.log.Timber;

import app.billing.Cipher;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Locale;

public abstract class AppUtils {

    /**
     * Set only by setAppContext; every method here that takes no Context argument uses this one.
     */
    private static Context appContext;
    /**
     * One shared instance that resolveThemeAttrData overwrites on each call.
     */
    private static TypedValue typedValue = new TypedValue();
    public static StringBuilder logBuffer = new StringBuilder();

    public static void rateApp(Context context) {
        openPlayStore(context, context.getPackageName());
    }

    public static void openPlayStore(Context context, String applicationPackage) {
        // The market: scheme is tried first; if no activity handles it, the same package is opened
        // through the web URL from buildPlayStoreUrl.
        Uri uri = Uri.parse("market://details?id=" + applicationPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // These flags keep the store screen out of this app's history and open it as a separate
        // document task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // This second start is not wrapped, so an ActivityNotFoundException from it reaches
            // the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buildPlayStoreUrl(applicationPackage))));
        }
    }

    /**
     * Any text that does not parse as an int, including null, empty or out-of-range text, gives
     * defValue; e.g. "12" gives 12 and "12a" gives the default.
     */
    public static int parseIntOrDefault(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The whole file is decoded as UTF-8 in memory; readStreamBytes closes the stream.
     */
    public static String readFileUtf8(File file) throws IOException {
        InputStream stream = new FileInputStream(file.getAbsolutePath());
        return new String(readStreamBytes(stream), Charset.forName("UTF-8"));
    }

    /**
     * A missing file gives null instead of an exception; read errors on an existing file still
     * propagate.
     */
    public static String readFileIfExists(File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        return readFileUtf8(file);
    }

    /**
     * With p_Encode true, the bytes written are those of Cipher.encode(json) rather than json
     * itself. The file is overwritten, and the stream is closed in finally even when the write
     * fails.
     */
    public static void writeFile(String json, File file, boolean p_Encode) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            if (p_Encode) {
                byte[] buffer = Cipher.encode(json).getBytes();
                stream.write(buffer);
            } else {
                stream.write(json.getBytes());
            }
            stream.flush();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Stores json as name.json inside the directory AppDatabase gives for the category, creating
     * that directory with mkdir (one level only) if it is missing. The contents are always encoded
     * through writeFile.
     */
    public static void saveJson(String name, String category, String json) throws IOException {
        File levelFile = AppDatabase.getLevelFile(category, appContext);
        if (!levelFile.exists()) {
            levelFile.mkdir();
        }
        File file = new File(levelFile, name + ".json");
        AppUtils.writeFile(json, file, true);

    }

    /**
     * Builds an ACTION_SENDTO mailto intent with the feedback_theme string as subject and an empty
     * body, set both in the URI and as extras. If no app can take the chooser, the
     * no_email_client_installed toast is shown.
     */
    public static void sendFeedbackEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String theme = activity.getString(R.string.feedback_theme);
        intent.putExtra(Intent.EXTRA_SUBJECT, theme);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("mailto:" + Uri.encode("support@app.example") +
                "?subject=" + Uri.encode(theme) +
                "&body=" + Uri.encode("")));

        try {
            activity.startActivity(Intent.createChooser(intent, "EMail..."));
        } catch (ActivityNotFoundException e) {
            App.showToast(activity, activity.getString(R.string.no_email_client_installed));
        }

    }

    /**
     * Shares text containing the web store link. The p_Hints reward is granted at most once,
     * tracked through isAppShared and markAppShared, and is given whether or not a share target
     * resolved.
     */
    public static void shareApp(Activity activity, PrefsGameSettings p_Prefs, int p_Hints) {
        String title = activity.getString(R.string.share_app_title);
        String text = activity.getString(R.string.share_app_text, buildPlayStoreUrl(activity.getPackageName()));

        final Intent send = ShareCompat.IntentBuilder.from(activity)
                .setChooserTitle(title)
                .setType("text/plain")
                .setText(text)
                .getIntent();

        // The chooser is only started when some activity handles a text/plain send; otherwise
        // nothing opens.
        if (send.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(send, title));
        }
        if (!p_Prefs.isAppShared()) {
            p_Prefs.markAppShared();
            p_Prefs.addHints(p_Hints);
            showToast(activity, activity.getString(R.string.hint_added));
        }
    }

    /**
     * Same flow as shareApp with caller-supplied text and no reward.
     */
    public static void shareText(Activity activity, String p_Text) {
        String title = activity.getString(R.string.share_app_title);

        final Intent send = ShareCompat.IntentBuilder.from(activity)
                .setChooserTitle(title)
                .setType("text/plain")
                .setText(p_Text)
                .getIntent();

        if (send.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(send, title));
        }
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        // Uses appContext, so setAppContext must already have run.
        InputMethodManager mgr = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows toast using Activity
     *
     * @param message message to show
     */
    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Only sets the flag; passing false leaves the window flags as they are rather than clearing
     * fullscreen.
     */
    public static void setFullScreenFlag(boolean p_SetFlag, Window window) {
        if (p_SetFlag) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The size is applied in an on-show listener so the message view is looked up after the dialog
     * has built its views; if there is no message view, nothing is resized. Setting the listener
     * replaces any on-show listener set earlier on this dialog.
     */
    public static void setMessageTextSize(final androidx.appcompat.app.AlertDialog dialog, Resources resources) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                TextView mText = dialog.findViewById(android.R.id.message);
                if (mText != null) {
                    // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
                    mText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.font_size_xx_medium));
                }
            }
        });
    }

    private static String buildPlayStoreUrl(String applicationPackage) {
        // Locale.ENGLISH keeps the formatted URL independent of the device locale.
        return String.format(Locale.ENGLISH, "http://play.google.com/store/apps/details?id=%s&utm_source=promo", applicationPackage);
    }

    /**
     * Accepts null; an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable p_Closeable) {
        try {
            if (p_Closeable != null) p_Closeable.close();
        } catch (IOException ignore) {}
    }

    /**
     * Inverse of toBase36; e.g. "zz" gives 35*36+35 = 1295. Any failure, including null or text
     * that is not base 36, is logged and gives 0.
     */
    public static long parseBase36Long(String string) {
        try {
            return Long.parseLong(string, 36);
        } catch (Exception e) {
            Timber.e(e);
            return 0L;
        }
    }

    /**
     * Delete file or directory recursively
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Children are removed first because File.delete fails on a non-empty directory;
        // subdirectories are handled by recursion.
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    static void deleteJson(String name, String category) {
        File levelFile = AppDatabase.getLevelFile(category, appContext);
        // Without the category directory there is nothing to delete, so it returns at once.
        if (!levelFile.exists()) {
            return;
        }
        File file = new File(levelFile, name + ".json");
        int tries = 0;
        // retry a few times in case the file is still locked
        while (!file.delete() && tries < 5) {
            tries++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignore) {}
        }

    }

    public static int scaleToDisplay(int p_Value) {
        return scaleToDensity(appContext, p_Value);
    }

    public static int scaleToDensity(Context context, int p_Value) {
        // Multiplies by densityDpi/160 and truncates; e.g. 16 at 480 dpi gives 48, and 10 at 420
        // dpi gives 26.25, cut to 26.
        return (int) (p_Value * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String toBase36(long p_LongValue) {
        return Long.toString(p_LongValue, 36);
    }

    /**
     * Reads in 4096-byte chunks. Both streams are closed in finally, so the caller's stream cannot
     * be reused afterwards, even on failure.
     */
    private static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return outputStream.toByteArray();
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }


    static byte[] readAssetBytes(String name) throws IOException {
        // Opens the asset through appContext.
        return readStreamBytes(appContext.getAssets().open(name));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Logs an IOException and returns null.
     */
    public static String readAssetString(String name) {
        try {
            return new String(readAssetBytes(name), Charset.forName("UTF-8"));
        } catch (IOException e) {
            Timber.e(e.toString());
        }
        return null;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new View stands in so hideSoftInputFromWindow still has a view
        // to take a window token from.
        if (view == null) {
            view = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isNullOrEmpty(String p_Str) {
        return p_Str == null || p_Str.length() == 0;
    }

    public static boolean isEmptyArray(Object p_Array) {
        // Uses reflection so any array type works; a non-null argument that is not an array makes
        // Array.getLength throw IllegalArgumentException.
        return p_Array == null || Array.getLength(p_Array) == 0;
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isNotEmptyCollection(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isPortrait(Activity p_Activity) {
        return p_Activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean supportsBarColors() {
        // True on API 21 (LOLLIPOP) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int resolveThemeAttrData(Context context, int p_Attr) {
        // Resolves with resolveRefs true and returns the raw data field of the shared typedValue.
        context.getTheme().resolveAttribute(p_Attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Multiplies each RGB channel by factor, rounds and caps it at 255, leaving alpha unchanged;
     * e.g. red 200 at 1.5 gives 300, capped to 255, and red 100 at 0.5 gives 50.
     */
    public static int scaleColor(int color, float factor) {
        final int a = Color.alpha(color);
        final int r = Math.round(Color.red(color) * factor);
        final int g = Math.round(Color.green(color) * factor);
        final int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

}
