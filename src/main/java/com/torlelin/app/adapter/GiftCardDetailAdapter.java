/*
 * Gift-card rows showing a thumbnail, name, price and selection mark. Tapping a row flips the
 * selected flag on its bean and redraws the list, so the mark always matches the flag.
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
import com.torlelin.app.bean.GiftCardGoodsListDetail;

import java.util.List;

/**
 * 礼品卡（同一类别）适配器，点击切换选中
 */
public class GiftCardDetailAdapter extends BaseAdapter {

    private List<GiftCardGoodsListDetail> list;
    private Context context;

    public GiftCardDetailAdapter(List<GiftCardGoodsListDetail> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_gift_card);
        ImageView ivThumb = holder.getView(R.id.iv_thumb);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPrice = holder.getView(R.id.tv_price);
        ImageView ivSelect = holder.getView(R.id.iv_select);

        // final so the click listener can capture this row's bean.
        final GiftCardGoodsListDetail detail = list.get(position);
        ImageLoaderUtils.loadImage(context, ivThumb, detail.getThumb(), R.mipmap.fresh_common);
        tvName.setText(StringUtils.getNotNullStr(detail.getGoods_name()));
        // A null price leaves just the currency sign.
        tvPrice.setText("￥" + StringUtils.getNotNullStr(detail.getGoods_price()));
        // Selection lives on the bean; GiftCardListActivity reads it when adding to the cart.
        ivSelect.setSelected(detail.isSelected());
        // Set on every bind, replacing any listener on a reused view, so a tap always toggles the
        // bean now in that row.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.setSelected(!detail.isSelected());
                // Redraws all rows so the mark reflects the new flag.
                notifyDataSetChanged();
            }
        });
        return holder.getConvertView();
    }
}
