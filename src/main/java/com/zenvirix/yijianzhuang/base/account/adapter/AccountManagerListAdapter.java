/*
 * Binds withdrawal account rows: a type icon with the holder name, the account number, a default
 * marker, and default/delete action views. Clicks on either action go to the hosting Context, cast
 * to AdapterViewClickListener, together with the row position and the clicked view. The host tells
 * the two actions apart by the view. The hideBottom flag is fixed per adapter and hides the action
 * bar on every row.
 */
package com.zenvirix.yijianzhuang.base.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.base.account.model.AccountManagerListModel;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;

import java.util.List;

public class AccountManagerListAdapter extends HHBaseAdapter<AccountManagerListModel> {
    private AdapterViewClickListener listener;
    private boolean hideBottom;

    public AccountManagerListAdapter(Context context, List list, boolean hideBottom) {
        super(context, list);
        // The constructor requires a Context that implements AdapterViewClickListener. Any other
        // Context makes this cast throw ClassCastException.
        listener = (AdapterViewClickListener) context;
        this.hideBottom = hideBottom;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountItemHolder holder = null;
        if (convertView == null) {
            holder = new AccountItemHolder();
            convertView = View.inflate(getContext(), R.layout.account_item_edit, null);
            holder.headImage = ViewFinder.findView(convertView, R.id.img_item_account_edit_head);
            holder.nameView = ViewFinder.findView(convertView, R.id.tv_item_account_edit_name);
            holder.numView = ViewFinder.findView(convertView, R.id.tv_item_account_edit_num);
            holder.defaultView = ViewFinder.findView(convertView, R.id.tv_item_account_edit_default);
            holder.deleteView = ViewFinder.findView(convertView, R.id.tv_item_account_edit_del);
            holder.bottomLayout = ViewFinder.findView(convertView, R.id.rl_item_account_manager_bottom);
            convertView.setTag(holder);
        } else {
            holder = (AccountItemHolder) convertView.getTag();
        }
        AccountManagerListModel model = getList().get(position);

        // A switch on a String throws NullPointerException when account_type is null, so each
        // model needs a non-null type.
        switch (model.getAccount_type()) {
            case "1":
                holder.headImage.setImageResource(R.drawable.base_alipay);
                holder.nameView.setText(model.getCard_master());
                break;
            case "2":
                holder.headImage.setImageResource(R.drawable.base_wechat);
                holder.nameView.setText(model.getCard_master());
                break;
            case "3":
                holder.headImage.setImageResource(R.drawable.bank_card);
                // Bank cards show the holder and the bank together. For example, holder "Li" with
                // bank "ICBC" gives "Li(ICBC)".
                holder.nameView.setText(model.getCard_master() + "("
                        + model.getBank_name() + ")");
                break;
        }
        holder.numView.setText(getContext().getString(R.string.account_num) + model.getUser_account());
        // The gray color is set again on every bind, so a recycled row never keeps a color from
        // its earlier use.
        holder.defaultView.setTextColor(getContext().getResources().getColor(R.color.gray_text));
        // Only is_default "1" counts as the default account. Any other value, including null,
        // shows the "not default" icon and the set-as-default text.
        if ("1".equals(model.getIs_default())) {
            holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address_default_yes, 0, 0, 0);
            holder.defaultView.setText(R.string.account_default);
        } else {
            holder.defaultView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.address_default_no, 0, 0, 0);
            holder.defaultView.setText(R.string.set_account_default);
        }

        // A new listener is made on each bind to capture the current position. A recycled view
        // therefore reports the row it now shows, not the row it was first inflated for.
        holder.defaultView.setOnClickListener(new ItemClickListener(position));
        holder.deleteView.setOnClickListener(new ItemClickListener(position));
        if (hideBottom) {// 隐藏底部的默认/删除操作栏
            holder.bottomLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row index captured at bind time and forwards it to the host along with the clicked
     * view.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position = 0;

        public ItemClickListener(int num) {
            this.position = num;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterViewClick(position, v);
            }
        }
    }

    /**
     * Caches the row's child views so they are looked up once per inflated view, not on every
     * bind.
     */
    private class AccountItemHolder {
        ImageView headImage;
        TextView nameView;
        TextView numView;
        TextView defaultView;
        TextView deleteView;
        RelativeLayout bottomLayout;
    }
}
