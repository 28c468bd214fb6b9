/*
 * Supplies count and items from the list given at construction, with positions used as ids.
 */
package com.torlelin.app.base;

import java.util.List;

public abstract class BaseAdapter extends android.widget.BaseAdapter {

    private List<?> list;

    public BaseAdapter(List<?> list) {
        // Kept by reference, so subclasses that change the same list and call notifyDataSetChanged
        // get the new count.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list order changes.
        return position;
    }
}
