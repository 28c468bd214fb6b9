/*
 * Shows shopping-cart entries in item_car rows with a struck-through price, the goods price and a
 * quantity. Tapping the check icon only flips the entry's local selected flag. The plus and minus
 * buttons post a quantity change to the server and write the returned count back into the list.
 * Every notifyDataSetChanged call, including those made after these actions, also asks the owning
 * ShoppingCatFragment to recompute its cart count and money, so the fragment must exist before the
 * first refresh.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;
import com.torlelin.app.bean.CarGoods;
import com.torlelin.app.fragment.ShoppingCatFragment;
import com.torlelin.app.response.ChangeCartNumResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 *
 */
public class CarGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<CarGoods> list;

    /**
     * Receives the count and money refresh calls made on each notifyDataSetChanged.
     */
    private ShoppingCatFragment fragment;

    public CarGoodsAdapter(List<CarGoods> list, Context context, ShoppingCatFragment fragment) {
        super(list);
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    /**
     * getView and the server callback read items from this field, so rows bind from the new list
     * once the view is redrawn.
     */
    public void setData(List<CarGoods> list) {
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_car);
        final ImageView ivType = holder.getView(R.id.lv_car_type);
        ImageView img = holder.getView(R.id.lv_car_img);
        TextView name = holder.getView(R.id.lv_car_name);
        TextView tvPrice = holder.getView(R.id.lv_car_price);
        TextView tvPriceGoods = holder.getView(R.id.lv_car_price_goods);
        ImageView add = holder.getView(R.id.lv_car_add);
        ImageView sub = holder.getView(R.id.lv_car_sub);
        final TextView goodsNum = holder.getView(R.id.lv_car_num_goods);

        // goods and position are final because the click listeners below capture them; each bind
        // installs fresh listeners tied to the current row's entry.
        final CarGoods goods = list.get(position);
        if (goods != null) {
            ImageLoaderUtils.loadImage(context, img, goods.getThumb(), R.mipmap.fresh_common);
            name.setText(StringUtils.getNotNullStr(goods.getGoods_name()));
            tvPrice.setText("￥ " + StringUtils.getNotNullStr(goods.getPrice()));
            // OR-ing the strike-through flag into the existing paint flags keeps any other flags
            // already set on this TextView.
            tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvPriceGoods.setText("￥ " + StringUtils.getNotNullStr(goods.getGoods_price()));
            goodsNum.setText(StringUtils.getNotNullStr(goods.getGoods_num()));
        }

        ivType.setSelected(goods.isSelected());
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent; the overridden notify redraws the rows and refreshes the
                // fragment's totals with the new selection.
                goods.setSelected(!goods.isSelected());
                notifyDataSetChanged();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCartNum("add", goods.getCart_id(), position);
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing while the count is the string "1", so this button never takes
                // a quantity below one.
                if (!goods.getGoods_num().equals("1")) {
                    changeCartNum("min", goods.getCart_id(), position);
                }
            }
        });

        return holder.getConvertView();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fragment.updateShoppingCartNum();
        fragment.updateShoppingCartMoney();
    }

    /**
     * 改变购物车中的商品数
     */
    private void changeCartNum(String type, String cart_id, final int position) {
        // Sends ac=changeCartNum with type "add" or "min" and the cart id; the map passes through
        // AppData.getParams before posting.
        Map<String, String> params = new HashMap<>();
        params.put("ac", "changeCartNum");
        params.put("type", type);
        params.put("cart_id", cart_id);
        VolleyUtils.post("https://www.shop.example/api/server.php", AppData.getParams(params),
                new VolleyCallBack<ChangeCartNumResponse>() {
                    @Override
                    public void succeed(ChangeCartNumResponse t) {
                        // The server's count replaces the local one instead of being incremented
                        // locally, so the row shows the stored value; position is the index
                        // captured at click time, so the list must not be reordered while a
                        // request is pending.
                        list.get(position).setGoods_num(t.getData().getGoods_num());
                        notifyDataSetChanged();
                    }
                }, ChangeCartNumResponse.class);
    }
}
