/*
 * Builds a reusable header bar by inflating one header layout into itself. It fills the left and
 * right containers with default image-and-text views and shows a plain text title in the middle.
 * Setters then change those default views or swap whole containers for caller views. The title
 * text and the custom center container are kept mutually exclusive, each setter hiding the other.
 * Every lookup goes through the inflated header, so a view is found only after it has been added
 * into it.
 */
package com.library.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.utils.R;

public class TitleBar extends LinearLayout {

  private TextView mLeftTitle;
  private TextView mRightTitle;
  private ImageView mLeftImage;
  private ImageView mRightImage;
  private LayoutInflater mInflater;
  private LinearLayout mLayoutLeftContainer;
  private LinearLayout mLayoutRightContainer;
  private LinearLayout mLayoutCenterContainer;
  private LinearLayout mHeaderTitle;
  private TextView mTvTitle;
  private View mHeader;


  public TitleBar(Context context) {
    super(context);
    init(context);
  }

  public TitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Inflating against this with attachToRoot false keeps the header's layout params from the
   * parent, and addView then applies them.
   */
  private void init(Context context) {
    mInflater = LayoutInflater.from(context);
    mHeader = mInflater.inflate(R.layout.comm_header, this, false);
    addView(mHeader);
    initViews();
  }

  private void initViews() {
    mLayoutLeftContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_leftview_container);
    mLayoutRightContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_rightview_container);
    mHeaderTitle = (LinearLayout) findViewByHeaderId(R.id.header_title);
    mTvTitle = (TextView) findViewByHeaderId(R.id.header_htv_subtitle);
    mLayoutCenterContainer = (LinearLayout) findViewByHeaderId(R.id.header_layout_middleview_container);

    /** 初始化左部视图 */
    initLeftView();

    /** 初始化右部视图 */
    initRightView();

    /** 初始化中部视图 */
    mHeaderTitle.setVisibility(View.VISIBLE);
    mTvTitle.setVisibility(View.VISIBLE);
    // The plain title starts visible and the custom center hidden; setTitle and setCenterView
    // toggle this pair.
    mLayoutCenterContainer.setVisibility(View.GONE);
  }


  /**
   * 初始化左部视图
   */
  private void initLeftView() {
    View leftView = mInflater.inflate(R.layout.comm_header_leftview, null);
    mLayoutLeftContainer.addView(leftView);
    mLeftImage = (ImageView) leftView.findViewById(R.id.ib_titlebar_left);
    // Found through the header rather than leftView, which works only because leftView was added
    // to the container above.
    mLeftTitle = (TextView) findViewByHeaderId(R.id.tv_title_left);
    // An empty listener makes the container clickable while doing nothing, until setLeftClick
    // replaces it.
    mLayoutLeftContainer.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
      }
    });
  }

  /**
   * 初始化右部视图
   */
  private void initRightView() {
    View rightView = mInflater.inflate(R.layout.comm_header_rightview, null);
    mLayoutRightContainer.addView(rightView);
    mRightImage = (ImageView) rightView.findViewById(R.id.ib_titlebar_right);
    // Same order rule as on the left: the lookup must follow addView.
    mRightTitle = (TextView) findViewByHeaderId(R.id.tv_title_right);

  }

  public View findViewByHeaderId(int id) {
    return mHeader.findViewById(id);
  }

  /**
   * 设置头部背景色
   */
  public void setTitleBarBack(int colorId) {
    // Takes a color resource id and resolves it, unlike setmRightTitleColor, which takes the color
    // value itself.
    mHeader.setBackgroundColor(getResources().getColor(colorId));
  }

  /**
   * 设置标题
   */
  public TextView setTitle(CharSequence title) {
    mTvTitle.setText(title);
    mHeaderTitle.setVisibility(View.VISIBLE);
    mLayoutCenterContainer.setVisibility(GONE);
    return null;
  }

  /**
   * 设置头左部 容器视图
   */
  public void setLeftView(View view) {
    // This removes the default left view, so mLeftImage and mLeftTitle keep pointing at detached
    // views and their setters no longer change what is shown.
    mLayoutLeftContainer.removeAllViews();
    mLayoutLeftContainer.addView(view);
    mLayoutLeftContainer.setVisibility(View.VISIBLE);
  }

  /**
   * 设置头部左部的图片
   */
  public void setLeftImageView(int resId) {
    mLeftImage.setVisibility(View.VISIBLE);
    mLeftImage.setImageResource(resId);

  }

  /**
   * 设置头部左部的图片是否显示
   */
  public void setLeftImageViewVisible(boolean isvisible) {
    mLeftImage.setVisibility(isvisible ? VISIBLE : GONE);
  }

  /**
   * 设置头部左部的标题
   */
  public void setLeftTitle(CharSequence title) {
    mLeftTitle.setText(title);
  }


  /**
   * 头左部视图点击事件
   */
  public void setLeftClick(OnClickListener onClickListener) {
    mLayoutLeftContainer.setOnClickListener(onClickListener);
  }

  /**
   * 设置头部中间部容器视图
   */
  public void setCenterView(View view) {
    // Hides the text title so only the caller's view shows in the middle.
    mHeaderTitle.setVisibility(View.GONE);
    mLayoutCenterContainer.removeAllViews();
    mLayoutCenterContainer.addView(view);
    mLayoutCenterContainer.setVisibility(View.VISIBLE);
  }

  /**
   * 设置头部右部的容器视图(建议使用此)
   */
  public void setRightView(View view) {
    // As on the left, this detaches the default right views that mRightImage and mRightTitle still
    // reference.
    mLayoutRightContainer.removeAllViews();
    mLayoutRightContainer.addView(view);
    mLayoutRightContainer.setVisibility(View.VISIBLE);
  }

  /**
   * 设置头部右部的图片
   */
  public void setRightImageView(int resId) {
    mRightImage.setVisibility(View.VISIBLE);
    mRightImage.setImageResource(resId);
  }

  /**
   * 设置头部右部可点击的标题
   */
  public void setRightTitle(int resId) {
    mRightTitle.setText(resId);
  }

  public void setRightTitle(CharSequence text) {
    mRightTitle.setText(text);
  }

  public void hideRightTitle() {
    mRightTitle.setVisibility(View.GONE);
  }

  public void showRightTitle() {
    mRightTitle.setVisibility(View.VISIBLE);
  }

  public void setmRightTitleColor(int color) {
    mRightTitle.setTextColor(color);
  }

  /**
   * Reads the default right text even after setRightView has taken that view off screen.
   */
  public String getRightTitle() {
    return mRightTitle.getText().toString();
  }

  /**
   * 头右部视图点击事件
   */
  public void setRightClick(OnClickListener onClickListener) {
    // The listener sits on the whole container, so taps anywhere in the right area reach it.
    mLayoutRightContainer.setOnClickListener(onClickListener);
  }


  /**
   * 设置标题条:设置主标题、左视图、右视图
   */
  public void setTitleBar(CharSequence titleString, View left, View right) {
    // setTitle runs first and shows the text title; the left and right views then replace both
    // default side views.
    setTitle(titleString);
    setLeftView(left);
    setRightView(right);
  }
}
