/*
 * Sends form-encoded POST requests to the service's /sktWs endpoints through one shared
 * AsyncHttpClient, and turns the client's callbacks into two abstract hooks, onSuccess(String) and
 * onFail(int), that subclasses implement. start checks connectivity, optionally shows a
 * LoadDialog, and posts with this object as the response handler. The library then calls onSuccess
 * or onFailure, which route the body or status code, and onFinish always dismisses the dialog.
 * Local failures show a toast worded by getDesc, notify an optional LocalErrListener and, when
 * isFinishWhenDialogClose is set, finish the calling Activity.
 */
package com.zalnenex.http.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.zalnenex.activity.R;
import com.zalnenex.preference.InfArgPreference;
import com.zalnenex.util.DeviceUtil;
import com.zalnenex.util.ImgUtil;
import com.zalnenex.util.Log;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.NetUtil;
import com.zalnenex.view.LoadDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries one request's dialog, listener and flags, while the client and socket
 * settings are static and shared by all instances.
 */
abstract public class BaseRequest extends TextHttpResponseHandler {

    private static final String TAG = "BaseRequest";

    private boolean isUpgrade = true;// 判断服务器对 android进行版本更新时的状态

    private boolean isNormal = true;// 控制网络异常时是否装入某个实体类

    private boolean isCheckLogin = true;// 是否检查登录状态

    private boolean isFinishWhenDialogClose = true;// 进度对话框消失时是否结束

    private boolean isHandleArgs = true;// 是否处理系统参数

    /**
     * Built from the system properties coach.host and coach.port, falling back to built-in
     * defaults; start appends "/sktWs/" and the interface name to it.
     */
    private String BaseURL = "http://" + System.getProperty("coach.host", "203.0.113.10") + ":" + System.getProperty("coach.port", "8081");// 设置 coach.host、coach.port 指向其他服务器

    /**
     * Shared by every request, so the timeout and header set in the constructor apply to all
     * requests sent through it, and each new instance sets them again.
     */
    public static AsyncHttpClient http = new AsyncHttpClient();

    public static String SocketIP = System.getProperty("coach.host", "203.0.113.10");// Socket服务器地址

    /**
     * Integer.getInteger falls back to 9123 when the property is absent or not a valid integer.
     */
    public static int SocketPORT = Integer.getInteger("coach.push.port", 9123);// Socket服务器端口号，coach.push.port 可改

    public static final int REQUEST_OK = 200;// 方法状态成功码

    public static final int ERROR_0 = 0;// 网络错误
    public static final int ERROR_400 = 400;// 错误请求
    public static final int ERROR_403 = 403;// request被解析但拒绝请求
    public static final int ERROR_404 = 404;// 未找到
    public static final int ERROR_408 = 408;// 请求超时
    public static final int ERROR_500 = 500;// 服务器响应错误,发生错误
    public static final int ERROR_502 = 502;// 错误的网关

    /**
     * Local codes start at 10000, outside the HTTP status range, so getDesc can tell them apart
     * from server status codes.
     */
    public static final int PARSE_ERROR = 10000;// 解析错误
    public static final int RESPONSE_EMPTY = 10001;// 返回数据为空
    public static final int ARG_ERROR = 10002;// 参数错误

    public static final int NET_ERROR = 10003;// 网络不可用

    private Context ctx;

    private LoadDialog dialog;

    private LocalErrListener errListener;

    private String body;

    protected BaseRequest(Context ctx) {
        this.ctx = ctx;
        // The value is in milliseconds and, because the client is static, applies to every request
        // sent through it.
        http.setTimeout(30000);// 连接超时等待时间 30S
        http.addHeader("api_version", "1.10");
    }

