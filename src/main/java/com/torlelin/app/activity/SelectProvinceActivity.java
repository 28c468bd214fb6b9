/*
 * First step of the region picker. It fetches the top-level areas, since no area_id is sent, and
 * lists them. Selecting one opens the city screen with that area's name and id and the caller's
 * intentClass. The later screens use intentClass to decide whether to broadcast the final choice.
 * Request callbacks switch among the loading, content and error panels, and tapping the error
 * panel requests again.
 */
package com.torlelin.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.CityAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.City;
import com.torlelin.app.response.CityResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select)
public class SelectProvinceActivity extends BaseActivity {

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.ll_content)
    LinearLayout mLlContent;
    @ViewById(R.id.lv_regions)
    ListView mLvContent;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.loading_error)
    RelativeLayout mRlError;

    /**
     * Read with a default of 0 and only passed along. This screen does not branch on it.
     */
    private int intentClass;

    private List<City> list;
    private CityAdapter adapter;

    @Override
    protected void init() {
        mTvTitle.setText("省");

        intentClass = getIntent().getIntExtra("intentClass", 0);

        list = new ArrayList<>();
        adapter = new CityAdapter(list, this);
        // The adapter keeps this list reference, so updates go through clear and addAll.
        mLvContent.setAdapter(adapter);

        getProvince();
    }

    @Click({R.id.ib_app_top_back, R.id.loading_error})
    void click(View v) {
        if (v.getId() == R.id.ib_app_top_back) {
            finish();
        } else if (v.getId() == R.id.loading_error) {
            getProvince();
        }
    }

    @ItemClick(R.id.lv_regions)
    void itemClick(int position) {
        // position indexes list directly, and the rows come from the last non-null response.
        SelectCityActivity_.intent(this).extra("name", list.get(position).getName())
                .extra("id", list.get(position).getId()).extra("intentClass", intentClass).start();
    }

    private void getProvince() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "baseGetArea");
        VolleyUtils.post("http://www.server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CityResponse>() {
            @Override
            public void loading() {
                AndroidUtils.setLoadingView(mRlLoading, mRlError, mLlContent);
            }

            @Override
            public void succeed(CityResponse response) {
                AndroidUtils.setLoadingView(mLlContent, mRlLoading, mRlError);
                setProvince(response.getData());
            }

            @Override
            public void fail(int code) {
                AndroidUtils.setLoadingView(mRlError, mLlContent, mRlLoading);
            }
        }, CityResponse.class);
    }

    private void setProvince(List<City> cities) {
        // Null data leaves the current rows, while an empty list clears them.
        if (cities != null) {
            list.clear();
            list.addAll(cities);
            adapter.notifyDataSetChanged();
        }
    }
}
