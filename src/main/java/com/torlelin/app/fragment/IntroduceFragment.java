/*
 * Introduction page that shows one compressed full-screen image and, when asked, a start button.
 * newFragment builds the generated IntroduceFragment_ and sets the image resource and button flag
 * before init() reads them. Tapping the image or the button opens the home activity and stores the
 * introduce flag. The decoded bitmap is kept in a field so that onDestroy can recycle it.
 */
package com.torlelin.app.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.library.utils.BitmapUtils;
import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.R;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.base.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_introduce)
public class IntroduceFragment extends BaseFragment{

    private int res;
    private boolean isShowBtn;
    private Bitmap bitmap;

    @ViewById(R.id.iv_image)
    ImageView mImageView;
    @ViewById(R.id.ib_start)
    ImageButton mIbStart;

    public static IntroduceFragment newFragment(int res, boolean isShowBtn){
        // The fields are set directly on the instance before it is attached, so they must be in
        // place before init() runs.
        IntroduceFragment introduceFragment = new IntroduceFragment_();
        introduceFragment.res = res;
        introduceFragment.isShowBtn = isShowBtn;
        return introduceFragment;
    }

    @Override
    protected void init() {
        setPageName("介绍页面");
        // The compressed bitmap is stored so that onDestroy can free it.
        bitmap = BitmapUtils.compressMassImage(res);
        mImageView.setImageBitmap(bitmap);
        if(isShowBtn){
            mIbStart.setVisibility(View.VISIBLE);
        } else {
            mIbStart.setVisibility(View.GONE);
        }
    }

    @Click({R.id.iv_image, R.id.ib_start})
    void click(View v){
        intentHomeActivity();
    }

    private void intentHomeActivity(){
        HomeActivity_.intent(this).start();
        // The flag is written right after the home activity is started.
        SharedPreferencesUtils.setIntegerSharedPreferences(SharedPreferencesUtils.FIRST_INTRODUCE, SharedPreferencesUtils.INTRODUCE_INDEX);
    }

    @Override
    public void onDestroy() {
        // The isRecycled check stops a second recycle, and nulling the field drops the reference.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
