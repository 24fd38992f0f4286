/*
 * Shows job types fetched from the server in a list and returns the tapped one to the calling
 * screen. onPageLoad starts a background thread that requests the list, parses it only when the
 * response code is 100 and posts the code to the handler. processHandlerMsg then sets the load
 * state and builds the adapter only on success. A tap packs the item's name and id into the result
 * intent and closes the page; the list is already filled by then, because the adapter exists only
 * after a successful load.
 */
package com.zenvirix.yijianzhuang.ui.entering;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.JsonParseUtils;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.adapter.entering.JobTypeListAdapter;
import com.zenvirix.yijianzhuang.api.JobTypeApi;
import com.zenvirix.yijianzhuang.api.ResultCodeParser;
import com.zenvirix.yijianzhuang.model.entering.JobTypeListModel;
import com.zenvirix.yijianzhuang.utils.ResponseUtils;

import java.util.List;

/**
 * 选择工种
 */
public class JobTypeListActivity extends HHBaseDataActivity {
    private ListView listView;
    /**
     * Written on the loader thread and read on the UI thread after the handler message arrives; it
     * stays null unless the response code was 100.
     */
    private List<JobTypeListModel> jobTypeList;

    @Override
    public boolean initOnCreate() {
        setTopTitleRes(R.string.choose_job);
        return false;
    }

    @Override
    public void onPageLoad() {
        loadJobTypes();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_job_type_list,
                null);
        listView = findView( view,R.id.lv_job_type_list);
        return view;
    }

    @Override
    public void initValues() {

    }

    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // The position indexes jobTypeList directly because the adapter was built from
                // this same list; the caller reads the extras "name" and "id".
                intent.putExtra("name",  jobTypeList.get(position).getWork_type_name());
                intent.putExtra("id", jobTypeList.get(position).getWork_type_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initAdapter() {
        JobTypeListAdapter adapter = new JobTypeListAdapter(getPageContext(), jobTypeList);
        listView.setAdapter(adapter);
    }

    private void loadJobTypes() {
        new Thread() {
            public void run() {
                super.run();
                String result = JobTypeApi.getJobTypeList();
                int code = ResultCodeParser.getResponseCode(result);
                if (100 == code) {
                    jobTypeList= JsonParseUtils.parseList(JobTypeListModel.class, result);
                }
                // Sent for every outcome, so the page always leaves its loading state; arg1
                // carries the code that processHandlerMsg switches on.
                ResponseUtils.sendHandlerMessage(getHandler(), 0, code,
                        ResponseUtils.getResponseMessage(result));
            };
        }.start();
    }

    public void processHandlerMsg(Message msg) {
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        initAdapter();
                        break;
                    // Parse and network errors show the failed state; any other non-100 code is
                    // treated as no data.
                    case ResultCodeParser.PARSE_ERROR:
                    case ResultCodeParser.NET_ERROR:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
        }
    }
}
