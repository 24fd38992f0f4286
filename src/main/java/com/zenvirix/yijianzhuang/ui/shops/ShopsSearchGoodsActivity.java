/*
 * Search entry screen with a keyword box, tappable history chips kept in SearchHistoryDao under
 * group "1", and hot-search chips fetched for the user's district. Database and network work runs
 * on worker threads that store results in fields (historyList, hotSearchList) and post a what
 * code. processHandlerMsg then redraws: 0 for loaded history, 2 for cleared history, 3 for one
 * removed item and 10 for hot search. Every search path ends in openSearchResult, which saves the
 * keyword and, depending on the "type" extra, opens a goods list or returns the keyword to the
 * caller.
 */
package com.zenvirix.yijianzhuang.ui.shops;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.SystemUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.api.RequestBuilder;
import com.zenvirix.yijianzhuang.db.SearchHistoryDao;
import com.zenvirix.yijianzhuang.model.main.MainHotSearchListModel;
import com.zenvirix.yijianzhuang.ui.main.MainSearchGoodsListActivity;
import com.zenvirix.yijianzhuang.utils.DialogUtils;
import com.zenvirix.yijianzhuang.utils.UserSession;

import java.util.List;

/**
 * 搜索商品
 */
public class ShopsSearchGoodsActivity extends HHBaseActivity implements View.OnClickListener {
    private EditText keyWordEdit;
    private ImageView searchIcon;
    private FlexboxLayout historyLayout;
    /**
     * Keywords from history group "1", replaced on each loadHistory; each chip's tag is an index
     * into this list.
     */
    private List<String> historyList;
    private TextView cleanHistoryView, cancelView;
    private LinearLayout topLayout, hotSearchLayout;
    private FlexboxLayout hotSearchFlexLayout;
    /**
     * Filled by the thread in loadHotSearch and drawn by showHotSearch.
     */
    private List<MainHotSearchListModel> hotSearchList;

