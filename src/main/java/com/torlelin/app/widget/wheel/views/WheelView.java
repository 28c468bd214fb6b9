/*
 * Shows a vertical window of five equal-height rows taken from a WheelViewAdapter. Whenever the
 * current item changes, every child view is rebuilt from the adapter. setViewAdapter must come
 * before any touch or setCurrentItem, since both read the adapter. A drag becomes whole-row steps
 * through setCurrentItem, which clamps the index and notifies the changing listeners. A release
 * that did not scroll maps the touched row to an item index for the clicking listeners.
 * dispatchDraw frames the middle row after the children are drawn.
 */
package com.torlelin.app.widget.wheel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torlelin.app.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the current item in the middle row between two lines, two neighbours above and
 * below. Dragging moves one item per row height; a tap reports the tapped item to the clicking
 * listeners.
 */
public class WheelView extends LinearLayout {
    /**
     * Being odd, this keeps the current item in the middle, with VISIBLE_ITEMS / 2 = 2 rows on
     * each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * downY stays at the press point for the slop test, while lastY advances only by whole rows,
     * so a partial drag carries over into the next move event.
     */
    private float downY;
    private float lastY;
    private boolean scrolled;
    private Paint paint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        paint.setColor(0xFF4CAF50);
        paint.setStrokeWidth(2);
    }

    /**
     * Keeps the current item, moved to the last one if the new adapter is shorter.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // A current item of 7 with a new 5-item adapter becomes 4, and a shorter list never leaves
        // it past the end.
        currentItem = Math.min(currentItem, viewAdapter.getItemsCount() - 1);
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Clamping to 0..count-1 makes drags past either end stop at the first or last item, and
        // listeners hear only real changes with the old and new index.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        // With current 0 this loops over -2..2, and the two out-of-range indices become blank
        // items so the current item still sits in the middle row.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            // Zero height with weight 1 splits the wheel's height evenly across the five rows.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recomputed on every event, so it follows size changes.
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                scrolled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the touch slop from the press point, the gesture
                // counts as a scroll and its release will not report a click.
                if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    scrolled = true;
                }
                // Casting truncates toward zero, so a 1.7-row drag gives one step and leaves 0.7
                // pending in lastY. Dragging down (positive) lowers the current item and brings
                // earlier items into view.
                int steps = (int) ((event.getY() - lastY) / rowHeight);
                if (steps != 0) {
                    lastY += steps * rowHeight;
                    setCurrentItem(currentItem - steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The touched row minus 2 is an offset from the current item: with current 10 and
                // a 500-pixel height (rows of 100), a release at y=30 is row 0 and gives index 8.
                int index = currentItem + (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2;
                if (!scrolled && index >= 0 && index < viewAdapter.getItemsCount()) {
                    for (OnWheelClickedListener listener : clickingListeners) {
                        listener.onItemClicked(this, index);
                    }
                }
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        // The two lines sit on the top and bottom edges of row 2, the middle of the five.
        canvas.drawLine(0, rowHeight * 2, getWidth(), rowHeight * 2, paint);
        canvas.drawLine(0, rowHeight * 3, getWidth(), rowHeight * 3, paint);
    }
}
