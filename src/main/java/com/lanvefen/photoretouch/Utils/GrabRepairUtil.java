package com.lanvefen.photoretouch.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.photo.Photo;

import java.io.File;

/**
 * Fills in the painted part of a mask from its surroundings with OpenCV inpainting.
 */
public class GrabRepairUtil {

    public interface OnGrabRepairListener {
        void onStartGrabRepair();

        void onFinishGrabRepair(Bitmap result);
    }

    /**
     * Inpaints the source where the mask (of the source's size) is painted, writes the result to
     * savePath and hands it to the listener, or null when that fails.
     */
    public static void doGrabRepair(Bitmap mask, Bitmap source, String savePath, OnGrabRepairListener listener) {
        // Both callbacks run on the calling thread. onFinishGrabRepair always runs, with null on
        // any failure.
        listener.onStartGrabRepair();
        Bitmap result = null;
        try {
            int w = source.getWidth(), h = source.getHeight();
            // The mask must be at least w x h. A smaller one throws in getPixels, which is caught,
            // and the result is null.
            int[] pixels = new int[w * h], maskPixels = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);
            mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
            byte[] rgb = new byte[w * h * 3], painted = new byte[w * h];
            for (int i = 0; i < pixels.length; i++) {
                rgb[3 * i] = (byte) Color.red(pixels[i]);
                rgb[3 * i + 1] = (byte) Color.green(pixels[i]);
                rgb[3 * i + 2] = (byte) Color.blue(pixels[i]);
                // Any non-transparent mask pixel counts as painted, whatever its colour.
                painted[i] = (byte) (Color.alpha(maskPixels[i]) > 0 ? 255 : 0);
            }
            Mat src = new Mat(h, w, CvType.CV_8UC3), maskMat = new Mat(h, w, CvType.CV_8UC1), dst = new Mat();
            src.put(0, 0, rgb);
            maskMat.put(0, 0, painted);
            // Inpainting radius of 3 pixels, using the Telea method. Channels go in and come out
            // in the same R, G, B order.
            Photo.inpaint(src, maskMat, dst, 3, Photo.INPAINT_TELEA);
            dst.get(0, 0, rgb);
            for (int i = 0; i < pixels.length; i++) {
                // & 0xff undoes Java's signed bytes, so byte -56 becomes 200. Alpha is dropped and
                // the result is fully opaque.
                pixels[i] = Color.rgb(rgb[3 * i] & 0xff, rgb[3 * i + 1] & 0xff, rgb[3 * i + 2] & 0xff);
            }
            Bitmap repaired = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            // The bitmap is handed on only when the file was written.
            if (FileUtil.writeBitmap(new File(savePath), repaired)) {
                result = repaired;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.onFinishGrabRepair(result);
    }
}
