/*
 * Callback fired when a wheel's selected index moves from an old value to a new one.
 */
package com.torlelin.app.widget.wheel.views;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
