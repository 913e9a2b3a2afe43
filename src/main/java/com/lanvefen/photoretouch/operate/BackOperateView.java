/*
 * Keeps an ordered list of layers and draws them first to last, so the layer added last is on top.
 * On touch down the list is searched from the top for the layer under the finger, which becomes
 * the only selected one, or none when the finger misses. Later move events shift that layer by the
 * distance since the previous event. Adding a layer and every touch both end by invalidating, so
 * the view redraws.
 */
package com.lanvefen.photoretouch.operate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its image layers in order, the last on top. A touch selects the topmost layer under the
 * finger and dragging moves it; the selected one shows a frame.
 */
public class BackOperateView extends View {
    private final List<BackImageObject> items = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private boolean multiAdd;
    private float lastX, lastY;

    public BackOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    /**
     * Adds the layer on top and selects it; without multi-add it replaces the layers there were.
     */
    public void addItem(BackImageObject item) {
        if (!multiAdd) {
            items.clear();
        }
        // Selecting before the add clears the flag on the layers already listed and sets it on the
        // new one, which leaves exactly one selected.
        select(item);
        items.add(item);
        invalidate();
    }

    public BackImageObject getSelected() {
        for (BackImageObject item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    private void select(BackImageObject selected) {
        for (BackImageObject item : items) {
            item.setSelected(false);
        }
        if (selected != null) {
            selected.setSelected(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            BackImageObject hit = null;
            // Walking from the end finds the topmost layer where layers overlap, and the loop
            // stops at the first hit.
            for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                hit = items.get(i).contains(x, y) ? items.get(i) : null;
            }
            select(hit);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getSelected() != null) {
            // Uses the delta from the last event, so a drag from x 100 to 160 moves the layer 60
            // pixels right.
            getSelected().moveBy(x - lastX, y - lastY);
        }
        // Stored for every action, including down, so the first move measures from the point where
        // the finger went down.
        lastX = x;
        lastY = y;
        invalidate();
        // Every event is consumed, misses included, so the moves and the up that follow keep
        // coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (BackImageObject item : items) {
            item.draw(canvas, framePaint);
        }
    }
}
