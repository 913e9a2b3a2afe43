/*
 * Records finger strokes into an offscreen ARGB bitmap the size of the view and shows that bitmap.
 * The owner forwards touch events to onTouch: each DOWN starts a new path, each MOVE extends it
 * and draws it into the bitmap, and UP or CANCEL ends it, with a listener told at each step. Paint
 * settings apply to the next drawing, so changing them mid-stroke changes how the whole current
 * path is drawn from then on.
 */
package com.lanvefen.photoretouch.Draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent layer the user paints on. Touches come in through onTouch, the strokes are kept in
 * a bitmap of the view's size.
 */
public class DrawView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Created in onSizeChanged. Until the view has a non-zero size it stays null, and touches are
     * ignored.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private OnDrawViewListener mListener;

    public interface OnDrawViewListener {
        void onStartDrawing(float x, float y);

        void onMoving(float x, float y);

        void onEndDrawing();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setOnDrawViewListener(OnDrawViewListener listener) {
        mListener = listener;
    }

    public void setLineCap(Paint.Cap cap) {
        mPaint.setStrokeCap(cap);
    }

    public void setDrawWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public void setDrawColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // A new size replaces the bitmap, so strokes drawn before a resize are lost.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    public void onTouch(MotionEvent event) {
        if (mCanvas == null) {
            return;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                // A tap alone leaves a dot.
                mPath.lineTo(x + 0.1f, y);
                // With a round cap, as CutOutActivity sets, the tiny segment shows as a dot as
                // wide as the stroke.
                mCanvas.drawPath(mPath, mPaint);
                if (mListener != null) mListener.onStartDrawing(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                // Each move draws the whole path from DOWN again, not only the new segment.
                mCanvas.drawPath(mPath, mPaint);
                if (mListener != null) mListener.onMoving(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                if (mListener != null) mListener.onEndDrawing();
                break;
        }
        // Invalidates for every event, including action types the switch ignores.
        invalidate();
    }

    /**
     * What was painted, at the view's size; transparent where nothing was.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void restartDrawing() {
        if (mBitmap != null) {
            // Clears the strokes in place, keeping the bitmap and its size.
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