    /**
     * 接口请求
     *
     * @param infName       请求接口名
     * @param dlgMsgId      等待对话框信息，0 则不显示
     * @param requestParams 请求参数，为null时按参数错误处理
     */
    public void start(final String infName, final int dlgMsgId, RequestParams requestParams) {

        Log.e("------------------fgf-----", "" + infName + "--");

        // 1.网络检查
        String url;// 请求路径
        // A result of 0 is treated as no network; any other value goes on to send the request.
        int netType = NetUtil.checkNet(ctx);
        if (netType != 0) {
            // 2.创建并显示加载对话框
            if (dlgMsgId != 0) {
                dialog = new LoadDialog(ctx, R.style.LoadDialog, dlgMsgId);
                dialog.setFinish(isFinishWhenDialogClose);
                dialog.show();
            }

            // 3. 设置请求路径
            url = String.format(BaseURL + "/sktWs/%s", infName);
            if (requestParams != null) {
                System.out.println("请求url==" + url);
                System.out.println("请求参数==" + requestParams.toString());
                // Passing this as the handler makes the library call back onSuccess or onFailure,
                // then onFinish, on this same instance.
                http.post(ctx, url, requestParams, this);// 方法调用者 返回处理
            } else {
                // 参数出错了
                onFail(ARG_ERROR);
            }

        } else {
            // Only an Activity context gets the listener call, the toast and the optional finish;
            // any other Context gets no feedback, and onFail is not called.
            if (ctx instanceof Activity) {
                if (errListener != null) {
                    errListener.onLocalErr();
                }
                MsgUtil.toast(ctx, "您的网络不可用，请检查后再试");
                if (isFinishWhenDialogClose) {
                    ((Activity) ctx).finish();
                }
            }

        }
    }

    /**
     * infName and dlgMsgId are not read; a null map is replaced by an empty one, so the result is
     * then "{}".
     */
    private String setSameArgs(String infName, int dlgMsgId, Map<String, Object> map) {

        if (map == null) {
            map = new HashMap<String, Object>();
        }

        return handleParams(map);

    }

