/*
 * Grid-cell adapter that shows each HomeDisplay's icon and name; it shows whatever list it is
 * given, so the split into pages is left to the caller.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.torlelin.app.R;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;
import com.torlelin.app.bean.HomeDisplay;

import java.util.List;

/**
 * 首页分类网格（一页八个）
 */
public class HomeDisPlayAdapter extends BaseAdapter {

    private List<HomeDisplay> list;
    private Context context;

    public HomeDisPlayAdapter(List<HomeDisplay> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_home_display);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvName = holder.getView(R.id.tv_name);

        HomeDisplay display = list.get(position);
        // Shows the fresh_common placeholder until the icon loads.
        ImageLoaderUtils.loadImage(context, ivIcon, display.getIcon(), R.mipmap.fresh_common);
        // A null name shows as empty text.
        tvName.setText(StringUtils.getNotNullStr(display.getIcon_name()));
        return holder.getConvertView();
    }
}
