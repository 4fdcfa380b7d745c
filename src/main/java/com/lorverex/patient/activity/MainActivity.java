/*
 * Main screen for a logged-in patient app: it hosts the menu fragment, refreshes the cart count,
 * checks for an app update and stays hooked to the chat SDK. On creation it adds a connection
 * listener and a message listener to EMClient, sets up the notification text and tap target, and
 * places MenuFragment. Each onStart while logged in posts a request whose cart count is saved to
 * preferences; the first onStart also asks the server for the newest version. A newer version
 * leads to a confirm dialog, a background download with a progress dialog, a signature check and
 * the system installer. If the account logs in on another device, most stored login data is wiped
 * and LoginActivity opens.
 */
package com.lorverex.patient.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.baidu.mobstat.StatService;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.squareup.okhttp.Request;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.util.AccountUtils;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MySharedPreferences;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.UpdateManger;
import com.lorverex.patient.van.bean.RedInfo;
import com.lorverex.patient.van.bean.VersionInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.DownProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Relies on touchTime, waitTime, showToast and requestPermission, which are used here but not
 * declared in this class.
 */
public class MainActivity extends BaseActivity {

    private PushAgent mPushAgent;
    /**
     * Cleared on the first onStart, so the version check runs once per instance and not on every
     * return to the screen.
     */
    private boolean isFirst = true;
    private String type;
    private String deviceId;
    private EMMessageListener messageListener = null;
    Double downLoadFileSize;

