/*
 * Hosts three message fragments (order, system, broadcast) in a ViewPager, with one tab TextView
 * each, and clears the messages of whichever tab is showing. Tabs and pages are tied by position:
 * the fragment list, taptvs and the click switch all use indexes 0, 1 and 2 in the same order. The
 * clear button gathers the ids held by the current fragment, confirms in a ClearMessageDialog and
 * sends one remove request with those ids and a type code for that tab. The result callback then
 * calls deleteSuccess on the current page's fragment, or shows a failure toast.
 */
package com.zalnenex.activity.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.message.adapter.FragmentAdapter;
import com.zalnenex.activity.message.fragment.BroadcastFragment;
import com.zalnenex.activity.message.fragment.OrderMessageFragment;
import com.zalnenex.activity.message.fragment.SystemMessageFragment;
import com.zalnenex.http.DeleteMsgRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.MsgVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.view.ClearMessageDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity1_9_2 extends BaseActivity implements HttpCallback, View.OnClickListener {
    

    private ViewPager fragment_vp;
    private OrderMessageFragment orderMessageFragment;
    private SystemMessageFragment systemMessageFragment;
    private BroadcastFragment broadcastFragment;
    private FragmentAdapter fragmentAdapter;
    private TextView orderMessage_tv, systemMessage_tv, broadcastMessage_tv;
    /**
     * Tab view ids in page order. Index i must match fragment i, so that onPageSelected can
     * highlight taptvs[position].
     */
    private int[] taptvs = { R.id.orderMessage_tv, R.id.systemMessage_tv, R.id.broadcastMessage_tv };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message1_9_2);

        findViewById(R.id.right_view).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        orderMessage_tv = (TextView) findViewById(R.id.orderMessage_tv);
        systemMessage_tv = (TextView) findViewById(R.id.systemMessage_tv);
        broadcastMessage_tv = (TextView) findViewById(R.id.broadcastMessage_tv);
        
       
        InfCache.init(ctx).setIsMessage("0");
        initFragment();
    }

    private void initFragment() {
        fragment_vp = (ViewPager) findViewById(R.id.fragment_vp);
        orderMessageFragment = new OrderMessageFragment();
        systemMessageFragment = new SystemMessageFragment();
        broadcastFragment = new BroadcastFragment();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(orderMessageFragment);
        fragments.add(systemMessageFragment);
        fragments.add(broadcastFragment);

        // The adapter is built only once per activity instance.
        if (fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
            fragment_vp.setAdapter(fragmentAdapter);
        }
        fragment_vp.setOnPageChangeListener(pageListener);

        orderMessage_tv.setOnClickListener(this);
        systemMessage_tv.setOnClickListener(this);
        broadcastMessage_tv.setOnClickListener(this);
        // With three pages, a limit of 3 keeps every fragment's page alive while swiping, so each
        // fragment's list stays in memory.
        fragment_vp.setOffscreenPageLimit(3);
    }
    
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            fragment_vp.setCurrentItem(position);
            // Highlights the tab for the new page. This also runs when a tab click calls
            // setCurrentItem and the page actually changes.
            resetTaptvs(taptvs[position]);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    
    /**
     * Gives the tab whose id equals vid yellow text and the gray rounded background, and resets
     * every other tab to black with no background. A vid not in taptvs resets all three tabs.
     */
    private void resetTaptvs(int vid) {
        for (int id : taptvs) {
            if (id == vid) {
                ((TextView) findViewById(id)).setTextColor(getResources().getColor(R.color.color_yellow));
                ((TextView) findViewById(id)).setBackgroundResource(R.drawable.round_gray_f2);
            } else {
                ((TextView) findViewById(id)).setTextColor(getResources().getColor(R.color.black_need));
                ((TextView) findViewById(id)).setBackgroundResource(0);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view:
                clearMessageDialog();
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.orderMessage_tv:
                // Tab clicks only move the pager; the highlight then follows through pageListener.
                fragment_vp.setCurrentItem(0);
                break;
            case R.id.systemMessage_tv:
                fragment_vp.setCurrentItem(1);
                break;
            case R.id.broadcastMessage_tv:
                fragment_vp.setCurrentItem(2);
                break;
        }
    }
    
    private void clearMessageDialog(){
        String msg = null;
        // The prompt and the list come from the current page. A null or empty list shows no dialog
        // and sends nothing.
        if (fragment_vp.getCurrentItem() == 0) {
            msg = "您确定清空订单消息？";
            if(orderMessageFragment.getVos() != null && orderMessageFragment.getVos().size() > 0)
                showClearMessageDialog(msg, jointDeleteID(orderMessageFragment.getVos()));
        } else if (fragment_vp.getCurrentItem() == 1) {
            msg = "您确定清空系统消息？";
            if(systemMessageFragment.getVos() != null && systemMessageFragment.getVos().size() > 0)
                showClearMessageDialog(msg, jointDeleteID(systemMessageFragment.getVos()));
        } else if (fragment_vp.getCurrentItem() == 2) {
            msg = "您确定清空广播消息？";
            if(broadcastFragment.getVos() != null && broadcastFragment.getVos().size() > 0)
                showClearMessageDialog(msg, jointDeleteID(broadcastFragment.getVos()));
        }
    }
    /**
     * Joins ids with commas and no spaces. For example, ids 5, 7 and 9 give "5,7,9", a single id
     * gives "5" and an empty list gives "".
     */
    private String jointDeleteID(List<MsgVO> vos){
        String ids = "";
        for(MsgVO vo :vos){
            if(ids.equals("")){
                ids += vo.getId();
            }else {
                ids += "," + vo.getId();
            }
        }
        return ids;
    }
    
    /**
     * ids is final so the anonymous listener can capture it; the request goes out only when the
     * user confirms.
     */
    private void showClearMessageDialog(String msg, final String ids){
        new ClearMessageDialog(this, msg, new ClearMessageDialog.ConfirmListener() {
            @Override
            public void onSubmit() {
                deleteMsgRequest(ids);
            }
        }).show();
    }
    /**
     * 删除消息
     */
    private void deleteMsgRequest(String ids) {
        DeleteMsgRequest request = new DeleteMsgRequest(this, DeleteMsgRequest.DELETE_MSG_BACK_CODE, this);
        RequestParams params = new RequestParams();
        params.put("accept_id", InfCache.init(this).getUserId());
        params.put("ids", ids);
        // The tab's type code travels with the ids: page 0 sends 3, page 1 sends 1 and page 2
        // sends 2.
        if (fragment_vp.getCurrentItem() == 0) {
          params.put("message_type", 3);
        }else if(fragment_vp.getCurrentItem() == 1){
          params.put("message_type", 1);
        }else if(fragment_vp.getCurrentItem() == 2){
          params.put("message_type", 2);
        }
        
        request.start("messageTwo/removeMessage", R.string.account_hint_text, params);
    }
    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        // The fragment is picked by the page showing when the response arrives, not by backCode.
        if (fragment_vp.getCurrentItem() == 0) {
            orderMessageFragment.deleteSuccess();
          }else if(fragment_vp.getCurrentItem() == 1){
              systemMessageFragment.deleteSuccess();
          }else if(fragment_vp.getCurrentItem() == 2){
              broadcastFragment.deleteSuccess();
          }
        MsgUtil.toast(ctx, "清除成功");
    }

    @Override
    public void onHttpError(int backCode) {
        // Every error, whatever its backCode, shows the same failure toast.
        MsgUtil.toast(ctx, "清除失败");
    }
}
