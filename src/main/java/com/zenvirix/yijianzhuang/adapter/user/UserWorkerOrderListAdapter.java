/*
 * Turns worker orders into list rows: head image, name, state text, price and time, plus up to two
 * action buttons. The type string fixed in the constructor and each order's state string together
 * decide which buttons show and what they say, in setOrderDelByTypeAndState. Both buttons report
 * clicks through one listener class carrying the row position, so the receiver tells the buttons
 * apart by the view passed in.
 */
package com.zenvirix.yijianzhuang.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.construction.WorkerOrderModel;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.List;

public class UserWorkerOrderListAdapter extends HHBaseAdapter<WorkerOrderModel> {

    /**
     * Only the value "1" is tested; any other value takes the other branch of each state case. The
     * constructor overwrites this default.
     */
    private String type = "1";

    private AdapterViewClickListener listener;

    public UserWorkerOrderListAdapter(Context context, List<WorkerOrderModel> list,
                                      AdapterViewClickListener listener, String type) {
        super(context, list);
        this.listener = listener;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_worker_order_list, null);
            holder.margnTextView = ViewFinder.findView(convertView, R.id.tv_margn);
            holder.headImageView = ViewFinder.findView(convertView, R.id.img_worker_order_head);
            holder.nameTextView = ViewFinder.findView(convertView, R.id.tv_worker_order_name);
            holder.stateTextView = ViewFinder.findView(convertView, R.id.tv_worker_order_state);
            holder.priceTextView = ViewFinder.findView(convertView, R.id.tv_worker_order_price);
            holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_worker_order_time);
            holder.btnLinearLayout = ViewFinder.findView(convertView, R.id.ll_worker_order_list_btn);
            holder.btn2TextView = ViewFinder.findView(convertView, R.id.tv_worker_order_btn2);
            holder.btn1TextView = ViewFinder.findView(convertView, R.id.tv_worker_order_btn1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first row hides the spacing view and every later row shows it, so the gap appears
        // only between rows.
        if (0 == position) {
            holder.margnTextView.setVisibility(View.GONE);
        } else {
            holder.margnTextView.setVisibility(View.VISIBLE);
        }

        WorkerOrderModel model = getList().get(position);
        ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_head,
                model.getHead_img(), holder.headImageView);
        holder.nameTextView.setText(model.getName());
        holder.stateTextView.setText(model.getOrder_state_str());
        // The fee is shown after a "￥" prefix with no formatting applied.
        holder.priceTextView.setText("￥" + model.getOrder_total_fees());
        holder.timeTextView.setText(model.getAdd_time());
        // Both buttons get the same kind of listener; the clicked view is passed on so the caller
        // can tell which button was pressed.
        holder.btn1TextView.setOnClickListener(new OnAdapterViewClickListener(position));
        holder.btn2TextView.setOnClickListener(new OnAdapterViewClickListener(position));
        // Called after the text is bound, so the button state reflects the same model read earlier
        // in getView.
        setOrderDelByTypeAndState(holder, position);
        return convertView;
    }

    /**
     * Maps the order state and the adapter type to button visibility and labels. For example,
     * state "4" with type "1" shows both buttons, with btn2 reading delete and btn1 reading
     * go_to_comment. State "2" with type "1" hides the whole button bar.
     */
    private void setOrderDelByTypeAndState(ViewHolder holder, int position) {
        WorkerOrderModel model = getList().get(position);
        // Any state outside "1" to "6" falls to default and hides the button bar.
        switch (model.getOrder_state()) {
            case "1":
                // State "1" shows delete and go_to_pay only for type "1"; other types get no
                // buttons.
                if (type.equals("1")) {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.delete),
                            getContext().getString(R.string.go_to_pay));
                } else {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                }
                break;
            case "2":
                // States "2" and "6" show a single button only when type is not "1", the reverse
                // of the other states.
                if ("1".equals(type)) {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                } else {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.GONE, View.VISIBLE);
                    setDelViewContent(holder, "", getContext().getString(R.string.complte));
                }
                break;
            case "3":
                // State "3" shows only a confirm button, and only for type "1"; btn2 is hidden and
                // its text cleared.
                if ("1".equals(type)) {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.GONE, View.VISIBLE);
                    setDelViewContent(holder, "", getContext().getString(R.string.sure_complte));
                } else {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                }
                break;
            case "4":
                if ("1".equals(type)) {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.delete),
                            getContext().getString(R.string.go_to_comment));
                } else {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                }
                break;
            case "5":
                // State "5" shows delete and an after-sale button for type "1".
                if ("1".equals(type)) {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.VISIBLE, View.VISIBLE);
                    setDelViewContent(holder, getContext().getString(R.string.delete),
                            getContext().getString(R.string.after_sale));
                } else {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                }
                break;
            case "6":
                if ("1".equals(type)) {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                } else {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setDelViewVisible(holder, View.GONE, View.VISIBLE);
                    setDelViewContent(holder, "", getContext().getString(R.string.check_after_sale));
                }
                break;
            default:
                holder.btnLinearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Note the crossed order: content1 goes to btn2 and content2 to btn1. An empty content1 blanks
     * btn2, which callers pair with hiding it.
     */
    private void setDelViewContent(ViewHolder holder, String content1, String content2) {
        holder.btn2TextView.setText(content1);
        holder.btn1TextView.setText(content2);
    }

    /**
     * The same crossed order as setDelViewContent: visible1 applies to btn2 and visible2 to btn1.
     */
    private void setDelViewVisible(ViewHolder holder, int visible1, int visible2) {
        holder.btn2TextView.setVisibility(visible1);
        holder.btn1TextView.setVisibility(visible2);
    }

    private class ViewHolder {
        TextView margnTextView;
        ImageView headImageView;
        TextView nameTextView;
        TextView stateTextView;
        TextView priceTextView;
        TextView timeTextView;
        LinearLayout btnLinearLayout;
        TextView btn2TextView;
        TextView btn1TextView;
    }

    /**
     * Forwards a click to the adapter's listener, if one is set, with the row position captured at
     * bind time.
     */
    private class OnAdapterViewClickListener implements View.OnClickListener {

        int position;

        private OnAdapterViewClickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterViewClick(position, view);
            }
        }
    }
}
