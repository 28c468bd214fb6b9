/*
 * Callbacks marking the start and end of a wheel's scrolling.
 */
package com.torlelin.app.widget.wheel.views;

public interface OnWheelScrollListener {
    void onScrollingFinished(WheelView wheelView);

    void onScrollingStarted(WheelView wheelView);
}
