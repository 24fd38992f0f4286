/*
 * Lists prize-winning records with a title, a time and a receive label. The label's text, colour,
 * visibility and click handling depend on the record's option type and exchange flag. Rows reuse
 * recycled views through a tag-stored holder, so every branch sets the label's visibility again.
 * Only a tap on an unclaimed receive label reaches the listener set by setListener, carrying the
 * row position and the tapped view. That listener has to be set before such a tap, because onClick
 * calls it directly.
 */
package com.zenvirix.yijianzhuang.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.model.luckpan.GameWinnerListModel;

import java.util.List;

/**
 * 中奖记录
 */
public class GameWinnerListAdapter extends HHBaseAdapter<GameWinnerListModel> {
    private AdapterViewClickListener listener;

    public GameWinnerListAdapter(Context context, List<GameWinnerListModel> list) {
        super(context, list);
    }

    public void setListener(AdapterViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_game_answer_list, null);
            holder = new ViewHolder();
            holder.titleTextView = ViewFinder.findView(convertView, R.id.tv_item_game_answer_title);
            holder.timeTextView = ViewFinder.findView(convertView, R.id.tv_item_game_answer_time);
            holder.receiveTextView = ViewFinder.findView(convertView, R.id.tv_item_game_answer_receive);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameWinnerListModel model = getList().get(position);
        holder.timeTextView.setText(model.getAdd_time());
        // The title is the winner hint string, two spaces, then the lottery name.
        holder.titleTextView.setText(getContext().getString(R.string.winner_hint) + "  " + model.getLottery_name());
        holder.receiveTextView.setOnClickListener(null);
        // Option type "3" is the only claimable kind. An exchange flag of "1" shows the gray
        // received text; any other value shows the receive text in the main colour and makes it
        // tappable.
        if ("3".equals(model.getOption_type())) {
            holder.receiveTextView.setVisibility(View.VISIBLE);

            if ("1".equals(model.getIs_exchange())) {
                holder.receiveTextView.setText(getContext().getString(R.string.is_receive));
                holder.receiveTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray_text));
            } else {
                holder.receiveTextView.setText(getContext().getString(R.string.receive));
                holder.receiveTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_color));
                // Only this branch attaches a click listener; it is cleared above for every
                // other row, so a recycled view carries no listener from an earlier row.
                holder.receiveTextView.setOnClickListener(new MyClickListener(position));
            }
        } else if ("2".equals(model.getOption_type()) || "4".equals(model.getOption_type())) {
            // Types "2" and "4" always read as received and are never tappable; any other type,
            // including null, hides the label.
            holder.receiveTextView.setVisibility(View.VISIBLE);
            holder.receiveTextView.setText(getContext().getString(R.string.is_receive));
            holder.receiveTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.gray_text));
        }else {
            holder.receiveTextView.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {

        private int posi;

        public MyClickListener(int position) {
            this.posi = position;
        }

        @Override
        public void onClick(View v) {
            listener.adapterViewClick(posi, v);
        }
    }

    private class ViewHolder {
        TextView titleTextView;
        TextView timeTextView;
        TextView receiveTextView;
    }
}
