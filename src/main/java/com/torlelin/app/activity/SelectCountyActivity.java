/*
 * Last step of the region picker. It receives the province and city chosen earlier, fetches the
 * city's child areas and lists them. The selection ends when the user picks one or when no areas
 * come back. For the person-data and address flows it then broadcasts the province, city and
 * county names and ids. It then closes this screen and hands the city and province screens to
 * app.finishActivity. Other intentClass values close the screens without broadcasting.
 */
package com.torlelin.app.activity;

import android.content.Intent;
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
import com.torlelin.app.receiver.CallBackIntentReceiver;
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
public class SelectCountyActivity extends BaseActivity {

    /**
     * Flow values that make itemClick broadcast the chosen area. They travel here from the
     * province screen through the city screen.
     */
    public static final int INTENT_PERSON_DATA = 10;
    public static final int INTENT_ADDRESS = 20;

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

    private String provinceName;
    private String provinceId;

    private String name;
    /**
     * name and id describe the city picked on the previous screen. id is the area_id queried here
     * and is broadcast as cityId.
     */
    private String id;
    private int intentClass;

    private List<City> list;
    private CityAdapter adapter;

    @Override
    protected void init() {
        mTvTitle.setText("县");

        provinceName = getIntent().getStringExtra("provinceName");
        provinceId = getIntent().getStringExtra("provinceId");

        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        intentClass = getIntent().getIntExtra("intentClass", 0);

        list = new ArrayList<>();
        adapter = new CityAdapter(list, this);
        mLvContent.setAdapter(adapter);

        getCounty();
    }

    @Click({R.id.ib_app_top_back, R.id.loading_error})
    void click(View v) {
        if (v.getId() == R.id.ib_app_top_back) {
            finish();
        } else if (v.getId() == R.id.loading_error) {
            getCounty();
        }
    }

    // position -1 means the city has no counties
    @ItemClick(R.id.lv_regions)
    void itemClick(int position) {
        // The default 0 from a missing extra skips the broadcast but still closes the picker
        // screens.
        if (intentClass == INTENT_PERSON_DATA || intentClass == INTENT_ADDRESS) {
            String countyName,countyId;
            // For the no-county case, the list is not indexed at all, and the county fields go out
            // as empty strings alongside the real province and city.
            if(position == -1){
                countyName = "";
                countyId = "";
            }else{
                countyName = list.get(position).getName();
                countyId = list.get(position).getId();
            }
            Intent intent = new Intent(CallBackIntentReceiver.REFRESH_PERSON_DATA_AREA);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("cityName", name);
            intent.putExtra("cityId", id);
            intent.putExtra("countyName", countyName);
            intent.putExtra("countyId", countyId);
            sendBroadcast(intent);
        }
        // Ends this screen and passes the city and province screen classes to app.finishActivity,
        // so finishing a choice goes back past the whole picker.
        finish();
        app.finishActivity(SelectCityActivity_.class);
        app.finishActivity(SelectProvinceActivity_.class);
    }


    private void getCounty() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "baseGetArea");
        params.put("area_id", id);
        VolleyUtils.post("http://www.server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CityResponse>() {
            @Override
            public void loading() {
                AndroidUtils.setLoadingView(mRlLoading, mRlError, mLlContent);
            }

            @Override
            public void succeed(CityResponse response) {
                AndroidUtils.setLoadingView(mLlContent, mRlLoading, mRlError);
                setCounty(response.getData());
            }

            @Override
            public void fail(int code) {
                AndroidUtils.setLoadingView(mRlError, mLlContent, mRlLoading);
            }
        }, CityResponse.class);
    }

    private void setCounty(List<City> cities) {
        // A null or empty result selects at once through itemClick(-1), so a city without counties
        // finishes the picker right after loading.
        if (cities != null && cities.size() > 0) {
            list.clear();
            list.addAll(cities);
            adapter.notifyDataSetChanged();
        } else {
            itemClick(-1);
        }
    }

}