    String filename;
    Double fileSize;
    String fileEx, fileNa;
    /**
     * Read once in onCreate from the "already" flag; the disconnect handler reacts only while it
     * is true.
     */
    private boolean logins;
    /**
     * Update notes from the server, rebuilt with one note per line before the upgrade dialog shows
     * them.
     */
    StringBuffer tempdata;
    String tag = "登录";
    TextView ensure, cancel;
    Dialog alertDialog;
    private UpdateManger mUpdateManger;
    int mVersionCode;
    private EaseUI easeUI;
    /**
     * Default download address; jianche overwrites it with the server's link before any download
     * can start.
     */
    String newversionurl = "https://downloads.example/update.apk";
    private MyConnectionListener connectionListener;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before setContentView, because Window.requestFeature is rejected once content
        // has been set.
        fillTransparent();
        setContentView(R.layout.activity_main);
        easeUI = EaseUI.getInstance();
        // 注册连接监听
        //设置连接监听
        connectionListener = new MyConnectionListener();
        // Kept in a field so onDestroy can remove the same instance.
        EMClient.getInstance().addConnectionListener(connectionListener);
        registerMessageListener();
        // The stored value wins; the field's own false is only the default when nothing is stored.
        logins = SpUtil.getBoolean(this, "already", logins);
        // Runs after fillTransparent, so on Lollipop and later the navigation bar ends up dark
        // grey rather than transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            // 设置底部导航栏颜色：
            getWindow().setNavigationBarColor(Color.parseColor("#333333"));
        }
        /*
         * 判断是否已登录  首先判断是否登录  如果已经登录就去更新数据   否则不更新
         */
        boolean isLogin = GetPreference.getAlreadyLogin(this);
        // Only a logged-in user has the clientId and sessionKey that initData sends.
        if (isLogin) {
            //如果已经登录就去更新数据
            initData();
        }

        // Each permission is asked for in its own call, all with request code 2, which
        // onRequestPermissionsResult passes to the superclass.
        requestPermission(new String[]{Manifest.permission.GET_TASKS}, 2);
        requestPermission(new String[]{Manifest.permission.RECEIVE_BOOT_COMPLETED}, 2);
        requestPermission(new String[]{Manifest.permission.RECEIVE_WAP_PUSH}, 2);
        requestPermission(new String[]{Manifest.permission.SET_ALWAYS_FINISH}, 2);
        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 2);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the activity is started without extras or without a "pushMessage"
            // key.
            type = bundle.getString("pushMessage");
        }
        if ("".equals(type) || type == null) {
            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved; both branches pass the same type, null included.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, MenuFragment.newInstance(type)).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, MenuFragment.newInstance(type)).commitAllowingStateLoss();
        }

        final String language = Locale.getDefault().getLanguage();//de（德国）、fr（法国）、it（意大利）。
        // Only the language code is stored, e.g. "de" for German, not the region.
        AccountUtils.saveSystemLanguage(language);

        // Supplies the text and tap target for chat notifications; title, latest text and icon are
        // left as null and 0.
        easeUI.getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                String digest = EaseCommonUtils.getMessageDigest(message, getApplicationContext());
                if (message.getType() == EMMessage.Type.TXT) {
                    // Brackets holding two or three characters become "[表情]", so "hi [ab]" is
                    // shown as "hi [表情]"; longer bracketed text is kept.
                    digest = digest.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                // Shows the sender's nickname when user info is known, else the raw sender id.
                if (EaseUserUtils.getUserInfo(message.getFrom()) != null) {
                    return EaseUserUtils.getUserInfo(message.getFrom()).getNick() + ": " + digest;
                } else {
                    return message.getFrom() + ": " + digest;
                }
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // For a one-to-one chat the partner is the sender; for a group or other chat the
                // target id identifies the conversation.
                Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                EMMessage.ChatType chatType = message.getChatType();
                if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("chatType", 1);
                } else { // 群聊信息
                    // message.getTo()为群聊id
                    intent.putExtra("userId", message.getTo());
                    // chatType 2 marks a group chat; every other non-single chat type is sent as
                    // 3.
                    if (chatType == EMMessage.ChatType.GroupChat) {
                        intent.putExtra("chatType", 2);
                    } else {
                        intent.putExtra("chatType", 3);
                    }
                }
                return intent;
            }
        });
    }

    /**
     * 沉浸式状态栏
     */
    private void fillTransparent() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            // Translucent flags are cleared so the colours set below take effect instead of the
            // system's translucent scrim.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = w.getDecorView();
            // Content is laid out behind the status and navigation bars; the layout must leave
            // room for them itself.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(option);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);
        }


    }

    //动态权限
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override //权限申请之后回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Two codes are handled here; every other code, including the 2 used in onCreate, goes to
        // the superclass.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS://动态权限
                // Only the first result is checked, so a request with several permissions counts
                // as granted when the first one is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, MenuFragment.newInstance(type)).commitAllowingStateLoss();
                } else {
                    Toast.makeText(this, "权限不被与允许", Toast.LENGTH_SHORT).show();
                }

                break;

            case REQUEST_CALL_PERMISSION://拨号权限
                // Denial only shows a toast; call does not retry, so the user must start the call
                // again after granting.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only at the root of the fragment back stack does back mean exit; otherwise the default
        // handling pops a fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            long currentTime = System.currentTimeMillis();// 获得当前系统的时间
            // 调用方法判断两次按键的间隔时间
            if ((currentTime - touchTime) >= waitTime) {
                // A first press, or one after waitTime has passed, only warns and records the
                // time; a second press within waitTime finishes the activity.
                showToast("再按一次退出", 1000);
                // 把最新的时间赋给touchTime
                touchTime = currentTime;
            } else {
                finish();
            }

        } else {
            // Every other key, and back with fragments stacked, keeps its normal behaviour and
            // return value.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart follows every onRestart, so on a return to this screen the cart request is sent
        // from both methods.
        boolean isLogin = GetPreference.getAlreadyLogin(this);
        if (isLogin) {
            //如果已经登录就去更新数据
            initData();
        }

    }
    /**
     * 更新购物车的数量
     */
    private void initData() {
        // Missing values are sent as empty strings rather than skipping the request.
        String phoneNo=SpUtil.getString(this,"phoneNo","");
        String clientid = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        Log.i("PatientApp", "main " + phoneNo + " clientId " + clientid);
        OkHttpClientManager.Param[] parames = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("clientId", clientid),
                new OkHttpClientManager.Param("sessionKey", sessionKey),
                new OkHttpClientManager.Param("version", "5.0"),
                new OkHttpClientManager.Param("phoneNo", phoneNo)};

        // Runs asynchronously; the callback edits preferences and shows toasts after this method
        // has returned.
        OkHttpClientManager.postAsyn("https://service.example/app/patient/getSelfWork.do", parames, new OkHttpClientManager.ResultCallback<RedInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.i("PatientApp", "e -main--- " + e.toString());
            }

            @Override
            public void onResponse(RedInfo info) {
                Log.i("PatientApp", "response--- " + info.toString());
                // Code 1 carries the count, code 2 is left without action, and any other code
                // shows a failure toast.
                if (info.getCode() == 1) {
                    int count = info.getMedCarCount();
                    Log.i("gouwuche", "" + count);
                    // The count is stored as a string, e.g. 3 becomes "3", so readers of
                    // "gouwucheshu" must parse it.
                    MySharedPreferences.StorageBySharedPreference(MainActivity.this, "gouwucheshu", "" + count);
                } else if (info.getCode() == 2) {

                } else {
                    ToastUtils.showToast(MainActivity.this, "请求失败");
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The statistics service pairs this pause with the onResume call below to track time spent
        // on the screen.
        StatService.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_MAIN.equals(action)) {
            // A launcher-style intent reaching the running activity clears every fragment on the
            // back stack, returning to the menu.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }


    //获取版本号
    public int getVersion() {
        PackageManager manager = this.getPackageManager();

        try {
            // The versionCode is all that is read; the flag only picks which extra package data is
            // filled in.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int version = info.versionCode;
            Log.i("versionCode", version + "");
            mVersionCode = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, 53 is used as the installed version for the
            // comparison in jianche.
            mVersionCode = 53;
        }
        return mVersionCode;
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean isLogin = GetPreference.getAlreadyLogin(this);
        if (isLogin) {
            //如果已经登录就去更新数据
            initData();
        }
        // Placed after the cart refresh so the update check runs whether or not the user is logged
        // in.
        if (isFirst) {
            isFirst = false;
            jianche();
        }
    }

    //检测版本升级
    public void jianche() {
        Log.i("ok22222", "jiance");
        // The server is told the app type so it returns the patient app's latest version.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("userType", "patient")};
        OkHttpClientManager.postAsyn("https://service.example/app/user/versionUpdate.do", params, new OkHttpClientManager.ResultCallback<VersionInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast("请求失败");
                Log.i(tag, e.toString());
            }

            @Override
            public void onResponse(VersionInfo info) {
                // A missing body, missing info or verCode 0 ends handling silently, as does any
                // code other than 1.
                if (info != null && info.getInfo() != null && info.getInfo().getVerCode() != 0) {
                    if (info.getCode() == 1) {

                        int verCode = info.getInfo().getVerCode();
                        newversionurl = info.getInfo().getLinkUrl();

                        tempdata = new StringBuffer(info.getInfo().getContent());
                        // Notes arrive separated by semicolons; "Fix A;Fix B" becomes "Fix A\nFix
                        // B\n" for the dialog.
                        String[] tp = tempdata.toString().split(";");
                        StringBuffer t = new StringBuffer();
                        for (int i = 0; i < tp.length; i++) {
                            t.append(tp[i] + "\n");
                        }
                        tempdata = t;
                        int v = getVersion();
                        // Only a strictly higher server code prompts: server 54 against installed
                        // 54 logs "zuixin" and shows nothing.
                        if (verCode <= v) {
                            Log.i("ok22222", "zuixin");
                        } else {
                            Log.i("ok22222", "bushizuixin");
                            initsuredown();
                        }
                    }
                }
            }
        });
    }

    //用户是否下载
    private void initsuredown() {
        // Built afresh on each call; the fields ensure, cancel and alertDialog are replaced each
        // time.
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.versionupgrade, null);
        alertDialog.setContentView(view);
        // A transparent background lets the rounded layout of versionupgrade show without the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ensure = (TextView) view.findViewById(R.id.queding_version);
        cancel = (TextView) view.findViewById(R.id.quxiao_version);
        TextView msg = (TextView) view.findViewById(R.id.update_version);
        // tempdata must be filled by jianche before this runs, since it is set into the text view
        // as is.
        msg.setText(tempdata);
        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog and download start before the prompt is closed.
                showDialog();

                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    DownProgressDialog mDialog;
    Boolean isDownload = true;

    /**
     * 展示下载进度条
     */
    private void showDialog() {
        // isDownload is reset to true so an earlier cancelled run does not stop the new download.
        mDialog = new DownProgressDialog(MainActivity.this);
        isDownload = true;
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isDownload = false;
            }
        });
        mDialog.show();
        // The maximum is 100 units of 1 MiB, matching down_file, which sends percent times 1024 *
        // 1024.
        mDialog.setMax(1024 * 1024 * 100);
        mDialog.setProgress(0);
        // With cancel disabled, the cancel listener does not run from a back press or outside
        // touch, so isDownload stays true.
        mDialog.setCancelable(false);//不能手动取消下载进度对话框
        Download();
    }

    /**
     * 新建子线程开始下载
     */
    public void Download() {
        // Network and file work run off the main thread; only the progress dialog is touched from
        // here.
        new Thread() {
            public void run() {
                // The flag is read once before starting; a change later is seen by the read loop
                // in down_file.
                if (isDownload) {
                    try {
                        Log.i("pppppp", "Download");
                        // Any IOException, including the unknown size case, closes the progress
                        // dialog and ends the thread.
                        down_file(newversionurl, "/sdcard/");
                    } catch (IOException e) {
                        mDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {
                    Log.i("ppppppppp", "run");
                    this.stop();
                }

            }

            ;
        }.

                start();
    }

    public void down_file(String url, String path) throws IOException {
        Log.i("pppppp", "begin_downfile");
        // The same file name is used every time, so a new download writes over the previous one.
        filename = "mifi30app314.apk";
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        // getContentLength returns -1 when the server sends no length, which the check below
        // treats as unknown.
        fileSize = conn.getContentLength() * 1.0;
        // A zero or unknown size would make the percent calculation divide by zero, so this throws
        // first; Download catches it and closes the dialog.
        if (fileSize <= 0.00) {
            throw new IOException("无法获知文件大小 ");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }
        // Created only after size and stream checks pass, so a failed check leaves no empty file.
        FileOutputStream fos = new FileOutputStream(path + filename);

        byte buf[] = new byte[1024];
        downLoadFileSize = 0.00;
        // Reads up to 1024 bytes per pass until end of stream, or until isDownload turns false
        // after a chunk.
        do {
            //循环读取
            int numread = is.read(buf);
            if (numread == -1) {
                break;
            }
            fos.write(buf, 0, numread);
            downLoadFileSize += numread;
            // Integer percent of bytes written: 512 KB of a 2 MB file gives 524288 / 2097152 * 100
            // = 25.
            int progress = (int) (downLoadFileSize / fileSize * 100);
            // 25 percent becomes 25 * 1048576 = 26214400 of the 104857600 maximum, a quarter of
            // the bar.
            mDialog.setProgress(progress * 1024 * 1024);
        } while (isDownload);

        // The dialog is dismissed on both normal end and stop; a dismiss does not run the cancel
        // listener, so isDownload keeps its value for the install check below.
        mDialog.dismiss();
        // Close errors are only logged, so a failed close still lets the installer step run.
        try {
            fos.close();
            is.close();
        } catch (Exception e) {
            Log.e("tag", "error: " + e.getMessage(), e);
        }
        // Installation depends on the flag's value at this point.
        if (isDownload) {
            // Only a package signed like the running app and with the same package name is offered
            // to the installer; any other file is deleted.
            File apk = new File(path + filename);
            if (hasOwnSignature(apk)) {
                //下载完成后打开安装APK界面
                openFile(apk);
            } else {
                Log.e("tag", "apk signature mismatch: " + apk.getName());
                apk.delete();
            }
        }
    }

    /**
     * Returns true only when the archive can be parsed, has signatures, names this app's package
     * and carries the same signatures.
     */
    private boolean hasOwnSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // An archive Android cannot parse, or one with no signatures, is rejected before any
        // comparison.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same signatures in the same order.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openFile(File file) {
        Log.e("OpenFileppppppppp", file.getName());
        Intent intent = new Intent();
        // Needed because the installer may be started from the download thread's callback path as
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的action为ACTION_VIEW
        intent.setAction(Intent.ACTION_VIEW);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        //跳转
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //        将监听移除,避免多次监听导致多次回调
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed so the SDK holds no destroyed screen and calls no listener of it.
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    /**
     * Listener work is only logging; received messages cause no UI change here.
     */
    protected void registerMessageListener() {
        this.messageListener = new EMMessageListener() {
            private BroadcastReceiver broadCastReceiver = null;

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // The foreground check has an empty body, so nothing differs between foreground
                // and background.
                for (EMMessage emMessage : messages) {
                    EMLog.d("hhhhhh", "onMessageReceived id : " + emMessage.getMsgId());
                    if (!easeUI.hasForegroundActivies()) {
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EMLog.d("66666666", "receive command message");
                    //get message body
                    EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) message.getBody();
                    // The action string of each command message is logged along with the message.
                    final String action = cmdMessageBody.action();//获取自定义action
                    EMLog.d("heheheheeh", String.format("Command：action:%s,message:%s", action, message.toString()));
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };

        // Added once from onCreate and removed in onStop.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * 拨打电话
     */
    public void call(String phoneNumber) {
        // The call starts only if the permission is already held; otherwise the request is shown
        // and this call does nothing more.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            //用intent启动拨打电话
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber)));
        }
    }

    public static final int REQUEST_CALL_PERMISSION = 10111;

    //检查权限
    public boolean checkReadPermission(String name, int cede) {
        // Returns true only when already granted; on false the result arrives later in
        // onRequestPermissionsResult under the given code.
        boolean permission = true;
        if (ContextCompat.checkSelfPermission(this, name) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{name}, cede);
            permission = false;
        }
        return permission;
    }

    /**
     * Connection callbacks come on an SDK thread, so every UI step is posted to the main thread.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A user not marked as logged in gets no message for any disconnect.
                    if (!logins) {
                    } else {
                        // 207 only shows a locked-account toast; nothing is cleared and the screen
                        // stays open.
                        if (error == 207) {
                            // 显示帐号已经被移除
                            Toast.makeText(MainActivity.this, "账号已被锁定", Toast.LENGTH_SHORT).show();
                        } else if (error == 206) {
                            //显示帐号在其他设备登录的时候
                            if(error==206){
                                // Logs out of chat first, then resets the stored login data across
                                // the three preference helpers before opening the login screen.
                                EMClient.getInstance().logout(true);
                                SharedPreferences preferences = MainActivity.this.getSharedPreferences("tokenSharedPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.remove("alreadyLogin");
                                editor.remove("hxName");
                                editor.remove("hxPwd");
                                editor.remove("hxNick");

                                editor.remove("hxName");
                                editor.remove("phoneNo");
                                editor.remove("userName");
                                editor.remove("verifyStatus");
                                editor.remove("userSex");
                                editor.remove("headIconPath");
                                editor.remove("userType");
                                // clear() is applied at commit before the removes, so every key in
                                // "tokenSharedPref" is wiped, not only the listed ones.
                                editor.clear();
                                SpUtil.putString(MainActivity.this, "headIconPath", "");
                                SpUtil.putString(MainActivity.this, "rzvantype", "");
                                //取消登录状态
                                SpUtil.putBoolean(MainActivity.this, "already", false);
                                GetPreference.setString(MainActivity.this, "phoneNo", "");
                                GetPreference.setString(MainActivity.this, "clientId", "");
                                GetPreference.setString(MainActivity.this, "sessionKey", "");
                                GetPreference.setString(MainActivity.this, "headIconPath", "");
                                SpUtil.putString(MainActivity.this, "headIconPath", "");
                                SpUtil.putString(MainActivity.this, "vantype", "");
                                SpUtil.putString(MainActivity.this, "vanheadurl", "");
                                SpUtil.putString(MainActivity.this, "hxname1", "");
                                // Written synchronously, so the cleared login state is on disk
                                // before LoginActivity reads it.
                                editor.commit();
                                SpUtil.putBoolean(MainActivity.this, "already", false);
                                SpUtil.putInt(MainActivity.this, "vanislogin", 0);
                                SpUtil.putString(MainActivity.this, "hxname1","");
                                SpUtil.putString(MainActivity.this, "hxPwd1","");
                                SpUtil.putBoolean(MyApplication.getContext(),"kaiqifuwu",false);
                                SpUtil.putString(MyApplication.getContext(),"userid","");
                                Toast.makeText(MainActivity.this, "账号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT).show();

                               // This activity is not finished, so it stays behind the login
                               // screen.
                               MainActivity.this. startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            }


                        } else {
                            // A disconnect with any other code while the network is up shows
                            // nothing; only a missing network gets a toast.
                            if (NetUtils.hasNetwork(MainActivity.this)) {
                            } else {
                                Toast.makeText(MainActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

}
