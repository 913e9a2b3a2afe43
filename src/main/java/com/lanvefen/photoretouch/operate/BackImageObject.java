/*
 * Pairs a bitmap with the rectangle it fills on screen. Hit tests and moves act on that rectangle,
 * and drawing adds a frame while the object is selected.
 */
package com.lanvefen.photoretouch.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One image layer of a BackOperateView: its bitmap drawn into a rectangle of the view.
 */
public class BackImageObject {
    private final Bitmap bitmap;
    private final RectF rect;
    private boolean selected;

    public BackImageObject(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    boolean contains(float x, float y) {
        return rect.contains(x, y);
    }

    void moveBy(float dx, float dy) {
        // Moves the rectangle without resizing it; the RectF given to the constructor is changed
        // in place.
        rect.offset(dx, dy);
    }

    void draw(Canvas canvas, Paint framePaint) {
        // A null source rect scales the whole bitmap into the rectangle, which stretches it when
        // the aspect ratios differ.
        canvas.drawBitmap(bitmap, null, rect, null);
        if (selected) {
            canvas.drawRect(rect, framePaint);
        }
    }
}
