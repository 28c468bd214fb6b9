/*
 * Supplies a wheel with consecutive integers from minValue to maxValue, each one shown as a
 * centred TextView with the label appended. getItemsCount gives the inclusive span, and getItem
 * turns an index into an offset from minValue. getItem builds on getEmptyItem, so filled rows and
 * blank rows share one text size and colour.
 */
package com.torlelin.app.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items minValue..maxValue, each shown with the label after it (e.g. "1990年").
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private int minValue;
    private int maxValue;
    private String label;

    public NumericWheelAdapter(int minValue, int maxValue, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
    }

    @Override
    public View getEmptyItem(View view, ViewGroup viewGroup) {
        // A new view is built on every call, and the passed-in view is not reused.
        TextView textView = new TextView(viewGroup.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(0xFF333333);
        textView.setText("");
        return textView;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = (TextView) getEmptyItem(convertView, parent);
        // Index 0 is minValue: with minValue 1990 and label "年", index 5 shows "1995年".
        textView.setText((minValue + index) + label);
        return textView;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1990..2000 gives 11 items and equal bounds give 1.
        return maxValue - minValue + 1;
    }

    // The values never change, so there is nothing to tell observers.
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }
}
