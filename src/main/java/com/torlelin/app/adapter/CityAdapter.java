/*
 * List adapter that shows one City name per row using item_city.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.torlelin.app.R;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;
import com.torlelin.app.bean.City;

import java.util.List;

/**
 * 省/市/区列表
 */
public class CityAdapter extends BaseAdapter {

    private List<City> list;
    private Context context;

    public CityAdapter(List<City> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is handed to ViewHolder.get so rows can be reused while scrolling.
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_city);
        TextView tvName = holder.getView(R.id.tv_name);
        // A null name shows as empty text.
        tvName.setText(StringUtils.getNotNullStr(list.get(position).getName()));
        return holder.getConvertView();
    }
}
