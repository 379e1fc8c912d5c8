/*
 * Shows one student's learning records (order_type 1) in a list that cannot be pulled.
 * onCreateView builds the list and sends one request for the student id held statically by
 * StudentDetailActiviy. The reply, tagged with code 13, arrives in onHttpSuccess, which parses it
 * and sets an adapter. Unlike the training-record page, no paging is used.
 */
package com.zalnenex.activity.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseFragment;
import com.zalnenex.activity.home.StudentDetailActiviy;
import com.zalnenex.activity.home.adapter.LearnCarAdapter;
import com.zalnenex.http.StudentDetailRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.LearnCarVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LearnCarFragment extends BaseFragment implements HttpCallback {

    private View view;
    private PullToRefreshListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_learncar, null);
        initUI(view);
        sendRequest();
        return view;
    }

    /**
     * Does nothing when student_id is empty, which leaves the empty view showing. The code 13
     * given to the request is the one onHttpSuccess matches.
     */
    public void sendRequest(){
        if (!TextUtils.isEmpty(StudentDetailActiviy.student_id)) {
            StudentDetailRequest request = new StudentDetailRequest(getActivity(), this, 13);
            RequestParams params = new RequestParams();
            params.put("student_id", StudentDetailActiviy.student_id);
            params.put("order_type", 1);
            request.start("wsCoachSys/getCoashStuDetail", R.string.share_count_limit, params);
        }
    }

    private void initUI(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.mLv);
        // tvEmpty shows while the list has no adapter or no rows; mode DISABLED turns off pulling
        // in both directions.
        listView.setEmptyView(view.findViewById(R.id.tvEmpty));
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        switch (backCode) {
            case 13:
                // The data is read as a JSON array string of LearnCarVO. A null or empty result
                // sets no adapter, so the empty view stays.
                Gson gson = new Gson();
                List<LearnCarVO> list = gson.fromJson(
                        (String) data.getData(),
                        new TypeToken<ArrayList<LearnCarVO>>() {
                        }.getType());
                if (list != null && list.size() > 0)
                    listView.setAdapter(new LearnCarAdapter(getActivity(), list));
                break;
        }
    }

    @Override
    public void onHttpError(int backCode) {

    }
}
