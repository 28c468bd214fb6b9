/*
 * Callback reporting which item index was clicked on a wheel.
 */
package com.torlelin.app.widget.wheel.views;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheelView, int itemIndex);
}
