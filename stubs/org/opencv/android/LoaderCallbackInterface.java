// Stand-in for OpenCV for Android's LoaderCallbackInterface: the load statuses and the callback.
package org.opencv.android;

/**
 * No onPackageInstall, unlike OpenCV's interface.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
