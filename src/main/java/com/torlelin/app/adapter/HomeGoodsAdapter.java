/*
 * Renders home-page goods. Each row shows a thumbnail, name, subtitle and price, plus a
 * non-interactive ListView of detail lines fed by its own HomeGoodsDetailAdapter. Goods of type
 * "group" get a yellow buy button and a day, hour, minute and second countdown to their deadline;
 * once the deadline has passed they show a grey button and an ended label instead. Other goods
 * hide the button and stretch the image to the row's height after layout. Tapping the button on a
 * group row posts an add-to-cart request when the user is logged in and broadcasts a cart refresh
 * on success.
 */
package com.torlelin.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.StringUtils;
import com.library.utils.TimeUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;
import com.torlelin.app.bean.HomeGoods;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.AddCarResponse;
import com.torlelin.app.widget.TimeTextView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页－推荐－商品
 *
 */
public class HomeGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<HomeGoods> list;
    /**
     * Replaced on every bind, so it only holds the detail adapter of the last row bound.
     */
    private HomeGoodsDetailAdapter adapter;

    public HomeGoodsAdapter(List<HomeGoods> list, Context context) {
        super(list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_home_goods_list);

        final LinearLayout llGoods = holder.getView(R.id.ll_goods);
        final ImageView img = holder.getView(R.id.lv_home_img);
        TextView name = holder.getView(R.id.lv_home_name);
        TextView subtitle = holder.getView(R.id.lv_home_subtitle);
        TextView specifications = holder.getView(R.id.lv_home_specifications);
        TextView priceGoods = holder.getView(R.id.lv_home_price_goods);
        final TextView btn = holder.getView(R.id.btn);
        final TimeTextView countDown = holder.getView(R.id.countdown);
        final TextView tvCountDown = holder.getView(R.id.tv_countdown);
        ListView lvGoodsDetail = holder.getView(R.id.lv_goods_detail);

        // The nested list is made unclickable and disabled so that its items do not take clicks of
        // their own.
        lvGoodsDetail.setClickable(false);
        lvGoodsDetail.setEnabled(false);

        // 商品详情列表适配器
        adapter = new HomeGoodsDetailAdapter(list.get(position).getDetail(), context);
        lvGoodsDetail.setAdapter(adapter);

        final HomeGoods homeGoods = list.get(position);
        ImageLoaderUtils.loadImage(context, img, homeGoods.getThumb(), R.mipmap.fresh_common);
        name.setText(StringUtils.getNotNullStr(homeGoods.getGoods_name()));
        // Only an exactly empty subtitle is replaced by the fixed slogan; any other value,
        // including null, is passed to setText as it is.
        subtitle.setText(("".equals(homeGoods.getSubtitle())) ? "悦新鲜，悦生活" : homeGoods.getSubtitle());
        if (!StringUtils.isNullOrEmpty(homeGoods.getSpecifications())) {
            specifications.setText(homeGoods.getSpecifications());
            specifications.setVisibility(View.GONE);
        } else {
            specifications.setVisibility(View.GONE);
        }
        priceGoods.setText("￥" + homeGoods.getGoods_price());

        // 是否是拼团
        final boolean isShow = homeGoods.getType().equals("group");
        if (isShow) {
            btn.setText("立即抢购");
            btn.setBackgroundResource(R.drawable.goods_list_btn_yellow);
            // The deadline string is parsed with the pattern "yyyy-MM-dd HH:mm:ss", and restTime
            // is the number of whole seconds left, truncated by integer division.
            long deadline = TimeUtils.parse(homeGoods.getDeadline(), "yyyy-MM-dd HH:mm:ss");
            long restTime = (deadline - new Date().getTime()) / 1000;
            // Zero or negative seconds means the deadline has passed: the countdown is hidden, the
            // ended label is shown, and the button stays visible with a grey background replacing
            // the yellow one set above.
            if (restTime <= 0) {
                // 拼团结束
                countDown.setVisibility(View.GONE);
                tvCountDown.setVisibility(View.VISIBLE);
                btn.setVisibility(View.VISIBLE);
                btn.setBackgroundResource(R.color.color_666666);
            } else {
                // 拼团计时
                String day = (restTime / (24 * 60 * 60)) + "";
                String hour = (restTime % (24 * 60 * 60) / 3600) + "";
                String min = (restTime % (24 * 60 * 60) % 3600 / 60) + "";
                String s = (restTime % (24 * 60 * 60) % 3600 % 60 % 60) + "";
                // The values are unpadded strings, so one minute is passed as "1", not "01".
                countDown.setTime(day, hour, min, s);
                countDown.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
            }
        } else {
            countDown.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);

            // The image can only match the row's height after the row has been laid out, so a
            // one-shot global layout listener copies llGoods' height into the image and removes
            // itself on its first call so that it does not run on every later layout pass.
            ViewTreeObserver vto = llGoods.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams imgSize = img.getLayoutParams();
                    llGoods.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    imgSize.height = llGoods.getHeight();
                    img.setLayoutParams(imgSize);
                }
            });
        }

        // A listener is set on every row, but it only acts for group goods; for other goods the
        // button is hidden anyway.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    // 立即抢购(加入购物车)
                    addShoppingCart(homeGoods.getGoods_id());
                }
            }
        });

        return holder.getConvertView();
    }


    /**
     * 加入购物车
     *
     * @param goods_id 商品ID
     */
    private void addShoppingCart(String goods_id) {

        // When the user is not logged in, nothing happens: no dialog, no request and no message.
        if (AppData.isLogin(context)) {
            final Dialog dialog = AppDialog.getLoadingDialog(context, "加入购物车...");

            Map<String, String> params = new HashMap<>();
            params.put("ac", "addToCart");
            params.put("user_id", AppData.getUserId());
            params.put("goods_id", goods_id);

            VolleyUtils.post("https://www.shop.example/api/server.php", AppData.getParams(params),
                    new VolleyCallBack<AddCarResponse>() {
                        @Override
                        public void loading() {
                            // The dialog opens when the request starts and is dismissed in both
                            // succeed and fail, so it never stays open after a reply.
                            dialog.show();
                        }

                        @Override
                        public void succeed(AddCarResponse t) {
                            dialog.dismiss();

                            // Only a result of "1" triggers the cart refresh broadcast and the
                            // toast; any other result just closes the dialog.
                            if (t.getData().getResult().equals("1")) {
                                // 刷新购物车数据
                                context.sendBroadcast(new Intent(CallBackReceiver.REFRESH_SHOPPING_CART));
                                AndroidUtils.toast("已加入购物车");
                            }
                        }

                        @Override
                        public void fail(int code) {
                            dialog.dismiss();
                        }
                    }, AddCarResponse.class);
        }
    }
}
