/*
 * Supplies a wheel with text items, their count and the maximum text length.
 */
package com.torlelin.app.widget.wheel.views;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}
