/*
 * Loads images scaled down toward the screen size and saves them as JPEG. Both loaders decode
 * twice: first only the bounds, then the pixels with a sample size from calculateInSampleSize
 * measured against the display size. The stream is reopened between passes because the first pass
 * consumes it. readExifRotation returns a rotation in degrees, which loadUriBitmap uses to swap
 * the target size and saveBitmapToFile uses to turn the image before writing.
 */
package app.zenvadex;

import timber.log.Timber;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BitmapUtils {
    
    /**
     * Doubles the factor from 1 while half the image still exceeds the request in either
     * dimension. E.g. for 4000x3000 against 1080x1920, the halves are 2000x1500; 2000 exceeds
     * 1080, so the factor goes to 2; then 1000x750 fits, so it returns 2. A zero request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while (halfHeight / inSampleSize > reqHeight
                    || halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap loadAssetBitmap(Context context, String name) throws IOException {
        final AssetManager assets = context.getAssets();
        InputStream stream = assets.open(name);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();

        final DisplayMetrics metrics = AppUtils.getDisplayMetrics(context);
        // The computed factor is multiplied by 1.5 and truncated: 1 gives 1, 2 gives 3, 4 gives 6.
        options.inSampleSize = (int) (1.5 * calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels));
        options.inJustDecodeBounds = false;
        
        stream = assets.open(name);
        final Bitmap result = BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        
        return result;
    }

    public static Bitmap loadUriBitmap(Context context, Uri uri, int rotate) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        
        InputStream stream = resolver.openInputStream(uri);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();

        DisplayMetrics metrics = AppUtils.getDisplayMetrics(context);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // For a quarter turn, the target is swapped, so a 1080x1920 display becomes 1920x1080 to
        // match the image before rotation.
        if (rotate == 90 || rotate == 270) {
            int c = w;
            w = h;
            h = c;
        }
        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        
        stream = resolver.openInputStream(uri);
        final Bitmap result = BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        
        return result;
    }

    /**
     * Orientation is read from the file at absolutePath; the uri is only passed to notifyChange.
     * The rotate tags map to 90, 180 or 270. Any other orientation, including flips, and any
     * exception give 0.
     */
    public static int readExifRotation(Context context, Uri uri, String absolutePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);
            File imageFile = new File(absolutePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Timber.d("Exif orientation: %s", orientation);
            Timber.d("Rotate value: %s", rotate);
        } catch (Exception e) {
            Timber.e(e);
        }
        return rotate;
    }

    public static String saveBitmapToFile(Context context, Bitmap bitmap, int rotate) {
        // Always the same bg.jpg in the app files directory, so each save overwrites the previous
        // one.
        File file = new File(context.getFilesDir(), "bg.jpg");

        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                // The image is turned by the rotate value read from its EXIF orientation.
                matrix.postRotate(rotate);
                // With the rotation matrix, createBitmap returns a new turned bitmap, filtered
                // because the last argument is true.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            }

            stream.flush();
            stream.close();

            // Returns the saved path; any failure is logged and gives null.
            return file.getAbsolutePath();
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        } finally {
            // Closes again quietly, which covers a failure before the explicit close.
            AppUtils.closeQuietly(stream);
        }
        return null;
    }
}
