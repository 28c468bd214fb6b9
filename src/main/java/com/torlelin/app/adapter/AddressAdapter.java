/*
 * Binds each Address in the list to an item_address row, showing the receiver name, a masked
 * mobile number, a default tag and one line of address text. The selection icon reflects the
 * Address's select flag, and it appears only while the hosting AddressManagerActivity reports edit
 * mode, so the Context given to the constructor must be that activity.
 */
package com.torlelin.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.torlelin.app.R;
import com.torlelin.app.activity.AddressManagerActivity;
import com.torlelin.app.base.BaseAdapter;
import com.torlelin.app.base.ViewHolder;
import com.torlelin.app.bean.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private List<Address> list;

    public AddressAdapter(List<Address> list, Context context) {
        super(list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view below is set on each call, not only on first inflation, because convertView
        // may be a recycled row that still shows another address.
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.item_address);

        ImageView ivSelect = holder.getView(R.id.iv_address);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvMobile = holder.getView(R.id.tv_mobile);
        TextView tvDefault = holder.getView(R.id.tv_default);
        TextView tvAddress = holder.getView(R.id.tv_address);

        Address address = list.get(position);
        ivSelect.setSelected(address.isSelect());
        tvName.setText(StringUtils.getNotNullStr(address.getReceipt_person_name()));
        tvMobile.setText(StringUtils.hideMobile(address.getMobile()));
        // The default tag shows only when is_default is exactly the string "1"; null or any other
        // value hides it.
        tvDefault.setVisibility(address.getIs_default() != null && address.getIs_default().equals("1") ? View.VISIBLE : View.GONE);
        // The parts are joined with no separator, so province, city, area and street run together
        // as one string.
        tvAddress.setText(StringUtils.getNotNullStr(address.getProvince_name())
                + StringUtils.getNotNullStr(address.getCity_name())
                + StringUtils.getNotNullStr(address.getArea_name())
                + StringUtils.getNotNullStr(address.getReceipt_address())
        );
        // The cast throws ClassCastException if the adapter was built with any Context other than
        // an AddressManagerActivity.
        ivSelect.setVisibility(((AddressManagerActivity) context).isEdit() ? View.VISIBLE : View.GONE);
        return holder.getConvertView();
    }
}
