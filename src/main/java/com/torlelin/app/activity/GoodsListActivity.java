/*
 * Lists products matching the keyword and search info from the launching intent, narrowed by a
 * price range chosen with five buttons. getGoodsList builds one request for three cases: 0 for a
 * first load or filter change, 1 for pull-to-refresh, 2 for the next page when the list scrolls to
 * its end. setGoodsList and the fail callback end whatever indicator that case started. The page
 * field and the list's load flag, both updated in setGoodsList, decide which page comes next and
 * whether paging may continue. Tapping a row opens the details screen with that product's id.
 */
package com.torlelin.app.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.HomeGoodsAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.HomeGoods;
import com.torlelin.app.response.GoodsListResponse;
import com.torlelin.app.widget.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 商品列表
 */
@EActivity(R.layout.activity_goods_list)
public class GoodsListActivity extends BaseActivity {
	@ViewById(R.id.iv_empty)
	ImageView mIvEmpty;
	@ViewById(R.id.lv_content)
	LoadListView mLvContent;
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.refresh_layout)
	SwipeRefreshLayout mRefreshLayout;
	@ViewById(R.id.loading_empty)
	RelativeLayout mRlEmpty;
	@ViewById(R.id.loading_error)
	RelativeLayout mRlError;
	@ViewById(R.id.loading)
	RelativeLayout mRlLoading;
	@ViewById(R.id.goods_all)
	Button listAll;
	@ViewById(R.id.goods_0_1)
	Button list_1;
	@ViewById(R.id.goods_1_2)
	Button list_2;
	@ViewById(R.id.goods_2_4)
	Button list_3;
	@ViewById(R.id.goods_4_all)
	Button list_4;

	private String keyword;
	/**
	 * Next page to request in operation 2; reset to 2 after a first load or refresh, since those
	 * requests send no pageNo.
	 */
	private int page=1;
	private String searchInfo;
	/**
	 * Shared with the adapter; itemClick indexes it by the tapped position, so it must match what
	 * the list shows.
	 */
	private List<HomeGoods> list;
	private HomeGoodsAdapter adapter;

	List <Button> priceList =new ArrayList<Button>();
	/**
	 * Price codes sent to the server in priceList order: index 0 ("all") sends an empty code,
	 * indexes 1 to 4 send "1" to "4".
	 */
	String [] priceType=new String[]{"","1","2","3","4"};
	/**
	 * Current filter code, sent with every request including refresh and paging, so those stay
	 * inside the chosen range.
	 */
	private String price_type="";

	@Override
	protected void init() {
		mIvEmpty.setImageResource(R.mipmap.goods_list_no);

		keyword = getIntent().getStringExtra("keyword");
		searchInfo = getIntent().getStringExtra("searchInfo");

		String title = getIntent().getStringExtra("title");
		mTvTitle.setText(title);

		list = new ArrayList<>();
		adapter = new HomeGoodsAdapter(list, this);
		mLvContent.setAdapter(adapter);

		typeStyle("全部");
		// Selects the "all" button first so price_type is empty for the first load.
		getGoodsList(0);

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getGoodsList(1);
			}
		});

		mLvContent.setOnLoadListener(new LoadListView.OnLoadListener() {
			@Override
			public void load() {
				// Fires when the list reaches its end while paging is enabled.
				getGoodsList(2);
			}
		});
	}

	@Click({R.id.ib_app_top_back, R.id.loading_error,
			R.id.goods_all,R.id.goods_0_1,R.id.goods_1_2,R.id.goods_2_4,R.id.goods_4_all
			})
	void click(View v) {
		switch (v.getId()) {
			case R.id.goods_all:
				typeStyle("全部");
				getGoodsList(0);
				break;
			case R.id.goods_0_1:
				// typeStyle matches by the button's visible text, so these strings must equal the
				// button labels; with no match no button is selected and price_type keeps its
				// previous value.
				typeStyle("0-99");
				getGoodsList(0);
				break;
			case R.id.goods_1_2:
				typeStyle("100-199");
				getGoodsList(0);
				break;
			case R.id.goods_2_4:
				typeStyle("200-399");
				getGoodsList(0);
				break;
			case R.id.goods_4_all:
				typeStyle("400以上");
				getGoodsList(0);
				break;
			case R.id.ib_app_top_back:
				finish();
				break;
			case R.id.loading_error:
				getGoodsList(0);
				break;
		}
	}

	@ItemClick(R.id.lv_content)
	void itemClick(int position) {
		GoodsDetailsActivity_.intent(this).extra("goodsId", list.get(position).getGoods_id()).start();
	}

	/**
	 * 商品价格筛选按钮选中状态
	 */
	private void typeStyle(String name){

		// Rebuilt on every call; the order must match priceType because the loop index picks the
		// code.
		priceList.clear();
		priceList.add(listAll);
		priceList.add(list_1);
		priceList.add(list_2);
		priceList.add(list_3);
		priceList.add(list_4);
		for (int i=0;i<priceList.size();i++){
			if (!priceList.get(i).getText().equals(name)){
				priceList.get(i).setSelected(false);
			}else {
				priceList.get(i).setSelected(true);
				// Example: "100-199" matches list_2 at index 2, so price_type becomes "2".
				price_type=priceType[i];
			}
		}

	}

	/**
	 * 获得商品列表
	 *
	 * @param operation 操作类型，0=加载，1=下拉更新获取最新，2=上拉加载旧的
	 */
	private void getGoodsList(final int operation) {
		Map<String, String> params = new HashMap<>();
		params.put("ac", "getList");
		// A null keyword is sent as an empty string, while a null searchInfo leaves search_info
		// out entirely.
		if (keyword != null) {
			params.put("keyword", keyword);
		} else {
			params.put("keyword", "");
		}
		if (searchInfo != null) {
			params.put("search_info", searchInfo);
		}

		// Only paging sends pageNo.
		if (operation == 2) {
			params.put("pageNo", "" + page);
		}
		params.put("pageSize", "20");
		params.put("category_id", "");
		params.put("price_type", price_type);
		VolleyUtils.post("http://www.shop-api.example/api/server.php", AppData.getParams(params), new VolleyCallBack<GoodsListResponse>() {
			@Override
			public void loading() {
				// Only operation 0 swaps in the loading layout; refresh and paging show their own
				// indicators instead.
				if (operation == 0) {
					AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlEmpty, mLvContent);
				}
			}

			@Override
			public void succeed(GoodsListResponse response) {
				setGoodsList(operation, response);
			}

			@Override
			public void fail(int code) {
				if (operation == 0) {
					AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlEmpty, mLvContent);
				} else if (operation == 1) {
					mRefreshLayout.setRefreshing(false);
				} else if (operation == 2) {
					mLvContent.loadComplete();
				}
			}
		}, GoodsListResponse.class);
	}

	/**
	 * 设置商品列表
	 *
	 * @param operation 0=加载，1=下拉更新获取最新，2=上拉加载旧的
	 * @param response  商品列表数据
	 */
	private void setGoodsList(int operation, GoodsListResponse response) {
		List<HomeGoods> goodsList = response.getData().getGoods_list().getGoodsSubList();
		if (goodsList != null && goodsList.size() > 0) {
			// Example: after a first load page is 2; loading more sends pageNo 2, and a non-empty
			// reply makes page 3.
			if (operation == 2) {
				page++;

			} else {
				page=2;

				// A new first page starts a new result set, so paging is enabled again before the
				// old rows are cleared.
				mLvContent.setLoad(true);
				list.clear();
			}
			// Example: with total_page "3", loading page 3 makes page 4, which is greater than 3,
			// so paging stops; with total_page "1" it stops right after the first load. A
			// non-numeric total_page throws NumberFormatException.
			if (page>Integer.parseInt(response.getData().getTotal_page())){
				mLvContent.setLoad(false);
			}

			list.addAll(goodsList);
			adapter.notifyDataSetChanged();

			if (operation == 0) {
				AndroidUtils.setLoadingView(mLvContent, mRlEmpty, mRlLoading, mRlError);
			} else if (operation == 1) {
				mRefreshLayout.setRefreshing(false);
			} else if (operation == 2) {
				mLvContent.loadComplete();
			}
		} else if (operation == 2) {
			mLvContent.setLoad(false);
			mLvContent.loadComplete();
		} else {
			// An empty first load or refresh stops the refresh spinner and shows the empty layout.
			mRefreshLayout.setRefreshing(false);
			AndroidUtils.setLoadingView(mRlEmpty, mRlLoading, mRlError, mLvContent);
		}
	}


}
