/*
 * Empty-state page: init() sets the top bar title to 吃客 and puts the foodie_no image as the
 * background of the empty-state view.
 */
package com.torlelin.app.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.torlelin.app.R;
import com.torlelin.app.base.BaseFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_foodie)
public class FoodieFragment extends BaseFragment {

    @ViewById(R.id.iv_empty)
    ImageView mIvEmpty;
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;


    @Override
    protected void init() {

        mTvTitle.setText("吃客");
        mIvEmpty.setBackgroundResource(R.mipmap.foodie_no);
    }
}
