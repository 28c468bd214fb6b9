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
 * 首页公告
 */
public class VerticalTextViewAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;

    public VerticalTextViewAdapter(List<String> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_notice);
        TextView tvNotice = holder.getView(R.id.tv_notice);
        tvNotice.setText(list.get(position));
        return holder.getConvertView();
    }
}
