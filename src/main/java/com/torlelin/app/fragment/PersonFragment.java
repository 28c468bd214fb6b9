/*
 * Profile page that shows the current user's avatar and name from MyApplication.user and routes
 * taps to settings, profile data, orders, service, about and gift cards. init() fills the view
 * once, then registers a receiver on the hosting activity that runs update() whenever the
 * REFRESH_MAIN_PERSON_DATA broadcast arrives. onDestroy unregisters that receiver. The profile
 * data, order and gift card entries open only while AppData.isLogin reports the user as logged in.
 */
package com.torlelin.app.fragment;

import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.torlelin.app.MyApplication;
import com.torlelin.app.R;
import com.torlelin.app.activity.CardListActivity;
import com.torlelin.app.activity.CardListActivity_;
import com.torlelin.app.activity.OrderListActivity_;
import com.torlelin.app.activity.PersonDataActivity_;
import com.torlelin.app.activity.PersonSettingActivity_;
import com.torlelin.app.activity.WebViewActivity_;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseFragment;
import com.torlelin.app.bean.User;
import com.torlelin.app.receiver.CallBackReceiver;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends BaseFragment{

    @ViewById(R.id.person_avatar)
    ImageView mIvHead;

    @ViewById(R.id.person_name)
    TextView mTvName;

    @ViewById(R.id.rl_person_card)
    RelativeLayout rlCard;

    /**
     * This receiver is created and registered in init(), and onDestroy unregisters it and clears
     * the field.
     */
    private CallBackReceiver logoutReceiver;

    @Override
    protected void init(){
        update();
        logoutReceiver = new CallBackReceiver(new CallBackReceiver.CallBack() {
            @Override
            public void callBack(){
                update();
            }
        });
        // The receiver is registered on the activity and not on the fragment, so the same activity
        // must be the one that unregisters it.
        getActivity().registerReceiver(logoutReceiver, new IntentFilter(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
    }

    @Click({R.id.person_setting,R.id.person_avatar,R.id.ll_order,R.id.rl_person_custom,
            R.id.rl_person_card,R.id.rl_person_about})
    void click(View v){
        // Service and About open fixed shop pages in WebViewActivity. The three login-gated cases
        // start nothing while AppData.isLogin returns false.
        switch (v.getId()){
            case R.id.person_setting://设置
                PersonSettingActivity_.intent(getActivity()).start();
                break;
            case R.id.person_avatar://头像
                if(AppData.isLogin(getActivity())){//已经登录
                    PersonDataActivity_.intent(getActivity()).start();
                }
                break;
            case R.id.ll_order://订单
                if(AppData.isLogin(getActivity())){//已经登录
                    OrderListActivity_.intent(getActivity()).start();
                }
                break;
            case R.id.rl_person_custom://服务
                WebViewActivity_.intent(this).extra("url","http://www.fresh-shop.example/touch/contact.php").start();
                break;
            case R.id.rl_person_about://关于
                WebViewActivity_.intent(this).extra("url","http://www.fresh-shop.example/touch/about.php").start();
                break;
            case R.id.rl_person_card://礼品卡
                if(AppData.isLogin(getActivity())){//已经登录
                    // The gift card list is told through intentClass that it was opened from this
                    // page.
                    CardListActivity_.intent(getActivity())
                            .extra("intentClass", CardListActivity.INTENT_PERSON).start();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset stop a second unregister of the same receiver, for example
        // when init() never ran.
        if (logoutReceiver != null) {
            getActivity().unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
    }

    public void update(){
        // Home may call this before the page is attached; init() shows the user then
        if(!isAdded()){
            return;
        }
        User user = MyApplication.user;
        // With no user, the default avatar and an empty name are shown. Otherwise the avatar loads
        // rounded with fresh_common as the placeholder, and the name goes through
        // StringUtils.getNotNullStr.
        if(user == null){
            mIvHead.setImageResource(R.mipmap.person_avatar);
            mTvName.setText("");
        } else {
            ImageLoaderUtils.loadRoundImage(getActivity(),mIvHead,user.getAvatar(),R.mipmap.fresh_common);
            mTvName.setText(StringUtils.getNotNullStr(user.getUser_name()));
        }
    }
}
