/*
 * Mutable pair of float width and height with public fields.
 */
package com.lanvefen.photoretouch.Utils;

public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
