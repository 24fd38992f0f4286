/*
 * Screen that hosts the RongCloud conversation list. initView inflates a layout that holds a
 * container, and initValues sets the title and puts a new ConversationListFragment into that
 * container, so initView must run first.
 */
package com.zenvirix.yijianzhuang.rong;

import android.os.Message;
import android.view.View;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.yijianzhuang.R;

import io.rong.imkit.ConversationListFragment;

/**
 * 客户消息：融云的会话列表
 */
public class ConversationListActivity extends HHBaseActivity {

    @Override
    public View initView() {
        return View.inflate(getPageContext(), R.layout.rong_activity_conversation_list, null);
    }

    @Override
    public void initValues() {
        setTopTitleRes(R.string.news_custom);
        // replace rather than add means a repeated initValues call leaves a single list fragment
        // in the container instead of stacking copies.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_conversation_list, new ConversationListFragment()).commit();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }
}
