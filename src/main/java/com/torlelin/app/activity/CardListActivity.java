/*
 * Shows the user's cash cards and, when opened for payment, lets the user pick cards to cover an
 * amount. init reads the launch mode from the "intentClass" extra, builds the adapter over list
 * and calls getCardData, whose callback fills list through setData after dropping cards without a
 * positive balance. In pay mode itemClick toggles a card: selectCashCard and unSelectCashCard keep
 * cardMap and totalValueSelected in step, while the adapter's own map marks which rows look
 * selected. confirm turns cardMap into a JSON array and returns it with the total, and a card
 * added in CardAddActivity triggers a reload through onActivityResult.
 */
package com.torlelin.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.CardAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.Card;
import com.torlelin.app.bean.CardList;
import com.torlelin.app.response.CardResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金卡片
 */
@EActivity(R.layout.activity_card_list)
public class CardListActivity extends BaseActivity {
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.tv_app_top_text)
    TextView mTvEnter;
    @ViewById(R.id.iv_empty)
    ImageView mIvEmpty;
    @ViewById(R.id.lv_card)
    ListView lvCard;
    @ViewById(R.id.loading_empty)
    RelativeLayout mRlEmpty;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.loading_error)
    RelativeLayout mRlError;
    /**
     * Backing list shared with cardAdapter; setData clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private List<Card> list;
    private CardAdapter cardAdapter;
    //是否可点击item
    private boolean itemClickCan;
    //支付现金
    private BigDecimal moneyPay;
    //选中的现金卡及其使用金额
    private Map<String, String> cardMap = new HashMap<String, String>();
    //支付现金卡总和
    private BigDecimal totalValueSelected = new BigDecimal(0);
    //个人中心
    public static final int INTENT_PERSON = 0x01;
    //支付时选择卡券
    public static final int INTENT_PAY = 0x02;

    // 我的卡券
    @Override
    protected void init() {
        // Selection stays off unless pay mode turns it on, so in person mode or an unknown mode
        // taps on rows do nothing.
        itemClickCan = false;
        mTvTitle.setText("我的卡券");
        mIvEmpty.setImageResource(R.mipmap.car_no);
        // Defaults to 0 when the extra is missing, which matches neither constant and leaves the
        // confirm button's visibility and selection untouched.
        int intent = getIntent().getIntExtra("intentClass", 0);
        if (intent == INTENT_PERSON) {
            mTvEnter.setVisibility(View.GONE);
        } else if (intent == INTENT_PAY) {
            mTvEnter.setVisibility(View.VISIBLE);
            mTvEnter.setText("确定");
            // The amount to pay comes as a decimal string in "money" and is held as BigDecimal so
            // selected sums stay exact; it is only set in pay mode, the only mode where
            // selectCashCard can be reached.
            moneyPay = new BigDecimal(getIntent().getStringExtra("money"));
            itemClickCan = true;
        }
        list = new ArrayList<>();
        cardAdapter = new CardAdapter(list, this);
        lvCard.setAdapter(cardAdapter);
        getCardData();
    }

    @Click({R.id.ib_app_top_back, R.id.tv_app_top_text, R.id.ll_bottom})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_app_top_back:
                finish();
                break;
            case R.id.tv_app_top_text:
                confirm();
                break;
            case R.id.ll_bottom:
                // Request code 0 is the one onActivityResult checks before reloading the list.
                CardAddActivity_.intent(this).startForResult(0);
                break;
        }
    }

    @ItemClick(R.id.lv_card)
    void itemClick(int position) {
        if (itemClickCan) {
            // 是否可以选择
            Card gift = list.get(position);
            // Cards with a zero or negative balance are rejected before any selection bookkeeping
            // happens.
            if (Double.parseDouble(gift.getBalance()) <= 0) {
                AndroidUtils.toast("该卡券余额小于0");
            } else {
                // A row already in the adapter's map means a second tap, so the card is deselected
                // and its used amount is taken back off the running total.
                if (cardAdapter.getMap().get(gift.getCard_id()) != null) {
                    cardAdapter.getMap().remove(gift.getCard_id());
                    unSelectCashCard(gift.getCard_id());
                } else {
                    // The row only enters the adapter's map when selectCashCard accepted it, so
                    // the marked rows match the keys of cardMap.
                    if (selectCashCard(position, gift.getCard_id())) {
                        cardAdapter.getMap().put(gift.getCard_id(), gift.getBalance());
                    } else {
                        AndroidUtils.toast("选择金额已经大于支付金额");
                    }
                }
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == CardAddActivity.RESULT_ADD_OK) {
            getCardData();
        }
    }

    /**
     * choose a cash card
     *
     * @param position position of the card in the list
     * @param cardId   id of the card
     * @return true if choose succeed, false otherwise.
     */
    public boolean selectCashCard(int position, String cardId) {
        Card card = list.get(position);
        BigDecimal cardValue = new BigDecimal(card.getBalance());
        boolean result = false;
        // Worked example: moneyPay 200, already selected 150, card balance 80. 200 is greater than
        // 150, so tmpAmount is 50; 80 is greater than 50, so cardMap records 50 for this card and
        // the total becomes 200. Any further pick returns false because 200 is not greater than
        // 200.
        if (moneyPay.compareTo(totalValueSelected) == 1) {
            // 支付金额大于已选卡券金额
            result = true;
            BigDecimal tmpAmount = moneyPay.subtract(totalValueSelected);
            // A card worth more than the remainder is only charged the remainder, so the total
            // never passes moneyPay; otherwise its whole balance is used.
            if (cardValue.compareTo(tmpAmount) == 1) {
                cardMap.put(cardId, tmpAmount.toString());
                totalValueSelected = totalValueSelected.add(tmpAmount);
            } else {
                cardMap.put(cardId, cardValue.toString());
                totalValueSelected = totalValueSelected.add(cardValue);
            }
        }
        return result;
    }

    public void unSelectCashCard(String cardId) {
        if (cardMap.containsKey(cardId)) {
            // The amount recorded in cardMap, not the card's balance, is subtracted, which undoes
            // exactly what selectCashCard added.
            BigDecimal usedValue = new BigDecimal(cardMap.get(cardId));
            cardMap.remove(cardId);
            totalValueSelected = totalValueSelected.subtract(usedValue);
        }
    }

    // 选中的卡券
    private void confirm() {
        Intent intent = new Intent();
        JSONArray jsonArray = new JSONArray();
        Set<Map.Entry<String, String>> entrys = cardMap.entrySet();
        for (Iterator<Map.Entry<String, String>> it = entrys.iterator(); it
                .hasNext(); ) {
            // 获取卡券id和使用金额
            Map.Entry<String, String> entry = it.next();
            String cardId = entry.getKey();
            String value = entry.getValue();
            // 制造JsonObject对象
            JSONObject jsonObject = new JSONObject();
            try {
                // Card ids are expected to be numeric strings, since Integer.parseInt throws on
                // anything else.
                jsonObject.put("cashCardDetailId", Integer.parseInt(cardId));
                jsonObject.put("amount", value);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // [{"cashCardDetailId":101,"amount":"120.00"},{"cashCardDetailId":102,"amount":"80.00"}]
        intent.putExtra("cashCardsDetail", jsonArray.toString());
        intent.putExtra("totalValueSelected", totalValueSelected.toString());
        // With nothing selected no result is set, so the caller gets the default cancelled result;
        // the screen closes either way.
        if (totalValueSelected.doubleValue() > 0) {
            // 支付金额大于0
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 现金卡列表数据
     */
    private void getCardData() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "myCard");
        // The request sends only the action name plus whatever AppData.getParams adds; the
        // callbacks switch between the loading, error and list views.
        VolleyUtils.post("http://www.shop-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CardResponse>() {
            @Override
            public void loading() {
                AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlEmpty, lvCard);
            }

            @Override
            public void succeed(CardResponse response) {
                setData(response.getData());
            }

            @Override
            public void fail(int code) {
                AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlEmpty, lvCard);
            }
        }, CardResponse.class);
    }

    /**
     * 设置卡券列表数据，过滤掉余额不大于0的卡券
     *
     * @param cardList void
     */
    private void setData(CardList cardList) {
        // A null response body, a null list and an empty list all show the empty view.
        if (cardList == null || cardList.getList() == null || cardList.getList().size() < 1) {
            AndroidUtils.setLoadingView(mRlEmpty, mRlLoading, mRlError, lvCard);
        } else {
            AndroidUtils.setLoadingView(lvCard, mRlEmpty, mRlLoading, mRlError);
            for (int i = 0; i < cardList.getList().size(); i++) {
                // The loop steps i back after each removal so the card that shifted into slot i is
                // checked too; balances 5, 0, 0, 3 leave 5, 3.
                Double balance = Double.valueOf(cardList.getList().get(i).getBalance());
                if (balance <= 0) {
                    cardList.getList().remove(i);
                    i--;
                }
            }
            list.clear();
            list.addAll(cardList.getList());
            cardAdapter.notifyDataSetChanged();
        }
    }
}
