/*
 * A centered, untitled dialog that tells the user their account state, read from InfCache, and
 * offers a button that opens the phone dialer. The title depends on the cached user state: "0" and
 * "2" each get their own text, and any other value keeps the layout's title.
 */
package com.zalnenex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.preference.InfCache;

/**
 * 教练认证状态提示界面
 */
public class DialogCoachAuthenticationState extends Dialog {

    private Activity activity;

    public DialogCoachAuthenticationState(Activity context) {
        super(context);
        this.activity = context;
        // The no-title feature must be requested before content is set, and content is set at the
        // end of this constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // 获取自定义对话框界面
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_coach_authentication, null);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // clickListener is already assigned here, because field initializers run after super() and
        // before the rest of the constructor body.
        view.findViewById(R.id.serverPhone_tv).setOnClickListener(clickListener);

        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        // getUserState must not return null, because equals is called on it directly.
        if (InfCache.init(context).getUserState().equals("0")) {
            title_tv.setText("您的资料正在审核中...");
        } else if (InfCache.init(context).getUserState().equals("2")) {
            title_tv.setText("您的账号已被冻结 ！！");
        }

        super.setContentView(view, params);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.serverPhone_tv:
                    // ACTION_DIAL only fills in the dialer with the fixed number; the user still
                    // places the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:4000000000");
                    intent.setData(data);
                    activity.startActivity(intent);
                    break;
            }
        }
    };
}
