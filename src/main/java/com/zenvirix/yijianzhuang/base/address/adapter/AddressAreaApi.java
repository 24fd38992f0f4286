/*
 * List adapter that shows each UserAddressAreaModel's region name as one row of text.
 */
package com.zenvirix.yijianzhuang.base.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.address.model.UserAddressAreaModel;

import java.util.List;

/**
 * 选择地区的列表适配器，每行只显示地区名（与 SecondChooseAddressAdapter 同一个布局）
 */
public class AddressAreaApi extends HHBaseAdapter<UserAddressAreaModel> {

    public AddressAreaApi(Context context, List<UserAddressAreaModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; the text is rebound on every call, so
        // reused rows never show a stale name.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.second_item_choose_address, null);
        }
        TextView textView = ViewFinder.findView(convertView, R.id.tv_choose_address);
        textView.setText(getList().get(position).getRegion_name());
        return convertView;
    }
}
