/*
 * Shows the signed-in user's messages in a list that loads more when pulled up, and lets the user
 * clear them all. onCreate wires the list and adapter around the shared vos list, then initData
 * fetches the first page. Each pull from the end raises pageNo and requests the next page of 10
 * rows, which onHttpSuccess appends. The delete button asks for confirmation, sends a remove
 * request for the user's id and, on success, empties vos. Opening the screen also writes "0" as
 * the message flag in InfCache.
 */
package com.zalnenex.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.message.adapter.MessageAdapter;
import com.zalnenex.http.DeleteMsgRequest;
import com.zalnenex.http.MsgListRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MsgVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements HttpCallback, View.OnClickListener {
    
    /**
     * Set to null in onDestroy.
     */
    private PullToRefreshListView listView;
    /**
     * Backing list shared with the adapter. Responses append to it in place and
     * notifyDataSetChanged redraws, so it must stay the same instance.
     */
    private List<MsgVO> vos = new ArrayList<MsgVO>();
    private MessageAdapter adapter;
    /**
     * 1-based page sent with each list request; the refresh listener raises it before sending and
     * onHttpError rolls it back.
     */
    private int pageNo = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        ((TextView)findViewById(R.id.title_view)).setText("消息");
        findViewById(R.id.right_view).setBackgroundResource(R.drawable.delete_logo);
        findViewById(R.id.right_view).setOnClickListener(this);
        
        listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        // Only a pull up from the bottom triggers a load, which is used here as "load next page".
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(listener);
        adapter = new MessageAdapter(this, vos);
        listView.setAdapter(adapter);
        initData();
        
        InfCache.init(ctx).setIsMessage("0");
    }

    private void initData() {
        // A fresh activity always has an empty vos, so page 1 is fetched; otherwise the existing
        // items are only redrawn.
        if(vos.size() == 0){
            sendRequest();
        }else {
            adapter.notifyDataSetChanged();
        }
    }
    
    public void sendRequest() {
        MsgListRequest request = new MsgListRequest(ctx, MsgListRequest.MSG_LIST_BACK_CODE, this);
        RequestParams params = new RequestParams();
        params.put("accept_id", InfCache.init(ctx).getUserId());
        params.put("page", pageNo);
        // Fixed page size of 10 rows per request.
        params.put("row", 10);
        request.start("message/messageRecordList", R.string.account_hint_text,
            params);
    }
    
    @Override
    public void onDestroy() {
        listView = null;
        super.onDestroy();
        
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        switch (backCode) {
            case MsgListRequest.MSG_LIST_BACK_CODE:
                listView.onRefreshComplete();
                // Null data means this page brought no rows, so a toast is shown and nothing is
                // appended.
                if (data.getData() != null) {
                    vos.addAll((List<MsgVO>)data.getData());
                    adapter.notifyDataSetChanged();
                } else {
                   MsgUtil.toast(ctx, "暂无数据");
                }
                // Pulling is switched off once the loaded page reaches the server's total. For
                // example, totalPage 3 disables it after page 3 loads, and totalPage 0 disables it
                // after the first request.
                if(data.getTotalPage() <= pageNo){
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                listView.onRefreshComplete();
                break;
            case DeleteMsgRequest.DELETE_MSG_BACK_CODE:
                MsgUtil.toast(ctx, (String)data.getData());
                // The local list is emptied so the screen matches the server after the remove
                // succeeds.
                vos.clear();
                adapter.notifyDataSetChanged();;
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpError(int backCode) {
        switch (backCode) {
            case MsgListRequest.MSG_LIST_BACK_CODE:
                // The failed page is asked for again by the next pull.
                pageNo -= 1;
                listView.onRefreshComplete();
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
         switch(v.getId()){
             case R.id.right_view:
                 // The confirmation dialog appears only when there is something to delete;
                 // otherwise a toast is shown.
                 if(vos.size() > 0){
                     new AlertDialog.Builder(this)
                     .setTitle("确认取消")
                     .setMessage("请您确认是否清空消息！")
                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             sendDeleteMsgRequest();
                         }
                     })
                     .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                         }
                     })
                     .show();
                 }else {
                     MsgUtil.toast(ctx, "暂无消息可删除");
                 }
                 break;
         }
    }
    /**
     * 删除消息
     */
    private void sendDeleteMsgRequest() {
        // Only accept_id is sent, so the request targets all of this user's messages rather than a
        // list of ids.
        DeleteMsgRequest request = new DeleteMsgRequest(ctx, DeleteMsgRequest.DELETE_MSG_BACK_CODE, this);
        RequestParams params = new RequestParams();
        params.put("accept_id", InfCache.init(ctx).getUserId());
        request.start("messageTwo/removeMessage", R.string.account_hint_text,
            params);
        
    }

    PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Abbreviated date and time of this pull, shown as the last-updated label under the
            // pull indicator.
            String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Raised before sending so the request asks for the following page; for example, after
            // page 1 a pull asks for page 2.
            pageNo +=1;
            sendRequest();
        }
    };

}
