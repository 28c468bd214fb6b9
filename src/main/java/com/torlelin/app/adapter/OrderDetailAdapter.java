/*
 * Lists an order's goods in item_order_detail rows, each showing a thumbnail, the name, the price
 * prefixed with ￥ and the quantity prefixed with ×. Child views are looked up once per inflated
 * row and cached in a Holder stored as the row's tag, so recycled rows only rebind their text and
 * image.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.glide.ImageLoaderUtils;
import com.torlelin.app.R;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.bean.OrderGoodsList;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<OrderGoodsList> list;

    public OrderDetailAdapter(Context context, List<OrderGoodsList> list) {
        super(list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {// 如果 view未被实例化过，缓存池中没有对应的缓存
            // With a null parent, the root layout_ attributes in item_order_detail are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.order_goods_img);
            holder.name = (TextView) convertView.findViewById(R.id.order_goods_name);
            holder.price = (TextView) convertView.findViewById(R.id.order_goods_price);
            holder.num = (TextView) convertView.findViewById(R.id.order_goods_num);
            convertView.setTag(holder);// 将Holder存储到convertView中
        } else {// 否则可以从缓存池中取出对应的Holder对象
            // This relies on every convertView having come from this adapter, so its tag is always
            // a Holder.
            holder = (Holder) convertView.getTag(); // 利用getTag()方法得到convertView中存储的Holder对象
        }
        ImageLoaderUtils.loadImage(context, holder.img,list.get(position).getThumb(),R.mipmap.fresh_common);
        holder.name.setText(list.get(position).getGoods_name());
        holder.price.setText("￥ " + list.get(position).getPrice());
        // A goods_num of 3 shows as "× 3".
        holder.num.setText("× " + list.get(position).getGoods_num());
        return convertView;
    }

    /**
     * Holds the four child views of one row; it is created only when a row is first inflated.
     */
    class Holder {
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
    }
}
