/*
 * Shows the signed-in user's profile (name, masked phone, avatar and sex) and routes each row to
 * another screen or to a dialog. Changing the avatar is a chain of activity results:
 * uploadHeadIcon starts the camera or gallery, onActivityResult passes the image to startPhotoZoom
 * for cropping, and the crop result goes to setPicToView. setPicToView saves the bitmap, shows it
 * through the handler, and calls submitHead to upload it. Changing sex posts to the server in
 * alterSex, and the reply updates the label through handler messages 2 and 3. Logout clears local
 * login state, the chat session and the cache, queues a server logout request and finishes the
 * activity.
 */
package com.lorverex.patient.activity.personCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.aboutmore.AboutMoreActivity;
import com.lorverex.patient.activity.medicine.MedicineCarActivity;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.FileUtil;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.activity.NewMyAddressActivity;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.view.CircularImage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人中心页面
 */
public class PersonCenterActivity extends MyActivity {
    /**
     * Avatar view. initView fills it from the stored headIconPath, and handler case 1 replaces it
     * with the freshly cropped picture.
     */
    CircularImage headIconView;
    ImageLoader imageLoader;
    /**
     * Application context, not the activity. It is assigned before super.onCreate and later used
     * to read headIconPath and to save the cropped image file.
     */
    Context mContext;
    TextView userNameTopView;
    TextView userPhone;
    RelativeLayout alterUserName,more,myWallet;
    RelativeLayout logout;
    RelativeLayout myAddress;
    /*
    医联海外
     */
    RelativeLayout overseasm;
    /*
     电子病历
    */
    private RelativeLayout myElectronicOrder;
    /*
    我的购物车
     */
    RelativeLayout myCar;
    /*
    我的订单
     */
    RelativeLayout orderList;
    /*
    客服电话
     */
    RelativeLayout customerService;
    /**
     * Read once in onCreate, before initView, which needs it for the name fallback and the masked
     * phone text. The request methods read their own local copies from SpUtil instead.
     */
    private String phoneNo;
    private String token;

    /**
     * File name under the external storage root. The camera is told to write its photo there, and
     * the REQUESTCODE_TAKE branch rebuilds the same path to crop that photo.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    //创建头像存放
    private File outTemp;
    /**
     * The request codes 0, 1 and 2 and the literal 10 used for the rename screen share one switch
     * in onActivityResult, so any new code must differ from all four.
     */
    private static final int REQUESTCODE_PICK = 0;//相册选图标记
    private static final int REQUESTCODE_TAKE = 1;//相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;// 图片裁切标记
    /**
     * Recreated by every showProgress call. The upload and logout callbacks dismiss whichever
     * instance is current at that moment.
     */
    private ProgressDialog progressDialog;//进度条
    private DisplayImageOptions options;//创建对象
    /**
     * Set by setPicToView before it sends message 1, because handler case 1 reads it to show the
     * cropped avatar.
     */
    private Drawable drawable;//创建drawable
    private String msg;
    /**
     * Path returned by FileUtil.saveFile. submitHead uploads this file, so setPicToView must
     * assign it before calling submitHead.
     */
    private String urlpath;

    private RelativeLayout alterUserSex;
    private TextView sexTv;



