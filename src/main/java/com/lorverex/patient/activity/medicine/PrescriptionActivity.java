/*
 * Lets a patient photograph or pick up to four prescription images, uploads each one to the server
 * as soon as it is chosen, takes a delivery address, and then places a medicine order. onCreate
 * reads the order target and the contact details from the launching intent and wires the call and
 * chat buttons. It then calls getData to fetch the default address and initView to wire the form.
 * Each image slot click records its slot in code before the camera or gallery opens;
 * onActivityResult routes the returned path to setImageView, which calls submitHead, and each
 * successful upload appends its server path to list. submitPrescription sends the order only when
 * list holds at least as many entries as there are filled slots, and address data reaches the
 * views through handler messages 1, 2 and 3.
 */
package com.lorverex.patient.activity.medicine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.chat.ChatActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.PersonAddressActivity;
import com.lorverex.patient.model.PreDetailModel;
import com.lorverex.patient.model.PatientAddressModel;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//上传药方
public class PrescriptionActivity extends MyActivity implements View.OnClickListener{
	
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=100;//拍照
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE=200;//相册
	/**
	 * Static and set by takePicture before the camera starts; onActivityResult reads it back
	 * because the capture is written to this file rather than returned in the result intent.
	 */
	private static String picFileFullName;//拍照图片完整路径
	private RadioGroup rg;
	private ImageButton ib1,ib2,ib3,ib4;//点击上传药方
	private Button submit;//确认按钮
	private JSONObject info;
	private EditText remarkEt,numEt;
	private TextView selectAddress;//选择地址
	private TextView textView1;
	private TextView textView2;
	private TextView userName,userAddress,userPhone;
	private RelativeLayout addressSelct;
    private PatientAddressModel addressData;
	/**
	 * An empty string marks an unfilled slot; submitPrescription collects the slots in order and
	 * stops at the first empty one.
	 */
	private String pathIb1="" ,pathIb2="",pathIb3="",pathIb4="";
	/**
	 * Sent as the shape parameter; starts as solid and is changed only by the radio group, to
	 * solid or liquid.
	 */
	private String shape="solid";//药状
	private String reark,num;//备注和购买药量
    private String useraddress,userphone,username,usersex;
    private int addressid;
    String[] filePaths;
    private File file;
    Bitmap bmp;//图片
    String imgUrl;
    /**
     * showProgress replaces this with a new dialog each time, so each callback dismisses whichever
     * dialog was created last.
     */
    private ProgressDialog progressDialog;
    private ImageView right_img;
    private ImageView kefu_img;
    private String msId;
    private String hxname;
    private String hisphone;
    /**
     * Read from the launching intent; only the value 1 enables the chat button.
     */
    int isnew;
    private Intent intent;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		PushAgent.getInstance(PrescriptionActivity.this).onAppStart();
		intent = getIntent();
		// Assumes the launching intent carries extras; getInt gives 0 when isnew is absent, which
		// leaves chat disabled.
		msId = getIntent().getExtras().getString("msId");
		hxname = getIntent().getExtras().getString("hxname");
		hisphone = getIntent().getExtras().getString("phone");
		isnew = getIntent().getExtras().getInt("isnew");
		kefu_img = (ImageView) findViewById(R.id.kefu);
		right_img = (ImageView) findViewById(R.id.right_image);
		right_img.setVisibility(View.VISIBLE);
		right_img.setImageResource(R.drawable.newphone);
		right_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PrescriptionActivity.this);
				builder.setTitle("提示");
				builder.setMessage("是否拨打电话联系药店？"+hisphone);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials straight away, without going through the dialer, and
						// needs the CALL_PHONE permission to succeed.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+hisphone)); 
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		kefu_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the chat screen with chatType 2 and hxname as the peer; any other isnew
				// value only shows a toast.
				if(isnew == 1){
					Intent intent = new Intent(PrescriptionActivity.this, ChatActivity.class);
		    		intent.putExtra("chatType", 2);
		    		intent.putExtra("userId", hxname);
		    		intent.putExtra("end", 0); 
					intent.putExtra("did", 0); 
		    		startActivity(intent);
				}else {
					ToastUtil.showToast("该医院app版本过低，不支持在线咨询服务");
				}
			}
		});
		setCaption(this, "上传处方");
		// getData can run before initView because its results reach the views only through
		// handler, which runs on the main thread after onCreate has returned.
		getData();
		initView();
	}
    
	private void initView(){
		textView1 = (TextView) findViewById(R.id.cs_name);
		textView2 = (TextView) findViewById(R.id.cs_add);
		rg=(RadioGroup)findViewById(R.id.prescription_radiogroup);
		// Keeps shape in step with the checked button; an id other than the two known buttons
		// leaves shape unchanged.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.radiogroup_rb1)//固体
				{
					shape="solid";
				}
				else if(checkedId==R.id.radiogroup_rb2)//液体
				{
					shape="liquid";
				}

			}
		});
		
		remarkEt=(EditText)findViewById(R.id.prescription_remarks);//备注
		selectAddress=(TextView)findViewById(R.id.select_address);//选择地址
		numEt=(EditText)findViewById(R.id.prescription_num);//购买数量
		userName=(TextView)findViewById(R.id.user_name);//收货人姓名
		userAddress=(TextView)findViewById(R.id.user_address);//收货人地址
		userPhone=(TextView)findViewById(R.id.user_phone);//收货人电话
		addressSelct=(RelativeLayout)findViewById(R.id.prescription_address);//点击选择地址
		
		addressSelct.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A user who is not logged in is sent to login instead of the address list.
				if(!GetPreference.getAlreadyLogin(PrescriptionActivity.this)){//未登录
					ToastUtils.showToast(PrescriptionActivity.this, "请先登录");
					startActivity(new Intent(PrescriptionActivity.this, LoginActivity.class));
				}else{//已登录
					Intent intent =new Intent();
					intent.setClass(PrescriptionActivity.this, PersonAddressActivity.class);
					intent.putExtra("tag", 1);
					// Request code 1 is the address-picker branch in onActivityResult, which
					// expects the chosen address as a Parcelable under "data".
					startActivityForResult(intent, 1);
				}
			}
		});
		
		ib1=(ImageButton)findViewById(R.id.prescription_ib1);
		ib1.setOnClickListener(this);
		ib2=(ImageButton)findViewById(R.id.prescription_ib2);
		ib2.setOnClickListener(this);
		ib3=(ImageButton)findViewById(R.id.prescription_ib3);
		ib3.setOnClickListener(this);
		ib4=(ImageButton)findViewById(R.id.prescription_ib4);
		ib4.setOnClickListener(this);
		// Only the first slot starts visible; setImageView reveals the next slot each time one is
		// filled.
		ib1.setVisibility(View.VISIBLE);
		ib2.setVisibility(View.INVISIBLE);
		ib3.setVisibility(View.INVISIBLE);
		ib4.setVisibility(View.INVISIBLE);
		submit=(Button)findViewById(R.id.submit_prescription);//提交药方
		submit.setOnClickListener(new View.OnClickListener() {//提交处方订单
			@Override
			public void onClick(View v) {
				// An empty quantity field falls back to "1" before the checks run.
				num=numEt.getText().toString();
				reark=remarkEt.getText().toString();
				if(TextUtils.isEmpty(num))
					num = "1";
				if(TextUtils.isEmpty(shape)||shape.equals("")){
					ToastUtils.showToast(PrescriptionActivity.this, "请选择药状");
					return;
				}
				// The address counts as chosen only when userAddress has text, which only handler
				// cases 1 and 2 set; both of those run after addressData has been assigned, so
				// submitPrescription can read it.
				if(TextUtils.isEmpty(userAddress.getText()))
				{
					ToastUtils.showToast(PrescriptionActivity.this, "请选择地址");
					return;
				}
				// The remark is checked for emoji before the login check, so any invalid input is
				// rejected first.
				if(CheckEmoji.containsEmoji(reark)){
					ToastUtils.showToast(PrescriptionActivity.this, "不能输入表情，请重新输入");
					return;
				}
				if(!GetPreference.getAlreadyLogin(PrescriptionActivity.this)){
					ToastUtils.showToast(PrescriptionActivity.this, "请先登录");
					Intent intent=new Intent(PrescriptionActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					submitPrescription();
				} 
			}
		});

	}

	/**
	 * Fetches the logged-in patient's default address so that the form opens with an address
	 * already filled in.
	 */
	private void getData(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(PrescriptionActivity.this, "phoneNo", "");
		String clientId = SpUtil.getString(PrescriptionActivity.this, "clientId", "");
		String sessionKey = SpUtil.getString(PrescriptionActivity.this, "sessionKey", "");
		// With no stored clientId no request is made and the address area keeps its layout state.
		if (TextUtils.isEmpty(clientId)) {
			return;
		}
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		params.addBodyParameter("patientId", clientId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/service/patient/getDefaultPatientInfo.do",
				params, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
						progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(objectResponseInfo.result.toString());
							int resultCode = object.getInt("code");
							// Any nonzero code is read as success; an empty info object posts
							// message 3 (no address), and otherwise the fields are stored and
							// message 1 is posted.
							if (resultCode != 0) {
								info = object.getJSONObject("info");
								if (info.length() == 0) {
									Message message = new Message();
									message.what = 3;
									handler.sendMessage(message);
								} else {
									// Only the infoId is copied into addressData, and
									// submitPrescription sends it as patientInfoId.
									addressData = new PatientAddressModel();
								    tag = 1;
									useraddress = info.getString("address");
									userphone = info.getString("contactPhone");
									usersex = info.getString("sex");
									username = info.getString("patientName");
									addressid = info.getInt("infoId");
									addressData.setInfoId(info.getInt("infoId"));
									
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						ToastUtils.showToast(PrescriptionActivity.this, "请检查网络连接");
					}
		});

	}
	
	private void submitPrescription() {//提交处方订单
		// At least the first slot must hold a local image, and every filled slot must have a
		// successful upload in list before the request goes out.
		if(pathIb1.equals("")){
			ToastUtils.showToast(PrescriptionActivity.this, "请上传处方");
			return;
		}else {
			// Collects the leading run of filled slots; for example, with pathIb1 and pathIb2 set
			// and pathIb3 empty, filePaths has length 2.
			if(pathIb2.equals("")){
				filePaths = new String[]{pathIb1};
			}else if(pathIb3.equals("")){
				filePaths = new String[]{pathIb1,pathIb2};
			}else if(pathIb4.equals("")){
				filePaths = new String[]{pathIb1,pathIb2,pathIb3};
			}else {
				filePaths = new String[]{pathIb1,pathIb2,pathIb3,pathIb4};
			}
			// list counts completed uploads, so with two slots filled but only one upload
			// finished, size 1 is less than 2 and the order is held back.
			if(list.size() < filePaths.length){
				ToastUtils.showToast(PrescriptionActivity.this, "处方图片尚未上传成功");
				return;
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			String token;
			String path = "";  
	        // Joins the uploaded server paths, each followed by a semicolon; for example, [a, b]
	        // gives "a;b;".
	        for(int i = 0 ; i < list.size() ; i++){  
	            if(i == 0){  
	                path = list.get(i)+";";  
	            }else{  
	                path = path + list.get(i)+";" ;  
	            }  
	        }  
			
			token = SpUtil.getString(PrescriptionActivity.this, "token", "");
			String phoneNo = SpUtil.getString(PrescriptionActivity.this, "phoneNo", "");
			String clientId = SpUtil.getString(PrescriptionActivity.this, "clientId", "");
			String sessionKey = SpUtil.getString(PrescriptionActivity.this, "sessionKey", "");
			params.addBodyParameter("phoneNo", phoneNo);
			params.addBodyParameter("clientId", clientId);
			params.addBodyParameter("sessionKey", sessionKey);
			params.addBodyParameter("version",  "4.0.13");
			params.addBodyParameter("noPopups",  "1");
			params.addBodyParameter("patientId", clientId);
			params.addBodyParameter("msId", msId+"");
			params.addBodyParameter("deviceToken", token);
			params.addBodyParameter("shape",shape);
			params.addBodyParameter("images",path);
			// addressData is non-null here because the address check in the submit handler passes
			// only after getData or the address picker has set it.
			params.addBodyParameter("patientInfoId", addressData.getInfoId()+"");
			params.addBodyParameter("buyNum", num);
			params.addBodyParameter("remark",reark);
			Log.i("msId1", msId);
			Log.i("deviceToken22", token);
			Log.i("shape12",shape);
			Log.i("patientInfoId23", addressData.getInfoId()+"");
			Log.i("path222", path);

			// Limits the HTTP cache for this request to ten seconds.
			httpUtils.configCurrentHttpCacheExpiry(10*1000);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/service/patient/createMedOrder.do", params,
					new RequestCallBack<Object>() {//确认下单
						@Override
						public void onStart() {
							super.onStart();
							showProgress();
						}

						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
							progressDialog.dismiss();
							try {
								Log.i("zhongyao", objectResponseInfo.result.toString());
								JSONObject object = new JSONObject(objectResponseInfo.result.toString());
								int resultCode = object.getInt("code");
								String msg = object.getString("msg"	);
								// A nonzero code means the order was created; the info fields are
								// parsed, a toast is shown and the screen closes, while a zero
								// code shows the server's msg instead.
								if (resultCode != 0) {//成功
									Log.i("json22", ""+objectResponseInfo.result.toString());
									info = object.getJSONObject("info");
									
									PreDetailModel model =new PreDetailModel();
									model.setPatientName(info.getString("patientName"));
									model.setBuyNum(info.getInt("buyNum"));
									model.setAddress(info.getString("address"));
									model.setCreatTime(info.getString("creatTime"));
									model.setOrderSn(info.getString("orderSn"));
									model.setSex(info.getString("sex"));
									model.setOrderStatus(info.getString("orderStatus"));
									model.setRemark(info.getString("remark"));
									model.setContactPhone(info.getString("contactPhone"));
									model.setMoId(info.getInt("moId"));
								    
									ToastUtils.showToast(PrescriptionActivity.this, "下单成功，等待药店划价");
									finish();
								} else {
									ToastUtils.showToast(PrescriptionActivity.this, msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							progressDialog.dismiss();
							ToastUtils.showToast(PrescriptionActivity.this, "请检查网络连接");
						}
					});

		}
	}
	/**
	 * Created during construction on the main thread, so its messages run on the UI thread; what 1
	 * shows the default address from getData's fields, 2 shows the picked address, and 3 shows the
	 * select-address prompt.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://默认地址
					selectAddress.setVisibility(View.GONE);
					textView1.setVisibility(View.VISIBLE);
					textView2.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					userPhone.setVisibility(View.VISIBLE);
					userAddress.setVisibility(View.VISIBLE);
					userName.setText(username);
					userPhone.setText(userphone);
					userAddress.setText(useraddress);
					break;
				case 2://选择的地址
					selectAddress.setVisibility(View.GONE);
					textView1.setVisibility(View.VISIBLE);
					textView2.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					userPhone.setVisibility(View.VISIBLE);
					userAddress.setVisibility(View.VISIBLE);
					userName.setText(addressData.getPatientName());
					userPhone.setText(addressData.getContactPhone());
					userAddress.setText(addressData.getDetailAddress());
					break;
				case 3://无地址
					selectAddress.setVisibility(View.VISIBLE);
					userName.setVisibility(View.INVISIBLE);
					userPhone.setVisibility(View.INVISIBLE);
					userAddress.setVisibility(View.INVISIBLE);
					textView1.setVisibility(View.INVISIBLE);
					textView2.setVisibility(View.INVISIBLE);
					break;
			}

		}
	};

	/**
	 * Each call builds and shows a new dialog that cannot be dismissed by touching outside it.
	 */
	private void showProgress(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}
	/**
	 * Set by onClick before getPic and read by setImageView when the camera or gallery result
	 * returns; it is the only thing that carries the slot identity across that round trip.
	 */
	private int code;//标记是哪个ib被点击了
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prescription_ib1:
			code=1;
			getPic();
			break;
		case R.id.prescription_ib2:
			code=2;
			getPic();
			break;
		case R.id.prescription_ib3:
			code=3;
			getPic();
			break;
		case R.id.prescription_ib4:
			code=4;
			getPic();
			break;
		}
	}

	/**
	 * The positive button opens the camera and the negative button opens the gallery.
	 */
	private void getPic(){
		androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(PrescriptionActivity.this);
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				takePicture();

			}
		});
		builder.setNegativeButton("相册选择图片", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				openAlbum();
			}
		});
		builder.setTitle("系统提示？");
		builder.show();
	}

	/**调用系统拍照，并把拍照图片保存到SD卡上*/
	public void takePicture(){
		// When external storage is not mounted, nothing is launched and the failure is only
		// logged.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//已插入sdcard
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);//公共图片目录
			if (pictureDir.exists()==false) {
				pictureDir.mkdirs();
			}
			// A millisecond timestamp names the file, so successive captures do not overwrite each
			// other.
			File picFile=new File(pictureDir, System.currentTimeMillis()+".jpg");//以当前毫秒时间为文件名，并添加后缀名.jpg
			picFileFullName=picFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}else {
			Log.e("prescriptionActivity", "请确认已经插入SD卡");
		}
	}
	/**调用系统相册*/
	public void openAlbum(){
		// Restricts the picker to images on external storage; the chosen image comes back as a
		// content URI handled in onActivityResult.
		Intent intent=new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//查看类型
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode==CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode==Activity.RESULT_OK) {//拍照成功
			    // The captured file is the one named in picFileFullName, so this path is valid
			    // only if takePicture ran first.
			    setImageView(picFileFullName);
			}else if (resultCode!=Activity.RESULT_CANCELED) {
				Log.e("prescriptionActivity", "拍照失败");
			}
		}else if (requestCode==PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode==Activity.RESULT_OK) {
				Uri uri=data.getData();//获得图片的uri
				if (uri!=null) {
					// The content URI is turned into a file path because setImageView and the
					// upload both work on a File.
					setImageView(getRealPathFromURI(uri));
				}else {
					Log.e("prescriptionActivity", "从相册获取图片失败");
				}
			}
		}else if (requestCode==1) {
			// A cancelled picker returns null data, which leaves the current address in place.
			if(data!=null){
				addressData = data.getExtras().getParcelable("data");  
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				Log.e("data", addressData.toString());
			}
		}
    }
    /**
     * Server paths of successful uploads, in the order the uploads completed; submitPrescription
     * joins and sends them.
     */
    List<String> list = new ArrayList<String>();
    int tag = 0;
	/**
	 * Fills the slot chosen by code: it keeps the local path, makes a compressed cache copy, shows
	 * a thumbnail, uploads the original file, and reveals the next slot; for example, code 2 makes
	 * ib3 visible, while slot 4 changes no visibility.
	 */
	private void setImageView(String fullName){
		
		switch (code) {
		case 1:
			// submitHead uploads this field, so it must be set before the call below.
			file = new File(fullName);
			imgUrl = bitmapToString(fullName);
			pathIb1 = fullName;
			bmp = getSmallBitmap(fullName);
			BitmapDrawable drawable1 = new BitmapDrawable(bmp);
			ib1.setBackground(drawable1);
			submitHead(ib1);
			ib1.setVisibility(View.VISIBLE);
			ib2.setVisibility(View.VISIBLE);
			ib3.setVisibility(View.INVISIBLE);
			ib4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			file = new File(fullName);
			imgUrl = bitmapToString(fullName);
			pathIb2 = fullName;
			bmp = getSmallBitmap(fullName);
			BitmapDrawable drawable2 = new BitmapDrawable(bmp);
			ib2.setBackground(drawable2);
			submitHead(ib2);
			ib1.setVisibility(View.VISIBLE);
			ib2.setVisibility(View.VISIBLE);
			ib3.setVisibility(View.VISIBLE);
			ib4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			file = new File(fullName);
			imgUrl = bitmapToString(fullName);
			pathIb3 = fullName;
			bmp = getSmallBitmap(fullName);
			BitmapDrawable drawable3 = new BitmapDrawable(bmp);
			ib3.setBackground(drawable3);
			submitHead(ib3);
			ib1.setVisibility(View.VISIBLE);
			ib2.setVisibility(View.VISIBLE);
			ib3.setVisibility(View.VISIBLE);
			ib4.setVisibility(View.VISIBLE);
			break;
		case 4:
			file = new File(fullName);
			imgUrl = bitmapToString(fullName);
			pathIb4 = fullName;
			bmp = getSmallBitmap(fullName);
			BitmapDrawable drawable4 = new BitmapDrawable(bmp);
			ib4.setBackground(drawable4);
			submitHead(ib4);
			break;
		}
			
	}
	
	/**
	 * Uploads file as the multipart "images" part along with the user id and device token; the
	 * given view later receives the server image.
	 */
	private void submitHead(final ImageView imageView) {
		String clientId = SpUtil.getString(PrescriptionActivity.this, "clientId", "");
		String deviceToken = SpUtil.getString(PrescriptionActivity.this, "deviceToken", "");
		// Without a stored clientId the upload is skipped and a toast is shown.
		if (clientId == null || clientId.length() == 0) {
			ToastUtil.showToast("登录失效");
			return;
		}
		if (file == null) {
			ToastUtil.showToast("图片选择失败");
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", clientId);
		params.addBodyParameter("deviceToken", deviceToken);
		params.addBodyParameter("deviceType", "android");
		params.addBodyParameter("images",file, "image/jpeg/jpg");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/service/user/uploadImage.do", params,
		new RequestCallBack<Object>() {

		    @Override
			public void onStart() {
					super.onStart();
					showProgress();
				}
	
			@Override
			public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
				Log.i("headhead", objectResponseInfo.result.toString());
	
				if (progressDialog != null)
					progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(objectResponseInfo.result.toString());
					int resultCode = object.getInt("code");
					String msg = object.getString("msg");
					// The upload endpoint marks success with code 1, unlike the order and address
					// calls, which treat any nonzero code as success.
					if (resultCode == 1) {
						ToastUtil.showToast("修改成功");
						String realurl = object.getString("realPath");
						posturl = object.getString("absolutePath");
						PrescriptionActivity.this.realurl = realurl;
						// Only a success with a non-empty realPath adds to list, so any other
						// success does not count toward the submit check.
						if(realurl != null && realurl.length()>0){
							GlideUtil.GlideImageForYuan(realurl, imageView,R.mipmap.image_add, 90);
							list.add(posturl);
						}
					} else {
						ToastUtil.showToast("修改失败" + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
			@Override
			public void onFailure(HttpException e, String s) {
			if (progressDialog != null)
			progressDialog.dismiss();
			Log.d("headhead", e.toString()+"AAA"+s);
			ToastUtil.showToast("请检查网络连接12"+s+"原因"+e.toString());
			}
		});
	}
    private  String realurl;
    private String posturl;
	
	/**
	 * Decodes a downsampled bitmap, recompresses it as JPEG at quality 60, and writes it to the
	 * cache directory under the hash code of the path, so picking the same path again overwrites
	 * the same cache file. Any exception, including a failed decode, returns null.
	 */
	public String bitmapToString(String fileName){
        Bitmap bitmap;
		try {
			bitmap = getSmallBitmap(fileName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);  
	        byte[] b = baos.toByteArray();  
	      	File cacheFile = new File(getCacheDir(), String.valueOf(fileName.hashCode()));
	      	cacheFile.createNewFile();
	 		FileOutputStream outputStream = new FileOutputStream(cacheFile);
            outputStream.write(b);  
	     	outputStream.flush();
	     	outputStream.close();
		    return cacheFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
	
	/**
	 * Uses a two-pass decode: the first pass with inJustDecodeBounds reads only the dimensions,
	 * and the second decodes pixels at the sample size computed for a 480 by 800 target.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options(); // 获取这个图片的宽和高，注意此处的bitmap为null
		options.inJustDecodeBounds = true; BitmapFactory.decodeFile(filePath, options); // 计算缩放比
		options.inSampleSize = calculateInSampleSize(options, 480, 800); // 完整解析这张图片
		options.inJustDecodeBounds = false; Bitmap bitmap = BitmapFactory.decodeFile(filePath, options); return bitmap; }

	

	/**
	 * Returns the smaller of the rounded height and width ratios; for example, a 3000 by 4000
	 * image against 480 by 800 gives widthRatio round(6.25)=6 and heightRatio 5, so the result is
	 * 5. An image within bounds, or one whose size could not be read, gives 1, and the decoder may
	 * round the value down to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A failed bounds decode leaves the sizes at -1, which skips this branch and keeps a
		// sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高

			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize; }

    /**根据Uri获得图片绝对路径**/
    public String getRealPathFromURI(Uri uri) {
    	try {
        	// Queries the DATA column of the media store for the file path behind the URI.
        	Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
    		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    		cursor.moveToFirst();
    		return cursor.getString(column_index);
		} catch (Exception e) {
			// If the query or the column lookup fails, the URI's own path is used instead.
			return uri.getPath();
		}
	}

}