    /**
     * Copies every entry into a JSONObject and returns its text; a key whose put throws, such as
     * one holding a NaN Double, is printed and left out.
     */
    private String handleParams(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        Set<String> key = params.keySet();
        for (Iterator it = key.iterator(); it.hasNext(); ) {
            String s = (String) it.next();
            try {
                json.put(s, params.get(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseBody, Throwable error) {
        // Every transport error or non-2xx response ends in onLocalFail, so the subclass's onFail
        // is not called on this path.
        System.out.println("===responseBody====>>>>>>>>>" + responseBody);
        System.out.println("===statusCode====>>>>>>>>>" + statusCode);
        Log.d(TAG, "接口错误:" + responseBody + "----" + statusCode);
        onLocalFail(statusCode);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

        System.out.println("===responseString====>>>>>>>>>" + responseString);
        Log.d(TAG, "接口返回:" + responseString);
        // Only exactly 200 counts as success; another 2xx code such as 204 is handed to
        // onLocalFail and shown through getDesc's default message.
        if (statusCode == REQUEST_OK) {
            // A null or empty body goes to the subclass as RESPONSE_EMPTY rather than through the
            // toast path.
            if (responseString != null && !"".equals(responseString)) {
                onSuccess(responseString);
            } else {
                onFail(RESPONSE_EMPTY);
            }
        } else {
            onLocalFail(statusCode);
        }

    }

    @Override
    public void onFinish() {
        // onFinish runs after both success and failure, so the dialog is closed on either path.
        super.onFinish();
        dismiss();
    }

    abstract public void onSuccess(String responseString);

    abstract public void onFail(int statusCode);

    public void onLocalFail(int statusCode) {
        // Feedback is given only while the Activity is still alive; the listener runs before the
        // toast, and the Activity is finished last when isFinishWhenDialogClose is set.
        if (ctx instanceof Activity && ctx != null
                && !((Activity) ctx).isFinishing()) {
            if (errListener != null) {
                errListener.onLocalErr();
            }
            MsgUtil.toast(ctx, getDesc(statusCode));
            if (isFinishWhenDialogClose) {
                ((Activity) ctx).finish();
            }
        }
    }

    /**
     * 更新时参数特殊处理
     *
     * @param versionCode 服务器返回的版本号
     */
    public void onArgHandle(int versionCode) {
        InfArgPreference ifp = new InfArgPreference(ctx);
        // With server code 12 and installed 11 the key NEW_VERSION is set to 12; with installed 12
        // or higher it is removed, so the flag clears once the app is updated.
        if (versionCode > DeviceUtil.getVersionCode(ctx)) {
            ifp.setInt(InfArgPreference.InfArgPreferenceType.NEW_VERSION.name(), versionCode);
        } else {
            ifp.remove(InfArgPreference.InfArgPreferenceType.NEW_VERSION.name());
        }
    }

    /**
     * 图片资源处理
     *
     * @param loadBg 背景图 JSON 数组字符串
     */
    private void loadImgHandle(String loadBg) {
        // Invalid JSON or an element without "url" is caught and printed; since the whole string
        // is saved before the loop, a failure partway leaves CURR_LOAD_BG stored.
        try {
            InfArgPreference pf = new InfArgPreference(ctx);
            if (!TextUtils.isEmpty(loadBg)) {
                JSONArray bgs = new JSONArray(loadBg);
                if (bgs != null) {
                    int len = bgs.length();
                    if (len > 0) {
                        // A non-empty array is saved verbatim, and each url is then prefetched; an
                        // empty array removes the key and returns.
                        pf.setString(InfArgPreference.InfArgPreferenceType.CURR_LOAD_BG.name(), loadBg);
                    } else {
                        pf.remove(InfArgPreference.InfArgPreferenceType.CURR_LOAD_BG.name());
                        return;
                    }
                    for (int i = 0; i < len; i++) {
                        JSONObject bg = bgs.getJSONObject(i);
                        String url = bg.getString("url");
                        // 预先下载图片
                        ImageLoader.getInstance().loadImage(
                                url,
                                ImgUtil.getOptions(R.drawable.icon_default),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String arg0,
                                                                  View arg1, Bitmap arg2) {
                                        Log.d("log", arg0 + "下载完成");
                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                                View arg1, FailReason arg2) {
                                        Log.d("log", arg0 + "下载失败");
                                    }

                                    @Override
                                    public void onLoadingStarted(String arg0,
                                                                 View arg1) {
                                        Log.d("log", arg0 + "下载开始");
                                    }
                                });
                    }
                    // Returning here skips the removal below, which runs only for a null or empty
                    // loadBg.
                    return;
                }
            }
            pf.remove(InfArgPreference.InfArgPreferenceType.CURR_LOAD_BG.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog was created, such as when start ran with dlgMsgId 0.
     */
    protected void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 错误码判定
     *
     * @param status 错误码
     * @return 错误描述
     */
    public String getDesc(int status) {
        String desc;
        // 0, 400, 403, 404 and 500 share one message, 408 and 502 have their own, and any unlisted
        // code, such as 401 or NET_ERROR, gets the default text.
        switch (status) {
            case ERROR_0:
            case ERROR_400:
            case ERROR_403:
            case ERROR_404:
            case ERROR_500:
                desc = "无法连接到服务器,请检查网络或稍后再试";
                break;
            case ERROR_408:
                desc = "当前访问用户过多,请稍后再试";
                break;
            case ERROR_502:
                desc = "无法连接服务器,请稍后再试";
                break;
            case PARSE_ERROR:
                desc = "很抱歉,系统出错,请稍后再试";
                break;
            case ARG_ERROR:
                desc = "参数好像出错了，请稍后重试";
                break;
            case RESPONSE_EMPTY:
                desc = "抱歉，服务器太忙,请重试";
                break;
            default:
                desc = "发生了未知的错误,请稍后再试";
                break;
        }
        return desc;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isCheckLogin() {
        return isCheckLogin;
    }

    public void setCheckLogin(boolean isCheckLogin) {
        this.isCheckLogin = isCheckLogin;
    }

    public boolean isFinishWhenDialogClose() {
        return isFinishWhenDialogClose;
    }

    /**
     * Read in start when the LoadDialog is created and in both local-error paths to decide whether
     * the Activity is finished, so set it before calling start.
     */
    public void setFinishWhenDialogClose(boolean isFinishWhenDialogClose) {
        this.isFinishWhenDialogClose = isFinishWhenDialogClose;
    }

    public boolean isHandleArgs() {
        return isHandleArgs;
    }

    public void setHandleArgs(boolean isHandleArgs) {
        this.isHandleArgs = isHandleArgs;
    }

    public LocalErrListener getErrListener() {
        return errListener;
    }

    public void setErrListener(LocalErrListener errListener) {
        this.errListener = errListener;
    }

    /**
     * Called before the toast, both when start finds no network and in onLocalFail.
     */
    public interface LocalErrListener {
        public void onLocalErr();
    }
}
