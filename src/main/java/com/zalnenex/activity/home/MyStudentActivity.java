/*
 * Shows the signed-in coach's students as a paged list that is fetched from the server and grows
 * as the user pulls up at the bottom. onCreate asks for page 1. Each pull raises pageNo and sends
 * the next request. A success appends the returned rows to vos, which also backs the adapter, and
 * an empty page turns pulling off. An error lowers pageNo again. The order button opens a popup
 * for choosing category 1, 2 or 3, and each choice clears the list, returns to page 1 and turns
 * pulling back on before requesting again.
 */
package com.zalnenex.activity.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.home.adapter.MyStudentAdapter;
import com.zalnenex.http.base.CommonRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MyStudentVO;
import com.zalnenex.preference.InfCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的学员
 */
public class MyStudentActivity extends BaseActivity implements HttpCallback, View.OnClickListener{

    private PullToRefreshListView listView;
    private MyStudentAdapter adapter;
    /**
     * Backing list shared with the adapter: rows are appended on success and cleared on a category
     * change, and the adapter must be notified after each change.
     */
    private List<MyStudentVO> vos = new ArrayList<MyStudentVO>();
    /**
     * One-based page number sent as "page"; it is raised before each pull and lowered again if
     * that request fails.
     */
    private int pageNo = 1;
    /**
     * Sent as "category"; the popup sets it to 1, 2 or 3, with the labels 全部, 科目二 and 科目三.
     */
    private int category = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_evaluate);

        ((TextView) findViewById(R.id.title_view)).setText("我的学员");
        findViewById(R.id.tvOrder).setOnClickListener(this);
        findViewById(R.id.tvCount).setOnClickListener(this);
        findViewById(R.id.rl_bar).setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) super.findViewById(R.id.pull_refresh_list);
        ((TextView) findViewById(R.id.tvEmpty)).setText("还没有任何学员噢!");
        listView.setEmptyView(findViewById(R.id.list_nodata_layout));
        // Only pulling up from the end of the list triggers loading, so a pull always means "next
        // page", never a reload of the first.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setOnRefreshListener(listener);
        adapter = new MyStudentAdapter(this, vos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyStudentVO vo = (MyStudentVO)parent.getItemAtPosition(position);
                // Passing the row object as an extra requires MyStudentVO to be Serializable or
                // Parcelable.
                startActivity(new Intent(ctx, StudentDetailActiviy.class).putExtra("bean", vo));
            }
        });
        // First load: page 1 with category 1.
        sendRequest();
    }

    PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // Load the next page
            pageNo++;
            // Example: with page 1 shown, a pull raises pageNo to 2 and asks for rows 11 to 20; if
            // that fails, onHttpError sets it back to 1.
            sendRequest();
        }
    };


    /**
     * Requests one page of 10 rows for the current page and category.
     */
    public void sendRequest() {
        CommonRequest request = new CommonRequest(this, CommonRequest.COMMON_CODE, this);
        RequestParams p = new RequestParams();
        p.put("coach_id", InfCache.init(this).getUserId());
        p.put("page", pageNo);
        // Fixed page size of 10 rows.
        p.put("row", 10);
        p.put("category", category);
        request.start("wsCoachSys/getCoashStuList", R.string.account_hint_text, p);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        switch (backCode) {
            case CommonRequest.COMMON_CODE:
                try {
                    // Ends the pull indicator before parsing, so it stops even when parsing
                    // throws.
                    listView.onRefreshComplete();
                    Gson gson = new Gson();
                    // The payload must be a JSON object whose "list" key holds an array; without
                    // that key a JSONException is thrown and caught below, and the list stays as
                    // it was.
                    String jsonString = new JSONObject((String) data.getData()).getString("list");
                    List<MyStudentVO> list = gson.fromJson(jsonString, new TypeToken<ArrayList<MyStudentVO>>() {
                    }.getType());
                    // A null or empty page means no more rows, so pulling is turned off until a
                    // category choice sets PULL_FROM_END again.
                    if (list != null && list.size() > 0) {
                        vos.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setMode(Mode.DISABLED);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onHttpError(int backCode) {
        switch (backCode) {
            case CommonRequest.COMMON_CODE:
                // Ends the pull; the next pull asks for the failed page again.
                listView.onRefreshComplete();
                pageNo--;
                break;
        }
    }

    private PopupWindow pWindow;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOrder:
                // The arrow points up while the popup is showing and down otherwise;
                // showPopupWindow then builds a new popup every time.
                if (pWindow != null && pWindow.isShowing()) {
                    Drawable nav_up = getResources().getDrawable(R.drawable.sanjiao_up);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    ((TextView) v).setCompoundDrawables(null, null, nav_up, null);
                } else {
                    Drawable nav_up = getResources().getDrawable(R.drawable.sanjiao_down);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    ((TextView) v).setCompoundDrawables(null, null, nav_up, null);
                }

                showPopupWindow(v);
                break;
            case R.id.tvCount://学员课程统计
                Intent intent = new Intent();
                // Starts the screen through an implicit action, which must match an intent filter
                // declared for that action string.
                intent.setAction("activity.statistics.StudentStatisticsActivity");
                startActivity(intent);
                break;
        }
    }

    private void showPopupWindow(final View order) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_item, null);
        // The popup matches the button's width and drops 8 pixels below it.
        pWindow = new PopupWindow(view, order.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setFocusable(true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it.
        pWindow.setBackgroundDrawable(new BitmapDrawable());
        pWindow.setOutsideTouchable(true);
        pWindow.setAnimationStyle(R.style.Animview);
        pWindow.showAsDropDown(order, 0, 8);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the up arrow however the popup was dismissed.
                Drawable nav_up = getResources().getDrawable(R.drawable.sanjiao_up);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                ((TextView) findViewById(R.id.tvOrder)).setCompoundDrawables(null, null, nav_up, null);
            }
        });

        view.findViewById(R.id.tv0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three handlers reset vos, pageNo and the pull mode in the same way before
                // requesting. Without that, rows from the old category would stay, and a list
                // whose pulling had been turned off would stay frozen.
                if (order instanceof TextView) {
                    pWindow.dismiss();
                    category = 1;
                    vos.clear();
                    pageNo = 1;
                    listView.setMode(Mode.PULL_FROM_END);
                    adapter.notifyDataSetChanged();
                    ((TextView) order).setText("全部");
                    sendRequest();
                }
            }
        });

        view.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order instanceof TextView) {
                    pWindow.dismiss();
                    category = 2;
                    vos.clear();
                    pageNo = 1;
                    listView.setMode(Mode.PULL_FROM_END);
                    adapter.notifyDataSetChanged();
                    ((TextView) order).setText("科目二");
                    sendRequest();
                }
            }
        });

        view.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order instanceof TextView) {
                    pWindow.dismiss();
                    category = 3;
                    vos.clear();
                    pageNo = 1;
                    listView.setMode(Mode.PULL_FROM_END);
                    adapter.notifyDataSetChanged();
                    ((TextView) order).setText("科目三");
                    sendRequest();
                }
            }
        });
    }
}
