/*
 * Shows a city switcher built from a fixed list holding a single city under one letter, plus an
 * index of 21 section tags. It also starts a location lookup that writes into the location label.
 * Choosing any row, or pressing back, just closes the screen.
 */
package com.torlelin.app.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelin.app.MyApplication;
import com.torlelin.app.R;
import com.torlelin.app.adapter.CityListAdapter;
import com.torlelin.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_city)
public class SelectLocationActivity extends BaseActivity {

    private List<String> list = new ArrayList<String>();
    private List<String> listTag = new ArrayList<String>();
    private CityListAdapter cityListAdapter;

    @ViewById(R.id.lv_city_list)
    ListView lvCityList;
    @ViewById(R.id.tv_location)
    TextView tvLocation;

    private String selectedCity;

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;

    @Override
    protected void init() {
        // The lists are filled before showData builds the adapter from them.
        getData();
        showData();
        mTvTitle.setText("切换城市");

        tvLocation.setText("正在定位...");
        // The label reads as locating until the application's shared location helper, which is
        // handed this view, updates it.
        MyApplication.baiduLocation.requestLocation(tvLocation);
    }

    @Click(R.id.ib_app_top_back)
    void click(View v){
        if(v.getId()==R.id.ib_app_top_back){
            finish();
        }
    }

    @ItemClick(R.id.lv_city_list)
    void itemClick(int position){
        finish();
    }
    public void getData(){
        String[] cityTag = new String[]{"热门", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "Q", "S",
                "T", "W", "X", "Y", "Z"};
        // This "N" entry matches one of the tags placed in listTag below.
        list.add("N");
        list.add("南京");
        for (int i = 0; i < cityTag.length; i++) {
            listTag.add(cityTag[i]);
        }
    }

    public void showData(){
        cityListAdapter = new CityListAdapter(this, list, listTag);
        lvCityList.setAdapter(cityListAdapter);
        cityListAdapter.notifyDataSetChanged();

    }
}
