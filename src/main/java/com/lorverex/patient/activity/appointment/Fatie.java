/*
 * Runs a screen where the user writes a title and body, attaches up to eight images one slot at a
 * time, and then publishes the post with the uploaded image paths. Tapping a slot records its
 * number in i and shows a picker popup. The picker either hands off to getTakePhoto() or, through
 * openCrema, starts a chain of system intents (capture or pick, then crop) handled in
 * onActivityResult. Every route ends by setting file and calling submitHead, which uploads that
 * image and, on success, stores the returned path under slot i, rebuilds str, shows the image and
 * reveals the next slot. upLoad checks the text fields and sends it together with str. The upload
 * callback reads i when the response arrives, so the result goes into whichever slot was tapped
 * last.
 */
package com.lorverex.patient.activity.appointment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.personCenter.MyActivity1;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.util.FileUtils;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.util.UIUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表说说
 */

public class Fatie extends MyActivity1 {

    private ProgressDialog progressDialog;
    private EditText ed;
    /**
     * Post type read from the launching intent (0 when the extra is absent) and sent as the "type"
     * field by upLoad.
     */
    private int leixing;
    private ImageView back;
    private ImageView idCardImage;
    private String idCardPath;
    private ImageView qualificationImage;
    private ImageView practiceImage;
    private TextView textView;
    private File outTemp;
    private String qualificationPath;
    private String practicePath;
    private static final String IMG_ADD_TAG = "a";
    /**
     * Number of image slots, im1 to im8, and the size of slotPaths.
     */
    private static final int IMG_COUNT = 8;
    private static final int REQUESTCODE_CUTTING = 2;
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    private EditText titles;
    private ImageView img;
    private ImageView im1;
    private ImageView im2;
    private ImageView im3;
    private ImageView im4;
    private ImageView im5;
    private ImageView im6;
    private ImageView im7;
    private ImageView im8;
    private Uri uri;
    private Uri bburi;
    private byte[] data;
    /**
     * Semicolon-terminated list of uploaded image paths sent as "images". It stays empty when
     * nothing was uploaded, so a post without images sends an empty string.
     */
    private String str = "";
    /**
     * When true (its starting value), the picker buttons use getTakePhoto(). When false, they go
     * through openCrema and the onActivityResult crop chain.
     */
    boolean isbb = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatie);
        Intent intent = getIntent();
        // Missing extra falls back to type 0.
        leixing = intent.getIntExtra("leixing", 0);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        im1 = (ImageView) findViewById(R.id.im1);
        im2 = (ImageView) findViewById(R.id.im2);
        im3 = (ImageView) findViewById(R.id.im3);
        im4 = (ImageView) findViewById(R.id.im4);
        im5 = (ImageView) findViewById(R.id.im5);
        im6 = (ImageView) findViewById(R.id.im6);
        im7 = (ImageView) findViewById(R.id.im7);
        im8 = (ImageView) findViewById(R.id.im8);
        im1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i must be set before the picker opens, because submitHead's response handler
                // reads it to choose which slot and which slotPaths entry to fill.
                i = 1;
                showSelectPic();
                showSelectPic();
                // showAtLocation takes the view only for its window token, so every slot anchors
                // on im1 and the popup still appears at the bottom centre.
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 2;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 3;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 4;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 5;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 6;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 7;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        im8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = 8;
                showSelectPic();
                showSelectPic();
                selectpic.showAtLocation((View) findViewById(R.id.im1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        textView = (TextView) findViewById(R.id.send);
        ed = (EditText) findViewById(R.id.xinqing);
        titles = (EditText) findViewById(R.id.titless);
        // Titles are capped at 40 characters and bodies at 400, and the filters drop longer input
        // as it is typed.
        titles.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                upLoad();
            }
        });
    }

    TextView sel_no;
    TextView van;
    TextView sel_phone;
    TextView sel_pic;
    PopupWindow selectpic;

    /**
     * Builds a new picker popup with camera, gallery and cancel actions and stores it in
     * selectpic, but does not show it. Callers must call showAtLocation afterwards.
     */
    private void showSelectPic() {
        View view = getLayoutInflater().inflate(R.layout.tupianxuanze, null, false);
        sel_pic = (TextView) view.findViewById(R.id.tv_take_photo_new);
        sel_phone = (TextView) view.findViewById(R.id.tv_select_photo_new);
        sel_no = (TextView) view.findViewById(R.id.txt_cancel_new);
        sel_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectpic.dismiss();
                // Puts the window back to full opacity if its alpha was changed, matching the
                // cleanup done after a crop.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (params.alpha != 1) {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            }
        });

        sel_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs an existing directory to write into, so the parent folder of
                // the new file is created first.
                String path = FileUtils.createFile(getApplicationContext(), 2);
                File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // mPhotoOrginUri serves as the camera output target in openCrema and as the image
                // the CAPTURE_PHOTO result sends to the crop step.
                mPhotoOrginUri = Uri.fromFile(file);
                Log.i("vantext", mPhotoOrginUri.toString());
                if (!isbb) {
                    openCrema(1);
                } else {
                    //通过 getTakePhoto() 拍照并裁剪

                    bburi = Uri.fromFile(file);
                    // getTakePhoto() gets bburi as the destination for its captured and cropped
                    // image. Its outcome comes back through takeSuccess or takeFail.
                    getTakePhoto().onPicTakeCrop(bburi);
                }

                if (selectpic != null) {
                    selectpic.dismiss();
                }
            }
        });
        sel_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isbb) {
                    // The gallery route leaves mPhotoOrginUri unchanged here. The PICK_PHOTO
                    // result replaces it from the returned intent.
                    openCrema(2);
                } else {
                    //通过 getTakePhoto() 选图并裁剪
                    String path = FileUtils.createFile(getApplicationContext(), 2);
                    File file = new File(path);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    bburi = Uri.fromFile(file);
                    getTakePhoto().onPicSelectCrop(bburi);
                }
                if (selectpic != null) {
                    selectpic.dismiss();
                }


            }
        });
        // Full-screen and focusable, so the popup covers the activity and takes key and touch
        // input while shown.
        selectpic = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        selectpic.setBackgroundDrawable(new BitmapDrawable());
        selectpic.setFocusable(true);
        // A touch that reaches the root view, and not a button, closes the popup and clears
        // selectpic. The next slot tap builds a new one. Returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (selectpic != null && selectpic.isShowing()) {
                    selectpic.dismiss();
                    selectpic = null;
                }
                return false;
            }
        });
    }

    String tag = "发布";

    /**
     * One-based slot number, 1 to 8, of the last slot tapped.
     */
    private int i = 1;
    private String posturlid;
    /**
     * Entry i-1 holds the server path for slot i. Null entries are slots with no upload yet and
     * are skipped when str is rebuilt.
     */
    private final String[] slotPaths = new String[IMG_COUNT];
    private List<File> list;
    /**
     * Image waiting for upload. It is set by onActivityResult, weicaijian or takeSuccess just
     * before submitHead reads it.
     */
    File file;

    /**
     * Uploads file as a multipart POST under "headImage" together with the stored user id and
     * device token. It stops with a toast, and sends nothing, when no clientId is stored or file
     * is null.
     */
    private void submitHead() {
        String userId = SpUtil.getString(this, "clientId", "");
        String deviceToken = SpUtil.getString(this, "deviceToken", "");
        if (userId == null || userId.length() == 0) {

            ToastUtil.showToast("登录失效");
            return;
        }
        if (file == null) {
            ToastUtil.showToast("图片选择失败");
            return;
        }
        ToastUtil.showToast("开始上传图片");
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("deviceToken", deviceToken);
        params.addBodyParameter("deviceType", "android");

        params.addBodyParameter("headImage", file, "image/jpeg/jpg");
        Log.i(tag, "---file.getName()--" + file.getName());

        // The request is asynchronous. Results arrive later in onSuccess or onFailure, and no
        // state changes until then.
        utils.send(HttpRequest.HttpMethod.POST, "https://clinic.example/service/user/uploadImage.do", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = responseInfo.result.toString();
                //上传完成后的业务
                Log.i(tag, "response   " + result);
                try {
                    JSONObject jobj = new JSONObject(result.toString());
                    int code = jobj.getInt("code");
                    String msg = jobj.getString("msg");
                    Log.i(tag, "code   " + code + "  msg  " + msg);
                    // Only code 1 counts as success. Any other code shows the server message and
                    // leaves the slots and str unchanged.
                    if (code == 1) {
                        ToastUtil.showToast("修改成功");
                        // realPath is loaded into the slot image, while absolutePath is what gets
                        // stored and later posted.
                        String realpath = jobj.getString("realPath");


                        posturlid = jobj.getString("absolutePath");
                        // Each slot keeps its own returned path and the list is rebuilt in slot
                        // order, so uploading slot 1 then slot 2 gives "p1;p2;" with a trailing
                        // separator.
                        slotPaths[i - 1] = posturlid;
                        str = "";
                        for (String p : slotPaths) {
                            if (p != null) {
                                str = str + p + ";";
                            }
                        }


                        // Loads the image into the tapped slot and makes the next one visible, so
                        // slots appear one at a time. Slot 8 has no next slot to reveal.
                        if (i == 1) {
                            GlideUtil.GlideImage(realpath, im1, R.drawable.default_ptr_flip);
                            im2.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            GlideUtil.GlideImage(realpath, im2, R.drawable.default_ptr_flip);
                            im3.setVisibility(View.VISIBLE);
                        } else if (i == 3) {
                            GlideUtil.GlideImage(realpath, im3, R.drawable.default_ptr_flip);
                            im4.setVisibility(View.VISIBLE);
                        } else if (i == 4) {
                            GlideUtil.GlideImage(realpath, im4, R.drawable.default_ptr_flip);
                            im5.setVisibility(View.VISIBLE);
                        } else if (i == 5) {
                            GlideUtil.GlideImage(realpath, im5, R.drawable.default_ptr_flip);
                            im6.setVisibility(View.VISIBLE);
                        } else if (i == 6) {
                            GlideUtil.GlideImage(realpath, im6, R.drawable.default_ptr_flip);
                            im7.setVisibility(View.VISIBLE);
                        } else if (i == 7) {
                            GlideUtil.GlideImage(realpath, im7, R.drawable.default_ptr_flip);
                            im8.setVisibility(View.VISIBLE);
                        } else if (i == 8) {
                            GlideUtil.GlideImage(realpath, im8, R.drawable.default_ptr_flip);

                        }


                    } else {
                        ToastUtil.showToast("修改失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not JSON, or lacks code or msg, ends here with a toast
                    // and changes nothing.
                    ToastUtil.showToast("异常15" + e.toString());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(tag, "失败   " + e.toString() + "AAA" + s);
                ToastUtil.showToast("异常16" + e.toString() + s);


            }
        });
    }


    //从相机和相册选择照片或拍照
    //相关值的设置
    int REQUEST_CAMERA = 9362;
    //1拍摄照片   2选择照片
    public void openCrema(int leix) {
        if (leix == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                //没有授权
                requestPermission(Manifest.permission.CAMERA, "拍照需要您提供相机权限", REQUEST_CAMERA);
            } else {
                //已经授权
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the full image to mPhotoOrginUri.
                // CAPTURE_PHOTO then crops that file instead of reading a bitmap from the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoOrginUri);
                startActivityForResult(intent, CAPTURE_PHOTO);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                //没有授权
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "相册要您提供相册权限", 999);
            } else {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_PHOTO);
            }
        }
    }

    /**
     * 调取权限，注意：部分机型需要用户去设置中打开权限
     *
     * @param permission 权限名称
     * @param tip        提示语
     * @param requestID  请求id
     */
    private void requestPermission(final String permission, String tip, final int requestID) {
        //判断是否需要解释用户为何需要此权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle("权限拒绝")
                    .setMessage(tip)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Fatie.this, new String[]{permission}, requestID);
                        }
                    })
                    .setNegativeButton("拒绝", null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestID);
        }
    }

    /**
     * 权限请求回调
     *
     * @param requestCode  请求code
     * @param permissions  请求权限组
     * @param grantResults 请求权限组结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles three request codes: REQUEST_CAMERA starts the capture, 999 opens the gallery,
        // and 998 resumes the upload that takeSuccess paused. A denial or an empty result array
        // starts nothing.
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权成功后拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoOrginUri);
                startActivityForResult(intent, CAPTURE_PHOTO);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权成功后打开相册
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_PHOTO);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // 998 is only requested by takeSuccess after it has already set file, so the upload can go
        // ahead directly.
        if (requestCode == 998 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            submitHead();
        }

    }

    /**
     * Request codes for the intent chain. The byte values widen to int, so they match requestCode
     * in the switch.
     */
    private static final byte PICK_PHOTO = 72;
    private static final byte CAPTURE_PHOTO = 71;
    private static final byte CORP_PHOTO = 73;
    private static String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * Source image for the crop step. It is set by the camera button or replaced by the picked
     * image's uri.
     */
    Uri mPhotoOrginUri;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any step, including the crop, returns before the switch, so file stays
        // unchanged and nothing is uploaded.
        if (resultCode == RESULT_CANCELED) {
            ToastUtil.showToast("放弃选择");
            return;
        }
        switch (requestCode) {
            //拍照完成回调
            case CAPTURE_PHOTO:
                // Without an output uri, the camera's small bitmap from the "data" extra is saved
                // to MediaStore, and the resulting content uri is cropped instead.
                if (mPhotoOrginUri == null) {
                    Log.i("vantext", "1");
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bp = (Bitmap) bundle.get("data");
                            String imgpath = MediaStore.Images.Media.insertImage(getContentResolver(), bp, null, null);
                            Uri uri = Uri.parse(imgpath);
                            startPhotoCorp(uri, null, CORP_PHOTO);
                        } else {
                            Toast.makeText(this, "err****19", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "error20", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.i("vantext", "2");
                    startPhotoCorp(mPhotoOrginUri, null, CORP_PHOTO);
                }
                break;
            //选择照片
            case PICK_PHOTO:
                if (data != null) {
                    // UIUtils.getPickPhotoUri gives the picked image's uri. The whole intent is
                    // also passed on, so startPhotoCorp copies its extras and data uri into the
                    // crop request.
                    mPhotoOrginUri = UIUtils.getPickPhotoUri(this, data);
                }
                startPhotoCorp(mPhotoOrginUri, data, CORP_PHOTO);
                Log.i("vantext", "3");
                break;
            //剪切完成回调
            case CORP_PHOTO:
                // mCorpResultUri is the output file startPhotoCorp chose. When it is missing or
                // has an empty path, the uncropped source is uploaded through weicaijian instead.
                if (mCorpResultUri != null) {
                    if (mCorpResultUri != null && mCorpResultUri.getPath() != null && mCorpResultUri.getPath().length() > 0) {
                        ToastUtil.showToast("裁剪成功");
                        String path = mCorpResultUri.getPath();
                        Log.i(tag, "-mCorpResultUri.toString()---" + mCorpResultUri.toString());
                        if (mCorpResultUri.toString().contains("content://")) {
                            //需要转换为绝对路径
                            path = getRealPathFromURI(mCorpResultUri);
                            file = new File(path);
                        } else {
                            file = new File(mCorpResultUri.getPath());
                        }
                        // When the file does not exist yet, its parent directory is created from
                        // the text before the last "/" and file is reset to the uri's own path.
                        // For example, "/a/b/c.jpg" gives "/a/b/".
                        if (!file.exists()) {
                            String outpath = path.substring(0, path.lastIndexOf("/") + 1);
                            File file1 = new File(outpath);
                            file1.mkdirs();
                            file = new File(mCorpResultUri.getPath());
                        } else {
                            file.getParentFile().mkdirs();
                        }
                        Log.i(tag, "路径  " + mCorpResultUri.getPath());
                        submitHead();
                        Log.i("vantext", "6");
                    } else {
                        ToastUtil.showToast("裁剪失败36,正在上传原图");
                        weicaijian();
                        Log.i("vantext", "7");
                    }
                } else {
                    Log.i("vantext", "5");
                    ToastUtil.showToast("裁剪失败37,正在上传原图");
                    weicaijian();
                }
                // Closes any picker still open and restores the window's opacity once the crop
                // result is handled.
                if (selectpic != null) {
                    selectpic.dismiss();
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    if (params.alpha != 1) {
                        params.alpha = 1.0f;
                        getWindow().setAttributes(params);
                    }
                }
                break;
            default:
                // Any other request code is passed to the superclass unchanged.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private Uri mCorpResultUri;

    /**
     * Returns the DATA column of the first row for contentUri. loadInBackground runs the query on
     * the calling thread here. getColumnIndexOrThrow throws if the provider does not offer that
     * column.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj,
                null, null, null);

        Cursor cursor = loader.loadInBackground();

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    public void startPhotoCorp(Uri uri, Intent data, int requstNum) {
        // The source is stored before anything can fail, so weicaijian can upload the original
        // when the crop cannot start or produces nothing.
        weicaijianuri = uri;
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (data != null) {
                //获取裁剪信息
                if (data.getExtras() != null) {
                    intent.putExtras(data.getExtras());
                }
                if (data.getData() != null) {
                    // For picked images, the returned data uri replaces the one set from uri.
                    intent.setData(data.getData());
                }
            }
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            intent.putExtra("crop", "true");
            // Asks the cropper for a 400 by 400 JPEG written to a file instead of returned as a
            // bitmap extra, which is why return-data is false.
            intent.putExtra("outputX", 400);//裁剪图片宽高
            intent.putExtra("outputY", 400);//裁剪图片宽高
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            String path = FileUtils.createFile(getApplicationContext(), 2);
            File file = new File(path);
            // Each crop gets a new output file. Its uri is kept in mCorpResultUri so the
            // CORP_PHOTO result and takeSuccess can find it.
            mCorpResultUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCorpResultUri);
            startActivityForResult(intent, requstNum);
        } catch (Exception e) {
            Toast.makeText(this, "该设备不支持正常的裁剪", Toast.LENGTH_SHORT).show();
            weicaijian();
        }
    }

    /**
     * Last source uri given to startPhotoCorp, used by weicaijian to upload without cropping.
     */
    Uri weicaijianuri;

    // 裁剪不可用时改为上传原图
    public void weicaijian() {
        if (weicaijianuri != null) {
            if (weicaijianuri != null && weicaijianuri.getPath() != null && weicaijianuri.getPath().length() > 0) {
                ToastUtil.showToast("裁剪成功");
                String path = weicaijianuri.getPath();
                Log.i(tag, "text  " + weicaijianuri.toString());
                if (weicaijianuri.toString().contains("content://")) {
                    //需要转换为绝对路径
                    path = getRealPathFromURI(weicaijianuri);
                    file = new File(path);
                } else {
                    file = new File(weicaijianuri.getPath());
                }
                if (!file.exists()) {
                    // Creates the folder part of the path, up to and including the last "/",
                    // before pointing file at the uri's path.
                    String outpath = path.substring(0, path.lastIndexOf("/") + 1);
                    File file1 = new File(outpath);
                    file1.mkdirs();
                    file = new File(weicaijianuri.getPath());
                } else {
                    file.getParentFile().mkdirs();
                }
                submitHead();
                Log.i(tag, "6");
            } else {
                ToastUtil.showToast("裁剪失败67");
                Log.i(tag, "7");
            }
        } else {
            Log.i("vantext", "5");
            ToastUtil.showToast("裁剪失败63");
        }
        if (selectpic != null) {
            selectpic.dismiss();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params.alpha != 1) {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        }
    }

    //getTakePhoto() 裁剪完成回调
    @Override
    public void takeSuccess(String imagePath) {
        super.takeSuccess(imagePath);
        if (imagePath.contains("content://")) {
            imagePath = getRealPathFromURI(mCorpResultUri);
        }

        Log.i("2222222", "" + imagePath);
        file = new File(imagePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // When storage permission is missing, the upload waits for request 998 and finishes in
        // onRequestPermissionsResult. Otherwise it starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            //没有授权
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "相册要您提供相册权限", 998);
        } else {
            submitHead();

        }
    }

    //getTakePhoto() 裁剪失败回调
    @Override
    public void takeFail(String msg) {
        // A failed getTakePhoto() flow only logs and shows the message. file is left as it was and
        // nothing is uploaded.
        super.takeFail(msg);
        Log.i("2222222", "" + msg);
        ToastUtil.showToast("方法二失败:" + msg);
    }

    /**
     * Creates a new dialog each time it is called. Touches outside it do not close it, and
     * upLoad's callbacks dismiss it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在刷新..");
        progressDialog.show();
    }

    /**
     * Checks, in order, an empty title, an empty body, emoji in the title and emoji in the body,
     * and stops at the first failure with a toast. Only then does it post the text with the stored
     * phone number, client id and session key.
     */
    private void upLoad() {


        if (TextUtils.isEmpty(titles.getText().toString())) {
            Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(ed.getText().toString())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        if (CheckEmoji.containsEmoji(titles.getText().toString())) {
            Toast.makeText(this, " 标题不能含有表情", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CheckEmoji.containsEmoji(ed.getText().toString())) {
            Toast.makeText(this, " 内容不能含有表情", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String phoneNo = SpUtil.getString(this, "phoneNo", "");
        String clientId = SpUtil.getString(this, "clientId", "");
        String sessionKey = SpUtil.getString(this, "sessionKey", "");

        params.addBodyParameter("phoneNo", phoneNo);
        params.addBodyParameter("type", leixing + "");
        params.addBodyParameter("clientId", clientId);
        params.addBodyParameter("sessionKey", sessionKey);
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("content", ed.getText().toString() + "");
        Log.i("ssssshuoshuo", ed.getText().toString() + "");
        Log.i("ssszhaopian", str + "");
        params.addBodyParameter("title", titles.getText().toString() + "");
        // str carries every uploaded slot in slot order. For example, images uploaded into slots 1
        // and 3 give "p1;p3;".
        params.addBodyParameter("images", str);
        params.addBodyParameter("verCode", "2");

        http.send(HttpRequest.HttpMethod.POST, "https://clinic.example/service/patient/publishSay.do", params, new RequestCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created when the request starts, so the success and failure
                // callbacks can dismiss it.
                showProgress();
            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(responseInfo.result.toString());
                    int code = jObj.getInt("code");
                    Log.i("ssssniqune", responseInfo.result.toString() + "");

                    String msg = jObj.getString("msg");
                    ToastUtils.showToast(Fatie.this, msg);

                    // Any code other than 0 closes the screen after showing the server message.
                    // Code 0 shows the message and keeps the screen open for another try.
                    if (code != 0) {
                        finish();
                    }

                } catch (JSONException e) {
                    // An unparsable response leaves the screen open with no message, since the
                    // dialog was already dismissed above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures dismiss the dialog and keep the screen open, so the text and
                // images are still there for a retry.
                progressDialog.dismiss();
                ToastUtils.showToast(Fatie.this, "请检查网络连接");
                e.printStackTrace();
            }
        });

    }


}
