/*
 * Same rows as HomeGoodsDetailAdapter, with no behaviour of its own.
 */
package com.torlelin.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * 首页公告
 */
public class VerticalTextViewAdapter extends HomeGoodsDetailAdapter {

    public VerticalTextViewAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
