/*
 * Shows each bank's name as a padded black TextView, built in code inside a recycled row layout
 * whose container is cached in a holder.
 */
package com.zenvirix.yijianzhuang.base.account.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerBankListModel;

import java.util.List;

public class AccountBankListAdapter extends HHBaseAdapter<AccountManagerBankListModel> {

    public AccountBankListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankListHolder holder = null;
        if (null == convertView) {
            holder = new BankListHolder();
            convertView = View.inflate(getContext(), R.layout.account_item_add_bank_list, null);
            holder.layout = ViewFinder.findView(convertView, R.id.ll_itv);
            convertView.setTag(holder);
        } else {
            holder = (BankListHolder) convertView.getTag();
        }
        AccountManagerBankListModel model = getList().get(position);
        // Recycled rows still hold the previous row's TextView, so without this removal every
        // reuse would stack one more bank name into the row.
        holder.layout.removeAllViews();
        TextView tv = new TextView(getContext());
        // 10dp is converted to pixels for the current screen density and used as equal padding on
        // all four sides.
        int dimen = DensityUtils.dip2px(getContext(), 10.0f);
        tv.setPadding(dimen, dimen, dimen, dimen);
        tv.setText(model.getBank_name());
        tv.setTextSize(14f);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));

        holder.layout.addView(tv);
        return convertView;
    }

    private class BankListHolder {
        LinearLayout layout;
    }
}