    private boolean aBoolean=false;
/*
用于处理头像和性别显示
 */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the thread that created the activity, so views are touched
            // on the UI thread. It handles what 1 (show drawable), 2 (label 先生) and 3 (label 女士).
            // Any other value does nothing, for example 0 when alterSex ends with neither "man"
            // nor "woman".
            switch (msg.what){
                case 1:
                    headIconView.setImageDrawable(drawable);
                    break;
                case 2:
                    sexTv.setText("先生");
                    break;
                case 3:
                    sexTv.setText("女士");
                    break;
            }
        }
    };
ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and imageLoader are set before super.onCreate, so they are ready when initView
        // later runs.
        mContext = this.getApplicationContext();
        imageLoader = ImageLoader.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        PushAgent.getInstance(this).onAppStart();
        // Both values come from SpUtil and default to the empty string when missing.
        token = SpUtil.getString(this,"sessionKey","");
        phoneNo =  SpUtil.getString(this,"phoneNo","");
        setCaption(this, "个人中心");
        initView();
    }

    /*
    页面初始化
     */
    private void initView() {
        userNameTopView = (TextView)findViewById(R.id.userName);
        String userName = GetPreference.getUserName(this);
        // The null check comes first so the equals calls cannot throw. A name that is empty or the
        // literal text "null" falls back to the phone number.
        if (userName!=null&&!userName.equals("")&&!userName.equals(null)&&!userName.equals("null")){
            userNameTopView.setText(userName);
        }else {
            userNameTopView.setText(phoneNo);
        }
        headIconView = (CircularImage)findViewById(R.id.headIcon);
        String headIconPath = GetPreference.getPreference(mContext,"headIconPath");
        // While loading, for an empty URI and on failure, the view shows the usericon placeholder.
        // Images are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for
        // ARGB_8888. Corner radius 0 means the displayer does no rounding of its own.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.usericon)
                .showImageForEmptyUri(R.mipmap.usericon)
                .showImageOnFail(R.mipmap.usericon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        // headIconPath may be null, for instance after logout removes it, and showImageForEmptyUri
        // then shows the placeholder.
        imageLoader.displayImage(headIconPath, headIconView, options);
        userPhone = (TextView)findViewById(R.id.userPhone);
        // Keeps the first three characters and everything from index 7 onward, so 12345678901
        // becomes 123****8901. phoneNo needs at least seven characters; otherwise substring throws
        // StringIndexOutOfBoundsException.
        String startPhone = phoneNo.substring(0,3);
        String endPhone = phoneNo.substring(7,phoneNo.length());
        String phone = startPhone+"****"+endPhone;
        userPhone.setText(phone);

        orderList = (RelativeLayout)findViewById(R.id.myworder);
        orderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, SelectOrderActivity.class);
                startActivity(intent);
            }
        });
        more  = (RelativeLayout)findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, AboutMoreActivity.class);
                startActivity(intent);
            }
        });
        alterUserName = (RelativeLayout)findViewById(R.id.alterUserName);
        alterUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, AlterUserNameActivity.class);
                // Request code 10 sends the reply to the case 10 branch of onActivityResult, which
                // reads the "userName" extra.
                startActivityForResult(intent, 10);
            }
        });
        /*
        修改性别
         */
        alterUserSex=(RelativeLayout)findViewById(R.id.alterUserSex);
         sexTv=(TextView)findViewById(R.id.tv_usersex);
        GetPreference.getUserSex(this);
        // Each branch reads the preference again. A value other than "man" or "woman" leaves the
        // label as the layout defines it.
        if (GetPreference.getUserSex(this).equals("man")){
            sexTv.setText("先生");
        }else if (GetPreference.getUserSex(this).equals("woman")){
            sexTv.setText("女士");
        }
        alterUserSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder=new AlertDialog.Builder(PersonCenterActivity.this);
                builder.setTitle("提示");
                builder.setMessage("请选择性别");
                // The positive button stands for man and the negative for woman. The label changes
                // only after the server replies, through the message alterSex sends.
                builder.setPositiveButton("先生", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alterSex("man");
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("女士", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alterSex("woman");
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        myWallet = (RelativeLayout)findViewById(R.id.mywallet);
        myWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, MyWalletActivity.class);
                startActivity(intent);
            }
        });
  //************修改地址方法以及类型
        myAddress = (RelativeLayout)findViewById(R.id.myaddress);
        myAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, NewMyAddressActivity.class);
                startActivity(intent);
            }
        });
        myElectronicOrder = (RelativeLayout)findViewById(R.id.my_electronicorder);
        myElectronicOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this,EmRecordActivity.class);
                startActivity(intent);
            }
        });
        customerService = (RelativeLayout)findViewById(R.id.customerservice);
        customerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonCenterActivity.this);
                builder.setTitle("提示");
                builder.setMessage("是否拨打电话？"+"   tel: 4000000000");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once instead of opening the dialer, and Android
                        // requires the CALL_PHONE permission for it.
                        Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
                        /*********************************************************************************
                         * Intent
                         * Intent.FLAG_ACTIVITY_NEW_TASK 如果设置了这个flag，
                         * 那么将会产生一个新的task 和一个新的activity。
                         * 需要注意的是有可能这个新产生的task 和之前的task是同一个。
                         * 所以之前activity管理中存在一个FLAG_ACTIVITY_NEW_TASK 和
                         * taskAffinity 结合起来的模式，也就是singleTask 这种加载模式。
                         */
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        /*
        跳转到医联海外
         */
        overseasm = (RelativeLayout)findViewById(R.id.overseasm);
        overseasm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this, OSeaWebActivity.class);
                intent.putExtra("tag", 1);
                startActivity(intent);
            }
        });
        myCar = (RelativeLayout)findViewById(R.id.mycar);
        myCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonCenterActivity.this,MedicineCarActivity.class);
                startActivity(intent);
            }
        });
        logout = (RelativeLayout)findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });



    }

    /*
    修改性别
     */
    private void alterSex(final String sex) {
        // Sends the stored phoneNo, clientId and sessionKey, a fixed version "5.0", an empty
        // userName and the chosen sex as a POST body. The reply arrives in the callback below.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams requestParams=new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        requestParams.addBodyParameter("phoneNo",phoneNo);
        requestParams.addBodyParameter("clientId",clientId);
        requestParams.addBodyParameter("sessionKey",sessionKey);
        requestParams.addBodyParameter("version","5.0");
        requestParams.addBodyParameter("userName","");
        requestParams.addBodyParameter("sex",sex);
        httpUtils.configCurrentHttpCacheExpiry(10000);
        String url="https://api.example/app/user/updateUserInfo.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // sex starts as null. If the reply code is 0, neither branch below matches,
                // message.what stays 0, and the handler ignores the message.
                String sex=null;
                /**
                 * 解析返回的json，info中含有sex字段
                 */
                try {
                    Message message=new Message();
                    JSONObject jsonObject=new JSONObject(responseInfo.result.toString());
                    // Only a non-zero code leads to the toast, the parsing of info and the saving
                    // of sex under "userSex".
                    if (jsonObject.getInt("code")!=0){
                        ToastUtils.showToast(PersonCenterActivity.this,"修改成功");

                        // info is read as a string and parsed again, so this accepts info sent
                        // either as a nested object or as JSON text.
                        String info = jsonObject.getString("info");
                        JSONObject jsonObject1=new JSONObject(info);
                        sex= jsonObject1.getString("sex");
                      //把性别存储起来
                        GetPreference.setString(PersonCenterActivity.this,"userSex",sex);
                    }

                    if ("man".equals(sex)){
                        message.what=2;
                    }else if ("woman".equals(sex)){
                        message.what=3;
                    }
                    // A new Message is sent even when what is 0. The handler updates the label
                    // only for 2 or 3.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    // A missing code, info or sex ends here with only a stack trace and no
                    // message. If parsing fails after the success toast, the toast has already
                    // been shown while the label stays unchanged.
                    e.printStackTrace();
                }
            }
                @Override
                public void onFailure(HttpException e, String s) {
                    // Network errors only show a toast; the label and stored sex stay as they
                    // were.
                    ToastUtils.showToast(PersonCenterActivity.this, "请检查网络连接");
                    e.printStackTrace();
                }
            }

        );
    }

    /**
     * onStart runs after onCreate and whenever the activity is shown again. Its text replaces what
     * initView set, and it has no fallback to the phone number.
     */
    @Override
    protected void onStart(){
        super.onStart();
        userNameTopView.setText(GetPreference.getUserName(mContext));
    }

    /**
     * Takes a View so it can serve as a click handler. The positive button shoots a photo with the
     * camera, which needs external storage; the negative button picks one from the gallery.
     */
    public void uploadHeadIcon(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonCenterActivity.this);
        builder.setTitle("系统提示？");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FileUtil.hasSDCard()){
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the camera writes the full photo to this file, and
                    // its result Intent may have no data. That is why the REQUESTCODE_TAKE branch
                    // rebuilds the path instead of reading data.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(
                            new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME)));
                    startActivityForResult(intentFromCapture,REQUESTCODE_TAKE);

                }else {
                    ToastUtils.showToast(getApplicationContext(), "请检查sd卡是否安装");
                }
            }
        });
        builder.setNegativeButton("相册选择图片", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, REQUESTCODE_PICK);
            }
        });
        builder.show();


    }
    /**
     * 处理返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK://直接从相册获取
                // Cancelling the gallery gives a null data Intent. The NullPointerException from
                // data.getData() is caught here, so a cancel just ends the chain.
                try {
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case REQUESTCODE_TAKE://调用相机拍照
                // Same path as the EXTRA_OUTPUT file given in uploadHeadIcon. The photo is then
                // sent to the crop step, which replies with REQUESTCODE_CUTTING.
                outTemp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                startPhotoZoom(Uri.fromFile(outTemp));
                break;

            case REQUESTCODE_CUTTING://取得裁剪后的图片
                // data is null when the crop screen returns without a result, and then the avatar
                // is not changed.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case 10:
                if (data!=null){
                    // Reads the "userName" extra returned by the rename screen. getExtras() must
                    // be non-null whenever data is.
                    String userName = data.getExtras().getString("userName");
                    userNameTopView.setText(userName);
                }
                break;
            default:
                break;
        }
        // The superclass gets the result after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交头像
     */
    private void submitHead() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        requestParams.addBodyParameter("phoneNo", phoneNo);
        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("version", "5.0");
        requestParams.addBodyParameter("headImage", new File(urlpath), "image/jpeg/jpg");
        String url = "https://api.example/app/user/updateHeadIcon.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String headImagePath = "";
                // The dialog is dismissed before parsing, so it closes even if the JSON is
                // malformed.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // On a non-zero code the returned headImage path is saved under headIconPath,
                    // the key initView loads, and the server's msg is shown.
                    if (jsonObject.getInt("code") != 0) {
                        String msg = jsonObject.getString("msg");
                        String info = jsonObject.getString("info");
                        JSONObject jsonObject1 = new JSONObject(info);
                        headImagePath = jsonObject1.getString("headImage");
                        GetPreference.setString(PersonCenterActivity.this, "headIconPath", headImagePath);
                        ToastUtils.showToast(PersonCenterActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(PersonCenterActivity.this, "请检查网络连接");
            }
        });
    }

    /**
     * Builds a new dialog on each call and keeps it in progressDialog for the callbacks to
     * dismiss. It is shown only while the activity is not finishing, so a window is not added to
     * an activity that is closing. Dismissing a dialog that was never shown has no effect.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        if (!isFinishing()) {
            progressDialog.show();
        }
    }


    /**
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // The CROP action is handled by whichever installed app registers it. aspectX and aspectY
        // of 300 each give a 1:1 square, and the output is 300 by 300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 300);
        intent.putExtra("aspectY", 300);
        //outputX, outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data puts the cropped bitmap in the result's "data" extra, which setPicToView
        // reads. At 300 by 300 pixels and 4 bytes each, that is about 360,000 bytes carried inside
        // the Intent.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);//携带裁剪标记REQUESTCODE_CUTTING  对返回的数据的裁剪
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // A crop result without extras is ignored: no file is saved and nothing is uploaded.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap mBitmap = bundle.getParcelable("data");
            drawable = new BitmapDrawable(null, mBitmap);
            // mContext is used for the save. The returned path becomes the file that submitHead
            // uploads.
            urlpath = FileUtil.saveFile(mContext, "temphead.jpg", mBitmap);
            Message message = new Message();
            message.what = 1;
            // Posted to the handler's queue, so the avatar is redrawn after this method returns,
            // with the drawable set just above.
            handler.sendMessage(message);
            // The upload starts only after the new picture is saved and queued for display, so the
            // file exists when the request reads it.
            submitHead();//提交头像

        }
    }

    /*
    注销
     */
    public void logout(){
        // Asks for confirmation first. Only the positive button performs the logout steps; the
        // negative button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonCenterActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否退出登录？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only alreadyLogin and headIconPath are removed from tokenSharedPref. Keys such
                // as phoneNo and sessionKey, which sendHTTP reads, are not touched here.
                SharedPreferences sp = getSharedPreferences("tokenSharedPref", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove("alreadyLogin");
                edit.remove("headIconPath");
                // Login flag and avatar path are cleared before the logout request is sent, so
                // local state, the chat client's included, is already logged out even if the
                // request fails.
                edit.commit();
                // Ends the chat SDK session. The true argument asks the SDK to also unbind the
                // device from push.
                EMClient.getInstance().logout(true);
                // The request is only queued here; finish() runs right after, so the toasts in
                // sendHTTP's callbacks act on an activity that is already finishing, and its
                // progress dialog is not shown.
                sendHTTP();
                // The local cache is cleared after the request is queued, and finish() then closes
                // this screen.
                ACache aCache = ACache.get(getApplicationContext());
                aCache.clear();
                finish();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Posts the stored phoneNo, clientId, sessionKey and version "5.0" as the logout request. Its
     * callbacks reuse showProgress and the shared progressDialog field.
     */
    private void sendHTTP() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        // 对数据进行整合，客户端标识，版本号，用户号码，
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");
        requestParams.addBodyParameter("phoneNo", phoneNo);

        requestParams.addBodyParameter("clientId", clientId);
        requestParams.addBodyParameter("sessionKey", sessionKey);
        requestParams.addBodyParameter("version", "5.0");

        String url = "https://api.example/app/user/logout.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<Object>() {
                    /*
                    启动对话框
                     */
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {
                        // The dialog is dismissed first, so it closes whatever the reply contains.
                        // Dismissing one that was never shown has no effect.
                        progressDialog.dismiss();
                        JSONObject info = null;
                        try {
                            info = new JSONObject(response.result.toString());
                            // Only a non-zero code shows the server's msg; a code of 0 produces no
                            // feedback.
                            if(info.getInt("code") != 0){
                                String msg = info.getString("msg");
                                ToastUtils.showToast(PersonCenterActivity.this,msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure shows only a toast. The local logout done before the
                        // request is not undone.
                        progressDialog.dismiss();
                        ToastUtils.showToast(PersonCenterActivity.this, "请检查网络连接");
                    }

                });
    }
}
