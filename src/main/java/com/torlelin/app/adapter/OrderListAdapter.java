/*
 * Shows orders in item_order_list rows with the creation time, total price, item count, status
 * text, up to three goods thumbnails, a "more" marker and an action button. The order's thumbs
 * list decides the thumbnail slots and the marker, and its status code decides whether the button
 * appears.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.torlelin.app.R;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;
import com.torlelin.app.bean.OrderListDetail;

import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderListAdapter extends BaseAdapter {

    private List<OrderListDetail> list;
    private Context context;

    public OrderListAdapter(List<OrderListDetail> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
                R.layout.item_order_list);

        TextView orderTime = viewHolder.getView(R.id.order_time);
        TextView orderMoney = viewHolder.getView(R.id.order_money);
        TextView orderGoodsNum = viewHolder.getView(R.id.order_goods_num);
        TextView orderStatus = viewHolder.getView(R.id.order_status);
        TextView more = viewHolder.getView(R.id.more);
        Button btn = viewHolder.getView(R.id.btn);
        ImageView img1 = viewHolder.getView(R.id.order_goods_img_1);
        ImageView img2 = viewHolder.getView(R.id.order_goods_img_2);
        ImageView img3 = viewHolder.getView(R.id.order_goods_img_3);

        OrderListDetail orderListDetail = list.get(position);
        orderTime.setText(StringUtils.getNotNullStr(orderListDetail.getCreated()));
        // The ￥ prefix is added before getNotNullStr, so the call always gets a non-null string; a
        // null total would render as "￥ null".
        orderMoney.setText(StringUtils.getNotNullStr("￥ " + orderListDetail.getTotal_price()));
        // A num of 4 renders as "共4件".
        orderGoodsNum.setText(StringUtils.getNotNullStr("共" + orderListDetail.getNum() + "件"));
        orderStatus.setText(StringUtils.getNotNullStr(orderListDetail.getStatus_str()));

        // Thumbnails fill the image slots in order, the first three of an order; slots with no
        // thumbnail are hidden.
        img1.setVisibility(orderListDetail.getThumbs().size() > 0 ? View.VISIBLE : View.INVISIBLE);
        img2.setVisibility(orderListDetail.getThumbs().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        img3.setVisibility(orderListDetail.getThumbs().size() > 2 ? View.VISIBLE : View.INVISIBLE);
        // Exactly min(size, 3) images are loaded; with 5 thumbs only the first three are loaded.
        // Slots left INVISIBLE get no new image on this bind.
        if (orderListDetail.getThumbs().size() == 1) {
            ImageLoaderUtils.loadImage(context, img1, orderListDetail.getThumbs().get(0).getThumb(), R.mipmap.fresh_common);
        } else if (orderListDetail.getThumbs().size() == 2) {
            ImageLoaderUtils.loadImage(context, img1, orderListDetail.getThumbs().get(0).getThumb(), R.mipmap.fresh_common);
            ImageLoaderUtils.loadImage(context, img2, orderListDetail.getThumbs().get(1).getThumb(), R.mipmap.fresh_common);
        } else if (orderListDetail.getThumbs().size() >= 3) {
            ImageLoaderUtils.loadImage(context, img1, orderListDetail.getThumbs().get(0).getThumb(), R.mipmap.fresh_common);
            ImageLoaderUtils.loadImage(context, img2, orderListDetail.getThumbs().get(1).getThumb(), R.mipmap.fresh_common);
            ImageLoaderUtils.loadImage(context, img3, orderListDetail.getThumbs().get(2).getThumb(), R.mipmap.fresh_common);
        }

        // The marker appears only when there are more than three thumbnails: 4 thumbs show it, 3
        // do not. GONE also removes its space.
        more.setVisibility(orderListDetail.getThumbs().size() > 3 ? View.VISIBLE : View.GONE);
        // The button is shown only for the status string "0"; this adapter sets no click handler
        // on it.
        btn.setVisibility(orderListDetail.getStatus().equals("0") ?  View.VISIBLE : View.GONE);
        return viewHolder.getConvertView();
    }
}
