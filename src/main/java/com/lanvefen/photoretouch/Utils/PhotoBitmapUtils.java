/*
 * Reads a photo's EXIF orientation and rotates bitmaps, so that a picture can be turned upright.
 * readPictureDegree's result is meant to be passed to rotateBitmap as the angle.
 */
package com.lanvefen.photoretouch.Utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class PhotoBitmapUtils {

    /**
     * The rotation in degrees that the photo's EXIF orientation asks for; 0 when it has none.
     */
    public static int readPictureDegree(String path) {
        try {
            // Mirrored and transposed orientations, and the normal default used when the tag is
            // missing, fall through to 0. An unreadable file also returns 0, after the IOException
            // is logged.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The result is a new bitmap sized to the rotated bounds, so 90 degrees on 40x30 gives
        // 30x40; filtering smooths angles that are not right angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
