// Stand-in for OpenCV for Android's OpenCVLoader: loads the desktop OpenCV of org.openpnp:opencv
// (native code for Linux x86-64 and Arm64); there is no separate OpenCV Manager to fall back on.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void initAsync(String version, Context context, LoaderCallbackInterface callback) {
        // Ignores version and calls back at once, unlike OpenCV's initAsync.
        callback.onManagerConnected(initDebug() ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
    }
}
