/*
 * Binds a list of rush-buy time slots to a RecyclerView, one row per model showing its time and a
 * state label picked by the model's state code. The adapter is the click listener of every row it
 * creates. Each bind stores the row's current position in the view's tag, and onClick reads that
 * tag back and passes the view and position to the OnItemClickListener, if one is set. The same
 * adapter also serves AutoLocateHorizontalView as its OnViewSelectListener, and getItemView
 * returns the last row view it inflated.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.model.main.MainRushBuyTimeListModel;
import com.zenvirix.yijianzhuang.view.AutoLocateHorizontalView;

import java.util.List;

/**
 * 类描述：抢购时间段列表适配器
 */

public class ShopsRushBuyTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, AutoLocateHorizontalView.OnViewSelectListener {
    /**
     * Overwritten on every onCreateViewHolder call, so it holds only the most recently inflated
     * row, which getItemView returns.
     */
    private View view;
    private Context mContext;
    private List<MainRushBuyTimeListModel> mList;
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener = null;//声明接口变量

    // 自定义viewHolder,holder中声明的变量一般是item里控件的名字
    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bgLinearLayout;
        TextView timeTextView;
        TextView stateTextView;

        public ViewHolder(View view) {
            super(view);
            bgLinearLayout = ViewFinder.findView(view, R.id.ll_rush_buy_time_list_bg);
            timeTextView = ViewFinder.findView(view, R.id.tv_rush_buy_time_list_time);
            stateTextView = ViewFinder.findView(view, R.id.tv_rush_buy_time_list_state);
        }
    }

    public ShopsRushBuyTimeAdapter(Context context, List<MainRushBuyTimeListModel> list) {
        mContext = context;
        mList = list;
    }

    // 定义接口
    public interface OnItemClickListener {
        void onTimeItemClick(View view, int position);
    }

    // 定义一个设置点击监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row use the parent's layout params while
        // RecyclerView itself attaches it.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_rush_buy_time_list, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        // 给View设置点击事件
        view.setOnClickListener(this);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MainRushBuyTimeListModel model = mList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.timeTextView.setText(model.getRush_buy_time());
        // Only codes "0", "1" and "2" set a label; any other value leaves the state text as it
        // already was on this holder.
        switch (model.getState()){
            case "0":
                holder.stateTextView.setText(R.string.rush_buy_state_0);
                break;
            case "1":
                holder.stateTextView.setText(R.string.rush_buy_state_1);
                break;
            case "2":
                holder.stateTextView.setText(R.string.rush_buy_state_2);
                break;
        }
        // 将position保存在itemView的Tag中,以便点击时获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 如果设置了回调，则回调点击事件
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag was stored as an Integer by onBindViewHolder and is unboxed here.
            mOnItemClickListener.onTimeItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder newViewHolder, int currentSelectPos) {
    }

    @Override
    public View getItemView() {
        return view;
    }
}
