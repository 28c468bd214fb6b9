/*
 * One list that mixes section headers and city names. Entries also found in tags show in tv_tag,
 * all others in tv_city.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlelin.app.R;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;

import java.util.List;

/**
 * 城市列表：tags 中的项显示为分组标题
 */
public class CityListAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private List<String> tags;

    public CityListAdapter(Context context, List<String> list, List<String> tags) {
        super(list);
        this.context = context;
        this.list = list;
        this.tags = tags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_city_list);
        TextView tvTag = holder.getView(R.id.tv_tag);
        TextView tvCity = holder.getView(R.id.tv_city);

        // A linear search of tags for every row; a city named exactly like a tag is drawn as a
        // header.
        boolean isTag = tags.contains(list.get(position));
        tvTag.setText(list.get(position));
        tvCity.setText(list.get(position));
        // Both views are set on every bind, because a reused row may still show the other state.
        tvTag.setVisibility(isTag ? View.VISIBLE : View.GONE);
        tvCity.setVisibility(isTag ? View.GONE : View.VISIBLE);
        return holder.getConvertView();
    }
}
