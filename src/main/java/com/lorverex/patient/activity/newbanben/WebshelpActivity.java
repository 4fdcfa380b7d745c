/*
 * Shows one help entry, fetched from the server as HTML, inside a WebView. onCreate reads helpId
 * from the launching intent, sets up the WebView, then posts helpId together with the stored
 * session values. The success callback saves the body in data and signals the handler with message
 * 1, which loads that HTML into the WebView. A failed request only shows a network toast.
 */
package com.lorverex.patient.activity.newbanben;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

public class WebshelpActivity extends MyActivity {
    private int helpId;
    private WebView webview_item;
    private String data;
    private ProgressBar pbProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webshelp);
        PushAgent.getInstance(this).onAppStart();
        setCaption(WebshelpActivity.this, "帮助");
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; getInt returns 0 when helpId itself is missing.
        helpId = bundle.getInt("helpId");
        // initView runs before getData so webview_item exists before any response reaches the
        // handler.
        initView();
        getData();
    }

    private void getData() {
        HttpUtils httputils = new HttpUtils();
        // Values that were never stored default to empty strings and are sent that way.
        String phoneNo = SpUtil.getString(WebshelpActivity.this, "phoneNo", "");
        String clientId = SpUtil.getString(WebshelpActivity.this, "clientId", "");
        String sessionKey = SpUtil.getString(WebshelpActivity.this, "sessionKey", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("helpId", "" + helpId);
        Log.e("params", "" + params.toString());
        httputils.configCurrentHttpCacheExpiry(10000);
        httputils.send(HttpRequest.HttpMethod.POST, "https://api.clinic.example/app/user/getHelpById.do", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The body is kept in the data field, which the handler reads when message 1
                // arrives; that field is the only hand-off between the two.
                data = responseInfo.result.toString();
                Message message = new Message();
                message.what=1;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(WebshelpActivity.this, "请检查网络连接");
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    webview_item.getSettings().setDefaultTextEncodingName("UTF-8");
                    // The encoding is given explicitly because loadDataWithBaseURL takes the string
                    // as-is. Without it, non-ASCII text may be decoded wrongly.
                    webview_item.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                    break;
                default:
                    break;
            }
        }
    };
    private void initView() {
        webview_item = findViewById(R.id.webview_item);
        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        // JavaScript is enabled so scripts in the help HTML can run; SINGLE_COLUMN layout, the
        // wide viewport and overview mode together fit the page to the screen width.
        webview_item.getSettings().setJavaScriptEnabled(true);
        webview_item.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //扩大比例的缩放
        webview_item.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webview_item.getSettings().setLoadWithOverviewMode(true);
        webview_item.setVerticalScrollBarEnabled(false);
        //不显示滚动条
        webview_item.setHorizontalScrollBarEnabled(false);
    }
}
