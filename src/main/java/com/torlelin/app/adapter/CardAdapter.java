/*
 * Lists cards in item_card rows with name and balance, and shows a row as selected when the map
 * returned by getMap holds a value for its card id. Callers change the selection by editing that
 * map and then refreshing the adapter; getView only reads it. Child views are looked up once per
 * inflated row and kept in a Holder stored as the row's tag.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlelin.app.R;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.bean.Card;

import java.util.HashMap;
import java.util.List;

public class CardAdapter extends BaseAdapter {
    private static int NUM_OF_ACCEPTTED_OTHER_SHOPS = Integer.MAX_VALUE;
    private List<Card> list;
    private Context context;

    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes which cards
     * show as selected on the next bind.
     */
    public HashMap<String, String> getMap() {
        return map;
    }

    /**
     * Keyed by card id; this adapter only checks whether the value is non-null.
     */
    private HashMap<String,String> map = new HashMap<>();

    public class Holder {
        public TextView tv;//优惠券展示
        public RelativeLayout rlItem;//是否为可用的优惠券样式展示
        public TextView cardBalance;//卡内余额
        public ImageView selectedStyle;//选择情况

    }

    public CardAdapter(List<Card> lists, Context ctx) {
        super(lists);
        list = lists;
        context = ctx;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {// 如果 view未被实例化过，缓存池中没有对应的缓存
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_card, null);
            holder = new Holder();

            holder.tv = (TextView) convertView.findViewById(R.id.card_name);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.cardBalance = (TextView) convertView.findViewById(R.id.card_balance);
            holder.selectedStyle = (ImageView) convertView.findViewById(R.id.card_selected);
            convertView.setTag(holder);// 将Holder存储到convertView中
        } else {// 否则可以从缓存池中取出对应的Holder对象

            holder = (Holder) convertView.getTag(); // 利用getTag()方法得到convertView中存储的Holder对象
        }
        // The cast assumes the base adapter's items are Card objects.
        Card card = (Card) getItem(position);

        // A card counts as selected while the map holds a non-null value under its id.
        // The icon is rebuilt from the map on every bind, so recycled rows never keep a stale
        // selection.
        if (map.get(card.getCard_id())!=null){
            holder.selectedStyle.setImageResource(R.mipmap.lv_car_type_s);
        }else {

            holder.selectedStyle.setImageResource(R.mipmap.lv_car_type_n);
        }
        holder.tv.setText(list.get(position).getName());
        // A balance of 50 renders as "(余额:50)".
        holder.cardBalance.setText("(余额:" + list.get(position).getBalance() + ")");
        return convertView;
    }
}
