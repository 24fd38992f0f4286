/*
 * Shows a paged, refreshable list of system notifications for the signed-in user. A tap marks a
 * notification read, a long press deletes one, and the top bar's text button clears them all. Each
 * server call runs on a new thread and posts a Message whose what field names the action (0 read,
 * 1 delete, 2 clear all) or an error. processHandlerMsg then applies that result to getDataList()
 * and the adapter. Deletions go through a confirm dialog, where position -1 stands for clearing
 * everything, and a successful read then opens the screen chosen by the notification's type.
 */
package com.zenvirix.yijianzhuang.ui.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.topview.DefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.news.SystemNewsListAdapter;
import com.zenvirix.yijianzhuang.api.MessageApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.base.account.ui.AccountWithDrawRecordListActivity;
import com.zenvirix.yijianzhuang.model.news.SystemNewsModel;
import com.zenvirix.yijianzhuang.ui.WebViewHelperActivity;
import com.zenvirix.yijianzhuang.ui.construction.UserWorkerOrderActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 系统通知列表页面
 */
public class SystemNewsListActivity extends HHBaseRefreshListViewActivity<SystemNewsModel>
        implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    // 删除全部按钮
    private TextView clearAllButton;

    /**
     * Set in createAdapter and kept so the handler can call notifyDataSetChanged after it edits
     * getDataList().
     */
    private SystemNewsListAdapter adapter;

    @Override
    protected void initPageInfo() {
        setTopTitleRes(R.string.system_news);
        // The cast requires the page's top bar to be a DefaultTopViewManager; its "more" text view
        // is reused as the clear-all button, which stays hidden until processHandlerMsg sees a
        // non-empty list.
        DefaultTopViewManager topBar = (DefaultTopViewManager) getViewManager().getTopViewManager();
        clearAllButton = topBar.getMoreTextView();
        clearAllButton.setText(R.string.clear_all);
        clearAllButton.setVisibility(View.GONE);
        clearAllButton.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
        // The listener sits on the whole more layout, so onClick matches the hh_ll_top_more id,
        // not the text view's id.
        topBar.getMoreLayout().setOnClickListener(this);
    }

    @Override
    protected List<SystemNewsModel> getListDataInThread(int pageIndex) {
        // Fetches one page for the current user and parses the JSON into models; pageIndex is
        // passed to the API unchanged.
        String json = MessageApi.getSystemNewsList(UserSession.getUserId(getPageContext()), pageIndex);
        return JsonParseUtils.parseList(SystemNewsModel.class, json);
    }

    @Override
    protected int getPageSize() {
        return 30;
    }

    @Override
    protected BaseAdapter createAdapter(List<SystemNewsModel> dataList) {
        adapter = new SystemNewsListAdapter(getPageContext(), dataList);
        return adapter;
    }

    @Override
    protected void onListItemClick(int position) {
        // markAsRead indexes getDataList() with this value directly.
        markAsRead(position);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Long presses start single-item deletion.
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean b = false;
        // Accepts only rows that map to data: with one header and five items, positions 1 to 5
        // pass and position 3 becomes data index 2.
        if (position >= getListView().getHeaderViewsCount() && position <= getDataList().size() - 1 + getListView().getHeaderViewsCount()) {
            // The dialog receives the data index, not the list position, because deleteNews
            // indexes getDataList() directly.
            showConfirmDialog(position - getListView().getHeaderViewsCount(), getString(R.string.usml_sure_delete));
            b = true;
        } else {
            // For header or footer rows, the refresh state is reset and the press is not consumed.
            getListView().onRefreshComplete();
        }
        return b;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hh_ll_top_more:
                // Clearing is offered only when at least one item is loaded.
                if (getDataList() != null && getDataList().size() > 0) {
                    // -1 is the sentinel that showConfirmDialog reads as clear all.
                    showConfirmDialog(-1, getString(R.string.usml_sure_clear_all));
                }
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog(final int position, String content) {
        DialogUtils.showConfirmDialog(getPageContext(), content, new HHDialogListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, and each request then shows
                // its own progress dialog.
                if (-1 == position) {
                    clearAllNews();
                } else {
                    deleteNews(position);
                }
            }
        }, new HHDialogListener() {

            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }, true);
    }

    private void deleteNews(final int position) {
        // The id and user are read on the calling thread before the worker starts, and position
        // travels back in arg2 so the handler removes that same index.
        final String infoId = getDataList().get(position).getInfo_id();
        final String userID = UserSession.getUserId(getPageContext());
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.usml_deleting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = MessageApi.deleteSystemNews(infoId, userID);
                int resultCode = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                // Only code 100 counts as success; any other code is sent as an error message and
                // handled by the MSG_ERROR case.
                if (resultCode == 100) {
                    Message message = getHandler().obtainMessage();
                    message.what = 1;
                    message.arg1 = resultCode;
                    message.arg2 = position;
                    message.obj = msg;
                    sendMessage(message);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    private void clearAllNews() {
        final String userID = UserSession.getUserId(getPageContext());
        TipUtils.getInstance().showProgressDialog(getPageContext(), R.string.usml_deleting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = MessageApi.clearSystemNews(userID);
                int resultCode = ResultCodeParser.getResponseCode(json);
                String msg = ResponseUtils.getResponseMessage(json);
                if (resultCode == 100) {
                    Message message = getHandler().obtainMessage();
                    message.what = 2;
                    message.arg1 = resultCode;
                    message.obj = msg;
                    sendMessage(message);
                } else {
                    ResponseUtils.sendErrorMessage(getHandler(), resultCode, msg);
                }
            }
        }).start();
    }

    private void markAsRead(final int position) {
        new Thread() {
            @Override
            public void run() {
                // Reads the item's id and the user id, then reports position back in arg2 so the
                // handler can update and open the same item.
                String infoID = getDataList().get(position).getInfo_id();
                String json = MessageApi.setSystemNewsRead(infoID, UserSession.getUserId(getPageContext()));
                int resultCode = ResultCodeParser.getResponseCode(json);
                if (100 == resultCode) {
                    Message message = getHandler().obtainMessage();
                    message.what = 0;
                    message.arg1 = resultCode;
                    message.arg2 = position;
                    message.obj = ResponseUtils.getResponseMessage(json);
                    sendMessage(message);
                } else {
                    // On failure the text carried is the generic network error string, not the
                    // server's message.
                    ResponseUtils.sendErrorMessage(getHandler(), resultCode, getString(R.string.hh_net_error));
                }
            }
        }.start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        super.processHandlerMsg(msg);
        // Every message, success or error, dismisses the progress dialog and sets the clear-all
        // button's visibility from the list size as it stands before this message's change.
        TipUtils.getInstance().dismissProgressDialog();
        if (!(null == getDataList() || getDataList().size() <= 0)) {
            clearAllButton.setVisibility(View.VISIBLE);
        } else {
            clearAllButton.setVisibility(View.GONE);
        }
        switch (msg.what) {
            case 0:// 标为已读
                // Marks the item read locally with "1" before opening its target.
                getDataList().get(msg.arg2).setIs_read("1");
                adapter.notifyDataSetChanged();

                openNewsTarget(msg.arg2);

                break;
            case 1:// 删除
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                // arg2 is the data index from the long press; removing it shifts later items down
                // by one.
                getDataList().remove(msg.arg2);
                adapter.notifyDataSetChanged();
                // The visibility check above ran before this removal, so removing the last item
                // has to hide the button here and switch the page to the no-data state.
                if (getDataList().size() == 0) {
                    changeLoadState(HHLoadState.NODATA);
                    clearAllButton.setVisibility(View.GONE);
                }
                break;
            case 2:// 全部删除
                TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                clearAllButton.setVisibility(View.GONE);
                // Only the button and load state change here; the list held by getDataList() is
                // not emptied by this case.
                changeLoadState(HHLoadState.NODATA);
                break;
            case ResponseUtils.MSG_ERROR:
                switch (msg.arg1) {
                    // A network failure shows a fixed string; any other error code shows the text
                    // carried in obj.
                    case ResultCodeParser.NET_ERROR:
                        TipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        TipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }

    /**
     * 打开系统消息对应的目标界面
     */
    private void openNewsTarget(int position) {
        String type = getDataList().get(position).getType();
        // An empty type, or any type not listed below, opens nothing.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                case "5":
                    Intent i = new Intent(getPageContext(), UserWorkerOrderActivity.class);
                    // Types 1 and 5 open the order screen with extra "type" set to "2", while
                    // types 2 to 4 below pass "1".
                    i.putExtra("type", "2");
                    startActivity(i);
                    break;
                case "2":
                case "3":
                case "4":
                    Intent intent = new Intent(getPageContext(), UserWorkerOrderActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    break;
                case "0":
                case "6":
                case "7":
                case "8":
                case "9":
                    // These types open the notification's info_url in the web view, titled with
                    // its content text.
                    Intent to = new Intent(getPageContext(), WebViewHelperActivity.class);
                    to.putExtra("url", getDataList().get(position).getInfo_url());
                    to.putExtra("title", getDataList().get(position).getContent());
                    startActivity(to);
                    break;
                case "10":
                    // Type 10 opens the withdrawal record list with no extras.
                    startActivity(new Intent(getPageContext(), AccountWithDrawRecordListActivity.class));
                    break;
            }
        }
    }
}
