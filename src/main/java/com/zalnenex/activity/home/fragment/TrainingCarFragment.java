/*
 * Shows one student's training records (order_type 2) ten per page, loading more pages when the
 * user pulls up at the list end. pageNo and vos are the shared state. sendRequest asks for page
 * pageNo, and onHttpSuccess appends each returned page to vos and notifies the adapter built over
 * vos. An empty page switches pulling off. Tapping a row posts its TrainingCarVO to the default
 * EventBus.
 */
package com.zalnenex.activity.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.home.StudentDetailActiviy;
import com.zalnenex.activity.home.adapter.TrainingCarAdapter;
import com.zalnenex.http.StudentDetailRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.TrainingCarVO;
import com.zalnenex.util.MsgUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingCarFragment extends BaseFragment implements HttpCallback {

    private View view;
    private PullToRefreshListView listView;
    private TrainingCarAdapter adapter;
    /**
     * The page to request, starting at 1; it is raised before each pull request and lowered again
     * on error.
     */
    private int pageNo = 1;
    /**
     * Every loaded record in page order. The adapter is built over this list, and this fragment
     * only appends to it.
     */
    private List<TrainingCarVO> vos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trainingcar, null);
        initUI(view);
        sendRequest();
        return view;
    }

    public void sendRequest(){
        // Skipped when the static student_id is empty. Request code 13 is the one onHttpSuccess
        // checks, and row 10 sets the page size.
        if (!TextUtils.isEmpty(StudentDetailActiviy.student_id)) {
            StudentDetailRequest request = new StudentDetailRequest(getActivity(), this, 13);
            RequestParams params = new RequestParams();
            params.put("student_id", StudentDetailActiviy.student_id);
            params.put("order_type", 2);
            params.put("page", pageNo);
            params.put("row", 10);
            request.start("wsCoachSys/getCoashStuDetail", R.string.share_count_limit, params);
        }
    }

    private void initUI(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.mLv);
        listView.setEmptyView(view.findViewById(R.id.tvEmpty));
        // PULL_FROM_END lets only an upward pull at the bottom trigger listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(listener);
        adapter = new TrainingCarAdapter(getActivity(), vos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row's record is posted as an event; this fragment does not handle it
                // itself.
                TrainingCarVO entity = (TrainingCarVO)parent.getItemAtPosition(position);
                EventBus.getDefault().post(entity);
            }
        });
    }

    /**
     * A field set up when the fragment is constructed, so it already exists when initUI registers
     * it.
     */
    PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Load the next page
            String label = DateUtils.formatDateTime(getActivity()
                            .getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    label);
            // Example: after the first page, a pull raises pageNo from 1 to 2 and requests page 2.
            pageNo++;
            sendRequest();
        }
    };

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        switch (backCode) {
            case 13:
                // The pull indicator is closed before parsing, so it ends even if parsing throws
                // JSONException.
                listView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    // The reply is a JSON object whose "list" field holds the page's records as a
                    // JSON array.
                    JSONObject result = new JSONObject((String)data.getData());
                    String jsArray = result.getString("list");
                    List<TrainingCarVO> list = gson.fromJson(
                            jsArray,
                            new TypeToken<ArrayList<TrainingCarVO>>() {}.getType());
                    if(list!=null && list.size()>0){
                        vos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        // A null or empty page is taken as the end of data, so pulling is turned
                        // off, and nothing here turns it back on.
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onHttpError(int backCode) {
        // A failure shows a toast and ends the pull; the next pull asks for the failed page again.
        MsgUtil.toast(getActivity(), "哎呀,不好了,数据跑丢了");
        listView.onRefreshComplete();
        pageNo--;
    }
}
