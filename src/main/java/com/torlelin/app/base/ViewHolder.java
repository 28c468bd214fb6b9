/*
 * Caches list-row views for an adapter. get() inflates a new row when no recycled view is given
 * and stores the holder in that row's tag; otherwise it returns the holder found in the tag.
 * getView finds a child by id once and then serves it from the SparseArray.
 */
package com.torlelin.app.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项控件缓存，保存在 convertView 的 tag 中
 */
public class ViewHolder {

    private SparseArray<View> views = new SparseArray<>();
    private View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() relies on this tag, so any recycled view passed to get() must have been made by
        // this class.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: the caller's T must match the view's real class, or a
        // ClassCastException is thrown where the result is used.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
