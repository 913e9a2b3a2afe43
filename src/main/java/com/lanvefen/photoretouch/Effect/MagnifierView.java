/*
 * Adds itself to the given root as a hidden square 100dp across. During a drag the owner calls
 * onBeginMoving, then onMoving for each position, then onEndMoving. Each position redraws the
 * source view, magnified twice around that point, over a back colour with a mask colour laid on
 * top.
 */
package com.lanvefen.photoretouch.Effect;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lanvefen.photoretouch.Base.EIBaseActiviry;

/**
 * A small square on the root that shows the source view around the finger, twice as large. It sits
 * in the top corner away from the finger.
 */
public class MagnifierView extends View {
    private static final float SCALE = 2f;
    private final ViewGroup mRoot;
    private final int mSize;
    private View mSource;
    private int mX, mY, mBackColor, mMaskColor;

    public MagnifierView(Activity activity, ViewGroup root) {
        super(activity);
        mRoot = root;
        mSize = EIBaseActiviry.dip2px(activity, 100);
        setVisibility(GONE);
        root.addView(this, new ViewGroup.LayoutParams(mSize, mSize));
    }

    public void onBeginMoving(View source, int x, int y, int backColor, int maskColor) {
        setVisibility(VISIBLE);
        bringToFront();
        onMoving(source, x, y, backColor, maskColor);
    }

    public void onMoving(View source, int x, int y, int backColor, int maskColor) {
        mSource = source;
        mX = x;
        mY = y;
        mBackColor = backColor;
        mMaskColor = maskColor;
        // The square jumps to the side opposite the finger: a finger in the source's left half
        // puts it at the root's right edge, and otherwise it sits at x 0.
        setX(x < source.getWidth() / 2 ? mRoot.getWidth() - mSize : 0);
        invalidate();
    }

    public void onEndMoving() {
        setVisibility(GONE);
        mSource = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSource == null) {
            return;
        }
        canvas.drawColor(mBackColor);
        canvas.save();
        // Centres the finger point: with a 300px square and the finger at (50, 80), the translate
        // is (50, -10), so the point scales to (100, 160) and lands at (150, 150).
        canvas.translate(mSize / 2f - mX * SCALE, mSize / 2f - mY * SCALE);
        canvas.scale(SCALE, SCALE);
        mSource.draw(canvas);
        canvas.restore();
        canvas.drawColor(mMaskColor);
    }
}
