// Replacement for uCrop's BitmapLoadUtils (the served uCrop lacks decodeFileMaxSize): decodes images
// within a size bound, from a file or, in the background, from a uri into a file of their own.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapLoadUtils {

    /**
     * The image with its longer side at most maxSide, or null when the file holds none.
     */
    public static Bitmap decodeFileMaxSize(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options, maxSide, maxSide);
        options.inJustDecodeBounds = false;
        return fit(BitmapFactory.decodeFile(path, options), maxSide, maxSide);
    }

    /**
     * Decodes the input within reqWidth x reqHeight on a worker thread, writes it to a PNG file of
     * its own, and hands the bitmap and that file's path to the callback on the main thread.
     */
    public static void decodeBitmapInBackground(final Context context, final Uri uri, final Uri outputUri,
                                                final int reqWidth, final int reqHeight, final BitmapLoadCallback loadCallback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    Bitmap decoded;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        decoded = BitmapFactory.decodeStream(in, null, options);
                    }
                    if (decoded == null) {
                        throw new IllegalArgumentException("no image in " + uri);
                    }
                    final Bitmap bitmap = fit(decoded, reqWidth, reqHeight);
                    int orientation = ExifInterface.ORIENTATION_UNDEFINED;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
                    } catch (Exception ignored) {
                    }
                    final ExifInfo exifInfo = new ExifInfo(orientation);
                    // outputUri is ignored in this stub: the bitmap is written as a new PNG in the
                    // cache directory and that file's path goes to the callback, unlike uCrop,
                    // which hands on the path of outputUri.
                    final File out = new File(context.getCacheDir(), System.currentTimeMillis() + ".png");
                    try (FileOutputStream stream = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loadCallback.onBitmapLoaded(bitmap, exifInfo, uri.toString(), out.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loadCallback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
