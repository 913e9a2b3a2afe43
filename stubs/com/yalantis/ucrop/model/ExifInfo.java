// Replacement for uCrop's ExifInfo: the orientation read from an image's EXIF data.
package com.yalantis.ucrop.model;

public class ExifInfo {
    private final int exifOrientation;

    /**
     * Orientation only; uCrop's ExifInfo also keeps degrees and translation.
     */
    public ExifInfo(int exifOrientation) {
        this.exifOrientation = exifOrientation;
    }

    public int getExifOrientation() {
        return exifOrientation;
    }
}
