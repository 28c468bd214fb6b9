/*
 * Shows gift-card goods grouped by type. Each row shows the group's type name and a
 * CountHeightGridView filled by a GiftCardDetailAdapter over that group's items.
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
import com.torlelin.app.bean.GiftCardGoodsDetail;
import com.torlelin.app.bean.GiftCardGoodsListDetail;
import com.torlelin.app.widget.CountHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品卡列表适配器
 *
 */
public class GiftCardAdapter extends BaseAdapter {
    private List<GiftCardGoodsDetail> list;
    private List<GiftCardGoodsListDetail> detailList = new ArrayList<>();
    private Context context;

    /**
     * Overwritten on each getView, so it holds the inner adapter of whichever row was bound last.
     */
    private GiftCardDetailAdapter adapter;

    public GiftCardAdapter(List<GiftCardGoodsDetail> list, Context context) {
        super(list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_home_gift_card_list);
        TextView tv = holder.getView(R.id.tv_kind);
        tv.setText(StringUtils.getNotNullStr(list.get(position).getType_name()));
        CountHeightGridView gvKind = holder.getView(R.id.gv_kind);

        // Building a new inner adapter on every bind keeps a recycled row's grid from showing the
        // previous group's items.
        adapter = new GiftCardDetailAdapter(list.get(position).getList(), context);
        gvKind.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return holder.getConvertView();
    }
}
