/*
 * Shows one string per row in item_text; VerticalTextViewAdapter reuses it unchanged.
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
 * 文字列表（每行一条）：首页商品详情
 */
public class HomeGoodsDetailAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;

    public HomeGoodsDetailAdapter(List<String> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_text);
        TextView tvText = holder.getView(R.id.tv_text);
        tvText.setText(list.get(position));
        return holder.getConvertView();
    }
}
