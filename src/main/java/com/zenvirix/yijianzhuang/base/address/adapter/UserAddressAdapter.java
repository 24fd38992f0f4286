/*
 * Renders each shipping address as a row. Each row shows the receiver name formatted into a string
 * resource, the phone, the address joined from province, city, district and detail, and a default
 * marker chosen from is_default. Row views are looked up once and cached in a holder kept in the
 * row's tag, so recycled rows skip the lookups. Clicks on the default, edit and delete views all
 * go through one listener per row to the context. The context tells the three apart by the view it
 * receives. When choosing an address, the bottom bar is hidden.
 */
package com.zenvirix.yijianzhuang.base.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressListModel;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;

import java.util.List;

/**
 * 收货地址列表；Context需要实现AdapterViewClickListener(默认、编辑、删除的点击)。
 * 选择地址时不显示底部的操作栏。
 */
public class UserAddressAdapter extends HHBaseAdapter<UserAddressListModel> {
    /**
     * Every default, edit and delete click from any row is passed here.
     */
    private AdapterViewClickListener listener;
    private boolean isChooseAddress;

    public UserAddressAdapter(Context context, List<UserAddressListModel> list, boolean isChooseAddress) {
        super(context, list);
        // The cast throws ClassCastException if the context does not implement
        // AdapterViewClickListener, so only such a context can build this adapter.
        listener = (AdapterViewClickListener) context;
        this.isChooseAddress = isChooseAddress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.address_item_user_address, null);
            holder.nameView = ViewFinder.findView(convertView, R.id.tv_iuam_name);
            holder.phoneView = ViewFinder.findView(convertView, R.id.tv_iuam_phone);
            holder.addressView = ViewFinder.findView(convertView, R.id.tv_iuam_address);
            holder.bottomLayout = ViewFinder.findView(convertView, R.id.ll_iuam_bottom);
            holder.defaultView = ViewFinder.findView(convertView, R.id.tv_iuam_default);
            holder.editView = ViewFinder.findView(convertView, R.id.tv_address_edit);
            holder.deleteView = ViewFinder.findView(convertView, R.id.tv_address_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position indexes the adapter's list directly, so the list must not shrink between a
        // data change and the next redraw.
        UserAddressListModel model = getList().get(position);
        holder.nameView.setText(String.format(getContext().getString(R.string.ua_format_receive_name), model.getConsignee()));
        holder.phoneView.setText(model.getTelphone());
        // The parts are concatenated with no separator, and a null part prints as "null".
        holder.addressView.setText(model.getProvince_name() + model.getCity_name() + model.getDistrict_name()
                + model.getAddress_detail());
        // Only the exact string "1" counts as default; "0", null or any other value shows the
        // not-default icon and the set-default text.
        if ("1".equals(model.getIs_default())) {
            holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address_default_yes, 0, 0, 0);
            holder.defaultView.setText(R.string.ua_default);
        } else {
            holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address_default_no, 0, 0, 0);
            holder.defaultView.setText(R.string.set_account_default);
        }
        // Set on every bind, not only at inflate time, so a recycled row always matches the
        // current mode.
        holder.bottomLayout.setVisibility(isChooseAddress ? View.GONE : View.VISIBLE);
        // A new listener is made on each bind to capture the current position, so a recycled row
        // never reports the position it had before.
        ItemClickListener clickListener = new ItemClickListener(position);
        holder.defaultView.setOnClickListener(clickListener);
        holder.editView.setOnClickListener(clickListener);
        holder.deleteView.setOnClickListener(clickListener);
        return convertView;
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The receiver gets the clicked view as well as the position, which is how default,
            // edit and delete are told apart.
            listener.adapterViewClick(position, v);
        }
    }

    private class ViewHolder {
        TextView nameView, phoneView, addressView, defaultView, editView, deleteView;
        View bottomLayout;
    }
}
