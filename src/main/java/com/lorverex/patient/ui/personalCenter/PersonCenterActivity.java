/*
 * Runs the patient's personal-center screen. It shows the stored user name and local header image,
 * opens other screens on tap, and handles logout and replacing the header picture. Logout drops
 * the login flag, starts a logout request and returns to the main screen. Picking a gallery image
 * or taking a photo leads to onActivityResult, which puts a file path into headIconFilePath and
 * starts UploadHeadIcon behind a progress dialog. That task shrinks the file to a 100x100 PNG and
 * posts it with the phone number and token. On success it marks the user as having an icon,
 * fetches the server copy and reopens the main screen.
 */
package com.lorverex.patient.ui.personalCenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorverex.patient.R;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.findDoctor.MainActivity;
import com.lorverex.patient.ui.loginRegister.AlterPasswordActivity;
import com.lorverex.patient.ui.loginRegister.AlterUserNameActivity;
import com.lorverex.patient.ui.orderHistory.OrderHistoryActivity;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MyBitMap;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 个人中心
 */
public class PersonCenterActivity extends ActionBarActivity {

	/**
	 * Application context set in onCreate and reused for the preference reads that fill the views.
	 */
	Context context;
	//展示用户名
	@Bind(R.id.userNameTop)TextView userNameTopView;
	//头像
	@Bind(R.id.headIcon)CircularImage headIconView;
	/**
	 * Message text from the last logout response, written by sendHTTP's callback.
	 */
	private String msg;
	private String result;
	/**
	 * Request codes given to startActivityForResult by the dialog buttons; onActivityResult
	 * matches them to choose the gallery or camera branch.
	 */
	protected static final int CAMERA_REQUEST = 0;
	protected static final int GALLERY_PICTURE = 1;
	/**
	 * Shared by both dialog buttons, and each click replaces it with a new intent.
	 */
	private Intent pictureActionIntent = null;
	// 头像图片绑定路径
	String headIconFilePath;
	/**
	 * Shared loader, used after a successful upload to fetch the server copy of the header image.
	 */
	ImageLoader imageLoader;
	// 临时变量
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		// Must follow setContentView so the two annotated views can be found in the inflated
		// layout.
		ButterKnife.bind(this);
		SetActionBar.setBackToMain(this, "个人中心");
		//从配置文件中获得用户姓名
		userNameTopView.setText(GetPreference.getUserName(context));
		// When the saved path does not decode, decodeFile gives null and the view shows no
		// picture.
		String path = GetPreference.getPreference(context, "headIconLocalPath");
		headIconView.setImageBitmap(BitmapFactory.decodeFile(path));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) opens the main screen; super still receives
		// the key, so default Back handling also runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(getApplication(),MainActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
	/*退出登录*/
	public void logout(View view){
		// Only the alreadyLogin key is removed; other entries in tokenSharedPref are kept.
		SharedPreferences sharedPref = getSharedPreferences("tokenSharedPref",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove("alreadyLogin");
		editor.commit();
		// The request is only started here; the screen finishes and the main screen opens without
		// waiting for its reply.
		sendHTTP();
		this.finish();
		startActivity(new Intent(getApplicationContext(),MainActivity.class));
	}
	// 向服务器发送网络请求,并接受响应
	private void sendHTTP() {

		HttpUtils http = new HttpUtils();
		String token = GetPreference.getToken(this);
		String phoneNo = GetPreference.getPhoneNo(this);
		// For example, phoneNo 123 and token abc append phoneNo=123&token=abc&urlPhoneNo=123 to
		// the EVALUA base.
		String PTAH = UriPath.EVALUA+"phoneNo="+phoneNo+"&token="+token+"&urlPhoneNo="+phoneNo;
		http.send(HttpRequest.HttpMethod.GET,PTAH,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The callback is typed Object, so the body is cast to String; a null body
						// skips all handling.
						String result = (String) responseInfo.result;
						if (result != null) {
							JSONObject jsonobject;
							try {
								jsonobject = new JSONObject(result);
								msg = (String) jsonobject.get("msg");
								// 如果回复代码为1则显示返回的信息
								int code = (int) jsonobject.get("code");
								if (code == 1) {
									ToastUtils.showToast(PersonCenterActivity.this, msg);
								} else {
									// Any code other than 1 gets a fixed network-error toast
									// instead of the server's text.
									ToastUtils.showToast(PersonCenterActivity.this, "网络异常");
								}
							} catch (JSONException e) {
								// Unparseable JSON or a missing msg or code key is only logged,
								// and no toast appears.
								e.printStackTrace();
							}
						}
					}

					// Transport failures are ignored, so the user sees nothing when this request
					// fails.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

				});
	}


	/* 进入我的信息详情界面 */
	public void openPatientInfo(View view) {
		startActivity(new Intent(this, PatientInfoActivity.class));
	}

	/* 进入我的积分界面 */
	public void openMyIntegral(View view) {
		ToastUtils.showToast(getApplication(), "该功能暂未开放");
	}

	/* 进入修改密码界面 */
	public void openAlterPassword(View view) {
		Intent intent = new Intent(this, AlterPasswordActivity.class);
		startActivity(intent);
	}

	/* 进入我的订单记录界面 */
	public void openOrderHistory(View view) {
		startActivity(new Intent(this, OrderHistoryActivity.class));
	}
	/* 调用系统相机，添加头像 */
	public void uploadHeadIcon(View view) {
		// Nothing is uploaded here: it only asks for a picture source, and the upload starts later
		// from onActivityResult.
		startDialog();
	}

	/* 进入修改昵称界面 */
	public void openAlterUserName(View view) {
		startActivity(new Intent(this, AlterUserNameActivity.class));
	}

	// 通过对话框实现系统API回调
	private void startDialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("修改头像");
		myAlertDialog.setMessage("选择图片上传方式");
		// The gallery button asks any app that returns image content; its result comes back under
		// GALLERY_PICTURE.
		myAlertDialog.setPositiveButton("图库",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
								pictureActionIntent.setType("image/*");
								pictureActionIntent.putExtra("return-data", true);
								startActivityForResult(pictureActionIntent,GALLERY_PICTURE);
							}
						});
		// The camera is started without an output URI, so its result carries only a small
		// thumbnail in the data extra, which the camera branch reads.
		myAlertDialog.setNegativeButton("相机",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);startActivityForResult(pictureActionIntent,CAMERA_REQUEST);
							}
						});
		myAlertDialog.show();
	}

	// 拍照或选择图片回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every result, so a cancelled or unmatched request leaves it null and no upload
		// starts.
		headIconFilePath = null;
		if (requestCode == GALLERY_PICTURE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					// Turns the picked content URI into a file path through its DATA column; with
					// no cursor the path stays null.
					Cursor cursor = getContentResolver().query(uri, null,
							null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						headIconFilePath = cursor.getString(idx);// 这就是图片的路径。
					}
				}
			}
		} else if (requestCode == CAMERA_REQUEST) {
			// Only a successful capture that carries the thumbnail extra is handled.
			if (resultCode == RESULT_OK && data.hasExtra("data")) {
				// 获取bitmap对象
				bitmap = (Bitmap) data.getExtras().get("data");
				// 获取路径
				Uri mImageCaptureUri;
				Cursor mCursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns.DATA,
								MediaStore.Images.Media.DATE_ADDED,
								MediaStore.Images.ImageColumns.ORIENTATION },
						MediaStore.Images.Media.DATE_ADDED, null,
						"date_added ASC");
				if (mCursor != null && mCursor.moveToFirst()) {
					do {
						mImageCaptureUri = Uri.parse(mCursor.getString(mCursor
								.getColumnIndex(MediaStore.MediaColumns.DATA)));
						headIconFilePath = mImageCaptureUri.toString();
					} while (mCursor.moveToNext());
					mCursor.close();
				}
				// Scales the thumbnail to exactly 100x100 without filtering and ignores its aspect
				// ratio; the path MyBitMap.toFile returns becomes the upload source.
				bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
				headIconFilePath = MyBitMap.toFile(bitmap,
						getApplicationContext());
			}
		}

		// Whichever branch produced a path starts the upload, and the task dismisses this dialog
		// in onPostExecute.
		if (headIconFilePath != null) {
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setTitle("正在上传");
			progress.setMessage("请稍候...");
			progress.show();
			UploadHeadIcon uploadTask = new UploadHeadIcon();
			uploadTask.progress = progress;
			// No params are passed, because the task reads headIconFilePath from the activity.
			uploadTask.execute();
		}
	}

	// 压缩文件
	public String getLittleImage(String filePath) {
		// Returns the cache file path, or null when any step throws. For example, a missing file
		// decodes to null, and scaling that null throws.
		String cacheDir = null;
		try {

			Bitmap decoded = BitmapFactory.decodeFile(filePath);
			Bitmap resizeBitmap = null;
			// Scales with filtering to 100x100 whatever the source shape, so a 400x300 photo is
			// stretched.
			resizeBitmap = Bitmap.createScaledBitmap(decoded, 100, 100, true);
			// The same cache file name is used on every call, so each call overwrites the last
			// small image.
			File file = new File(getCacheDir(), "a");
			file.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 is ignored.
			resizeBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			cacheDir = file.getPath();
		} catch (Exception e) {
		}
		return cacheDir;
	}
   
	// 根据Uri获取文件路径
	public String getPath(Uri uri) {
		// Returns the DATA column of the first row for the URI, falls back to the URI's own path
		// when there is no cursor, and returns null for a null URI.
		if (uri != null) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
			return uri.getPath();
		}
		return null;
	}

	// 上传头像异步类
	private class UploadHeadIcon extends AsyncTask<String, Void, ResultModel> {

		/**
		 * Set by the caller before execute and dismissed in onPostExecute.
		 */
		ProgressDialog progress;

		@Override
		protected ResultModel doInBackground(String... params) {
			ResultModel resultModel = null;
			try {
				// Runs on a background thread and reads the activity's headIconFilePath, so that
				// field must be set before execute.
				String littleImagePath = getLittleImage(headIconFilePath);
				final String url_path = UriPath.UPLOAD_HEAD_ICON;
				RestTemplate restTemplate = new RestTemplate();
				// The UTF-8 form converter writes the multipart request, and the Jackson converter
				// reads the JSON reply into ResultModel.
				FormHttpMessageConverter formHttpMessageConverter = new FormHttpMessageConverter();
				Charset charset = Charset.forName("UTF8");
				formHttpMessageConverter.setCharset(charset);
				HttpComponentsClientHttpRequestFactory componentsClientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
				restTemplate.setRequestFactory(componentsClientHttpRequestFactory);
				restTemplate.getMessageConverters().add(formHttpMessageConverter);
				restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
				String phoneNo = GetPreference.getPhoneNo(getApplicationContext());
				String token = GetPreference.getToken(getApplicationContext());
				// Phone number and token go in the query string, while the image goes in the
				// multipart body under the part name img.
				String url = url_path+"?phoneNo="+phoneNo+"&token="+token;
				MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
				FileSystemResource resource = new FileSystemResource(littleImagePath);
				parts.add("img", resource);
				HttpHeaders imageHeaders = new HttpHeaders();
				imageHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
				HttpEntity<MultiValueMap<String, Object>> imagePart = new HttpEntity<>(
						parts, imageHeaders);
				// exchange blocks until the reply is read; error statuses and I/O problems throw
				// and are caught below.
				ResultModel model = restTemplate.exchange(url, HttpMethod.POST, imagePart, ResultModel.class).getBody();
				resultModel = model;
			} catch (Exception e) {
				// Any failure becomes a code-0 model with the exception text, so onPostExecute
				// shows that text and skips the success branch.
				resultModel = ResultModel.createModel(0, e.toString());
			}
			return resultModel;
		}

		@Override
		protected void onPostExecute(ResultModel result) {
			// Runs on the UI thread and closes the dialog before the result message is shown.
			progress.dismiss();
			Toast.makeText(PersonCenterActivity.this.getApplicationContext(),result.getMsg(), Toast.LENGTH_LONG).show();
			if (result.getCode() == 1) {
				String phoneNo = GetPreference.getPhoneNo(getApplicationContext());
				SharedPreferences sharedPref = getSharedPreferences("tokenSharedPref",MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("haveIcon", true);
				// The server copy's address is keyed by the user's phone number with a .jpg name.
				String headIconPath = "http://203.0.113.10:8080/ylss/img/headIcon/"+phoneNo+".jpg";
				// loadImage returns at once; when the image arrives it is saved locally and the
				// main screen opens.
				imageLoader.loadImage(headIconPath,new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								MyBitMap.toFile(loadedImage,getApplicationContext());
								startActivity(new Intent(getApplicationContext(), MainActivity.class));
							}
						});
				// The haveIcon flag is committed without waiting for the image load to finish.
				editor.commit();
			}
		}
	}
}
