/*
 * Shows one of four fixed web pages in a WebView, chosen by the int extra "tag" from 1 to 4, which
 * also picks the caption; tags 1 and 4 also reveal a bottom bar with online-chat and phone
 * buttons. At start it queries the allow-chat endpoint over OkHttp and hides the chat button when
 * the server does not allow chat. The phone button asks for confirmation, then call checks the
 * CALL_PHONE permission; when the permission has to be requested, onRequestPermissionsResult
 * repeats the call once it is granted.
 */
package com.lorverex.patient.activity.personCenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.van.bean.AllowChatBean;
import com.lorverex.patient.van.util.SpUtil;

import java.io.IOException;

public class OSeaWebActivity extends MyActivity {
    Button btn_online, btn_phone;
    LinearLayout line_btn;
    private WebView webview_item;
    private ProgressBar pbProgress;
    /**
     * Read from the intent extras; a value outside 1 to 4 sets no caption and loads no page.
     */
    private int tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_agreement);
        tag = getIntent().getExtras().getInt("tag");
        btn_online = (Button) findViewById(R.id.btn_online_service_agreement);
        btn_phone = (Button) findViewById(R.id.btn_phone);
        // Stores the label 在线客服 in shared preferences under this key.
        SpUtil.putString(this, "hx4006165120", "在线客服");
        // Asynchronous; the chat button stays visible until a response says chat is not allowed.
        getAllowChat();
        btn_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("jsonjson", "456");
                Intent intent = new Intent(OSeaWebActivity.this, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("chatType", 0)
                        .putExtra("userId", "4006165120").putExtra("end", 65).putExtra("did", 0);
                startActivity(intent);
            }
        });
        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        OSeaWebActivity.this);
                builder.setTitle("提示");
                builder.setMessage("是否拨打电话？   tel: 4000000000");
                // Only the positive button starts the call flow; the negative one just closes the
                // dialog.
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                call("tel:4000000000");
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        if (tag == 1) {
            setCaption(this, "海外就医");
        } else if (tag == 2) {
            setCaption(this, "服务协议");
        } else if (tag == 3) {
            setCaption(this, "关于我们");
        }else if (tag == 4) {
            setCaption(this, "海外代孕生子");
        }
        webview_item = (WebView) findViewById(R.id.webview_item);
        line_btn = (LinearLayout) findViewById(R.id.bottom_btn);
        webview_item.getSettings().setDomStorageEnabled(true);

        webview_item.getSettings().setJavaScriptEnabled(true);
        // Uses cached content whenever it exists, even if stale, and goes to the network only when
        // nothing is cached.
        webview_item.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        webview_item.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbProgress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown on each page start and hidden on each finish, so it
                // tracks every link followed inside the page.
                pbProgress.setVisibility(View.VISIBLE);
            }
        });
        // Only tags 1 and 4 make the bottom button bar visible; for 2 and 3 it keeps its layout
        // visibility.
        if (tag == 1) {
            webview_item.loadUrl("http://pages.health-portal.example:8080/app/overseas/hwjy/overseas.html");
            line_btn.setVisibility(View.VISIBLE);
        } else if (tag == 2) {
            webview_item.loadUrl("http://pages.health-portal.example/fltk/index.html");
        } else if (tag == 3) {
            webview_item.loadUrl("http://pages.health-portal.example/fwjs/index.html");
        } else if (tag == 4) {
            webview_item.loadUrl("http://pages.health-portal.example:8080/app/child/hwdy/hwdy.html");
            line_btn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {

        finish();
    }



    /**
     * Dials only when the permission is already held; otherwise the permission is requested and
     * onRequestPermissionsResult calls again.
     */
    public void call(String phoneNumber) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE, 10111)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
            startActivity(intent);
        }
    }

    /**
     * Returns true if granted; if not, it requests the permission with requestCode and returns
     * false, so the caller must wait for the result callback.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 10111 matches the code passed by call; with an empty permissions array the else branch
        // runs, and call checks the permission again before dialing.
        if (requestCode == 10111) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请允许拨号权限，否则无法资询！", Toast.LENGTH_SHORT).show();
            } else {
                call("tel:4000000000");
            }
        }
    }

    public void getAllowChat() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url("https://api.clinic-service.example/api/user/getAllowChat.do")
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                // A non-success HTTP status only closes the body; the button stays as it is.
                if (!response.isSuccessful()) {
                    response.body().close();
                    return;
                }
                Gson gson = new Gson();
                AllowChatBean bean;
                try {
                    bean = gson.fromJson(response.body().string(), AllowChatBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                // The button is hidden only when code is 1 and allowChat is any value other than
                // 1.
                if (bean != null && bean.getCode() == 1) {
                    int allowChat = bean.getInfo().getAllowChat();
                    Log.i("allowChat", allowChat + "======>");
                    if (allowChat != 1) {
                        // the callback runs off the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_online.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

}