    /**
     * Set from the "type" extra in initValues, where a missing or empty value becomes "-1"; type
     * "2" is the only one that accepts a blank keyword.
     */
    private String searchType = "";

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_search_goods, null);

        keyWordEdit = ViewFinder.findView(view, R.id.et_key_word);
        searchIcon = ViewFinder.findView(view, R.id.img_key_search);

        historyLayout = ViewFinder.findView(view, R.id.flex_key);
        cleanHistoryView = ViewFinder.findView(view, R.id.tv_base_key_clean);
        cancelView = ViewFinder.findView(view, R.id.tv_search_cancel);
        topLayout = ViewFinder.findView(view, R.id.llayout_top);
        hotSearchLayout = ViewFinder.findView(view, R.id.ll_hot_search);
        hotSearchFlexLayout = ViewFinder.findView(view, R.id.flex_hot_search);
        return view;
    }

    @Override
    public void initValues() {
        searchType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(searchType)) searchType = "-1";
        // On API 23 and above the top row's height is set to the hh_top_height dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int height = (int) getResources().getDimension(R.dimen.hh_top_height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            params.height = height;
            topLayout.setLayoutParams(params);
        }

        // The base top bar is emptied; this screen's search box and cancel button sit in the
        // inflated layout's own top row.
        getBaseTopLayout().removeAllViews();
        SystemUtils.showKeyboard(getPageContext(), keyWordEdit);
        String hint = getIntent().getStringExtra("hint");

        String keyWords = getIntent().getStringExtra("key_words");
        // History loads in the background and is drawn later, when message 0 arrives.
        loadHistory();
        if (!TextUtils.isEmpty(keyWords)) {
            keyWordEdit.setText(keyWords);
            // Puts the cursor after the prefilled keywords.
            keyWordEdit.setSelection(keyWords.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            keyWordEdit.setHint(hint);
        }
        loadHotSearch();
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // Every plain space is removed, not only the outer ones: " red  shoe " becomes "redshoe".
        String keyWord = keyWordEdit.getText().toString().trim().replace(" ", "");
        // A blank keyword is refused with a toast, except for type "2", where the empty string
        // goes through to openSearchResult.
        if (!"2".equals(searchType) && TextUtils.isEmpty(keyWord)) {
            TipUtils.getInstance().showToast(getPageContext(), R.string.bkws_hint_key);
        } else {
            openSearchResult(keyWord);
        }
    }

    /**
     * 打开搜索结果页面
     */
    private void openSearchResult(String keyword) {
        // 保存一下输入的关键字
        SearchHistoryDao.getInstance(getPageContext()).saveKeyword(keyword, "1");
        // The keyword goes to saveKeyword before routing, in every branch. Type "0" opens the
        // goods list with type "0" and the merchant id, which defaults to "0" when the extra is
        // missing or empty.
        if ("0".equals(searchType)) {
            Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
            intent.putExtra("type", "0");
            intent.putExtra("key_words", keyword);
            String merchantId = getIntent().getStringExtra("merchant_id");
            if (TextUtils.isEmpty(merchantId)) {
                merchantId = "0";
            }
            intent.putExtra("merchant_id", merchantId);
            startActivity(intent);
        } else if ("-1".equals(searchType)) {
            // Type "-1", which is also the default: the "class_id" extra is forwarded as
            // "module_id" when mainType is "3" or "4" and as "class_id" otherwise, and mainType
            // becomes the list's "type".
            Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
            intent.putExtra("key_words", keyword);
            String classId = getIntent().getStringExtra("class_id");
            String mainType = getIntent().getStringExtra("mainType");
            if ("3".equals(mainType) || "4".equals(mainType)) {
                intent.putExtra("module_id", classId);
            } else {
                intent.putExtra("class_id", classId);
            }
            intent.putExtra("type", mainType);
            String merchantId = getIntent().getStringExtra("merchant_id");
            if (TextUtils.isEmpty(merchantId)) {
                merchantId = "0";
            }
            intent.putExtra("merchant_id", merchantId);
            startActivity(intent);
            // This branch leaves the screen open, so history is reloaded to pick up the new
            // keyword and the box is cleared for the next search.
            loadHistory();
            keyWordEdit.requestFocus();
            keyWordEdit.setText("");
        } else if ("50".equals(searchType)) {
            // Type "50" opens the main search result list with the keyword only.
            Intent intent = new Intent(getPageContext(), MainSearchGoodsListActivity.class);
            intent.putExtra("key_words", keyword);
            startActivity(intent);
        } else {
            // Any other type, "2" included, returns the keyword as the "key_words" result and
            // closes the screen.
            Intent intent = new Intent();
            intent.putExtra("key_words", keyword);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 加载热门搜索
     */
    private void loadHotSearch() {
        // The district id is read on the UI thread and captured by the worker thread.
        String districtId = UserSession.getDistrictId(getPageContext());
        new Thread() {
            public void run() {
                String json = RequestBuilder.getHotSearchList(districtId);

                hotSearchList = JsonParseUtils.parseList(MainHotSearchListModel.class, json);
                sendWhat(10);
            }
        }.start();
    }

    /**
     * 显示热门搜索
     */
    private void showHotSearch() {
        // A null or empty list hides the whole hot-search section.
        if (hotSearchList != null && hotSearchList.size() > 0) {
            hotSearchLayout.setVisibility(View.VISIBLE);
            hotSearchFlexLayout.removeAllViews();
            // 8dp converted to pixels, used for chip margins and horizontal padding; vertical
            // padding is half of it (4dp).
            int padding = DensityUtils.dip2px(getPageContext(), 8);
            // One LayoutParams instance is shared by all hot chips.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, 0, padding, padding);
            for (final MainHotSearchListModel hotSearchModel : hotSearchList) {
                TextView textView = new TextView(getPageContext());
                textView.setTextSize(14);
                textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                textView.setPadding(padding, padding / 2, padding, padding / 2);
                textView.setBackgroundResource(R.drawable.base_bkws_shape_search_bg);
                textView.setGravity(Gravity.CENTER);
                textView.setText(hotSearchModel.getHot_search_content());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A hot chip searches its text directly, without the blank check.
                        openSearchResult(hotSearchModel.getHot_search_content());
                    }
                });
                hotSearchFlexLayout.addView(textView, params);
            }

        } else {
            hotSearchLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListeners() {
        cancelView.setOnClickListener(this);
        keyWordEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent arg2) {
                // Acts once per Enter press: only on key-up with a repeat count of 0, so a held
                // key doesn't fire repeated searches. Returning false leaves the event to the
                // EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_UP && arg2.getRepeatCount() == 0) {
                    // Same cleanup and blank-keyword rule as startSearch.
                    String keyWord = keyWordEdit.getText().toString().trim().replace(" ", "");
                    if (!"2".equals(searchType) && TextUtils.isEmpty(keyWord)) {
                        TipUtils.getInstance().showToast(getPageContext(),
                                R.string.bkws_hint_key);
                    } else {
                        openSearchResult(keyWord);
                    }
                }
                return false;
            }
        });
        keyWordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The watcher detaches itself while it updates the button label and reattaches
                // afterwards. Blank or whitespace-only text shows cancel, and anything else shows
                // confirm.
                keyWordEdit.removeTextChangedListener(this);
                if (TextUtils.isEmpty(arg0.toString().trim())) {
                    cancelView.setText(R.string.cancel);
                } else {
                    cancelView.setText(R.string.sure);
                }
                keyWordEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                // Only the outer whitespace is trimmed here, so whitespace-only text closes the
                // screen, which matches the cancel label the watcher shows for it; any other text
                // starts a search.
                String key = keyWordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    finish();
                } else {
                    startSearch();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 删除历史记录项
     */
    private void deleteHistoryItem(final int position) {
        new Thread() {
            public void run() {
                // The keyword is looked up by index on the worker thread, and the same index goes
                // back in arg1 so processHandlerMsg drops the matching in-memory entry.
                SearchHistoryDao.getInstance(getPageContext()).removeKeyword(
                        historyList.get(position), "1");
                Message msg = obtainMessage();
                msg.what = 3;
                msg.arg1 = position;
                sendMessage(msg);
            }
        }.start();
    }

    /**
     * 清空历史记录
     */
    private void clearHistory() {
        new Thread() {
            public void run() {
                // Clears every stored keyword of history group "1".
                SearchHistoryDao.getInstance(getPageContext()).clearHistory("1");
                Message msg = obtainMessage();
                msg.what = 2;
                sendMessage(msg);
            }
        }.start();
    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        new Thread() {
            public void run() {
                // Replaces the whole list; message 0 then redraws the chips.
                historyList = SearchHistoryDao.getInstance(getPageContext()).getHistory("1");
                sendWhat(0);
            }
        }.start();
    }

    /**
     * 显示历史记录
     */
    private void showHistory() {
        // Rebuilds every chip from historyList on each call. A chip's tag is its index, which
        // HistoryItemListener uses to look the keyword up again.
        historyLayout.removeAllViews();
        FlexboxLayout.LayoutParams params = null;
        int padding = DensityUtils.dip2px(getPageContext(), 8);
        // The clear-all handler is attached again on each redraw; confirming the dialog runs
        // clearHistory, and cancelling only closes the dialog.
        cleanHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(getPageContext(),
                        getString(R.string.bkws_clean_history_hint), new HHDialogListener() {
                            @Override
                            public void onClick(Dialog dialog, View contentView) {
                                dialog.dismiss();
                                clearHistory();
                            }
                        }, new HHDialogListener() {
                            @Override
                            public void onClick(Dialog dialog, View contentView) {
                                dialog.dismiss();
                            }
                        }, true);
            }
        });
        // A null or empty list hides the history layout.
        if (historyList != null && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);

            cleanHistoryView.setVisibility(View.VISIBLE);
            params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, 0, padding, padding);
            for (int i = 0; i < historyList.size(); i++) {
                HistoryItemListener listener = new HistoryItemListener();
                TextView historyItem = new TextView(getPageContext());
                historyItem.setTextSize(14);
                historyItem.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
                historyItem.setPadding(padding, padding / 2, padding, padding / 2);
                historyItem.setBackgroundResource(R.drawable.base_bkws_shape_search_bg);
                historyItem.setGravity(Gravity.CENTER);
                historyItem.setOnClickListener(listener);
                historyItem.setOnLongClickListener(listener);
                // The chip shows trimmed text, but clicks read the untrimmed entry from
                // historyList.
                historyItem.setText(historyList.get(i).trim());
                historyItem.setTag(i);
                historyLayout.addView(historyItem, params);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {

        // Closes any progress dialog on every message.
        TipUtils.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                showHistory();
                break;
            case 2:
                // Empties the in-memory list to match the cleared store, and hides both the chips
                // and the clear button.
                historyList.clear();
                historyLayout.removeAllViews();
                cleanHistoryView.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                break;
            case 3:
                // arg1 is the long-pressed index, and remove(int) drops that position. When
                // nothing is left the section is hidden; otherwise the chips are redrawn so their
                // tags match the shifted indexes.
                historyList.remove(msg.arg1);
                if (historyList.size() == 0) {
                    historyLayout.removeAllViews();
                    cleanHistoryView.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                } else {
                    showHistory();
                }
                break;
            case 10:
                showHotSearch();
                break;
            default:
                break;
        }
    }

    /**
     * 历史记录项被点击了
     */
    private class HistoryItemListener implements View.OnClickListener, View.OnLongClickListener {

        public HistoryItemListener() {

        }

        @Override
        public void onClick(View v) {
            // Reads the keyword by the chip's tag index; a blank entry is refused with a toast
            // unless searchType is "2".
            int position = (Integer) v.getTag();
            String keyWord = historyList.get(position);
            if ("2".equals(searchType) || !TextUtils.isEmpty(keyWord)) {
                openSearchResult(keyWord);
            } else {
                TipUtils.getInstance().showToast(getPageContext(), R.string.bkws_hint_key);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Asks for confirmation before deleting. Returning true consumes the long press, so no
            // click follows it.
            final int position = (Integer) v.getTag();
            DialogUtils.showConfirmDialog(getPageContext(),
                    getString(R.string.bkws_sure_del_hint), new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View contentView) {
                            // Deletion starts on a worker thread; the list updates when message 3
                            // comes back.
                            deleteHistoryItem(position);
                            dialog.dismiss();
                        }
                    }, new HHDialogListener() {
                        @Override
                        public void onClick(Dialog dialog, View contentView) {
                            dialog.dismiss();
                        }
                    }, true);
            return true;
        }

    }

}
