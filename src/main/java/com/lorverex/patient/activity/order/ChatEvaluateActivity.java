/*
 * Collects a star rating, free text and selectable tag chips for one service, and posts them to
 * the server. onCreate reads serveId and serviceType from the intent. initData then fetches the
 * tag templates into cacheResponse and shows the "good" tags to match the default five stars. Each
 * rating change sets satisfaction and rebuilds the chips from the good, mid or bad list through
 * addBq. Clicking a chip toggles its text in bianqianpj, and submitting trims that string, rejects
 * emoji and posts the text and tags together.
 */
package com.lorverex.patient.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Request;
import com.umeng.message.PushAgent;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.PingjiabqInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;
import com.lorverex.patient.van.util.SpUtil;
import com.lorverex.patient.van.util.ToastUtil;
import com.lorverex.patient.van.view.XCFlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatEvaluateActivity extends MyActivity {

	private TextView evaluateId;
	private TextView evaluateFrom;
	private TextView evaluateTo;
	private EditText evaluateBody;
	private Button evaluateBtn;
	private int orderId;
	private String from;
	private String to;
	private ProgressDialog progressDialog;
	/**
	 * Defaults to 5.0, so submitting without touching the stars sends 5.0. The rating listener
	 * only ever assigns whole values from 1.0 to 5.0.
	 */
	private Double satisfaction = 5.0;
	private RatingBar evluateStar;
	private String evaluation;
	private LinearLayout line_shouhuo;
	private String serveId;
	private String serviceType;
	private int tag;
	private TextView tv1;
	private TextView tv2;
	private TextView tv_my;
	private XCFlowLayout vg;
	/**
	 * Selected tag texts, each followed by ";", for example "A;B;". It is emptied whenever addBq
	 * rebuilds the chips.
	 */
	private String bianqianpj = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_evaluate);
		setCaption(ChatEvaluateActivity.this, "评论");
		PushAgent.getInstance(this).onAppStart();

		// The intent must carry extras. serviceType is later read with contains(), so a missing
		// value makes submitEvaluate throw a NullPointerException.
		serveId = getIntent().getExtras().getString("serveId");
		serviceType = getIntent().getExtras().getString("serviceType");
		initView();
		initData();
	}

	/**
	 * Stays null until a template response with code 1 arrives, and addBq depends on that.
	 */
	PingjiabqInfo cacheResponse;

	private void initData() {
		String sessionKey = SpUtil.getString(ChatEvaluateActivity.this, "sessionKey", "");
		String phoneNo = SpUtil.getString(ChatEvaluateActivity.this, "phoneNo", "");
		String clientId = SpUtil.getString(ChatEvaluateActivity.this, "clientId", "");

		OkHttpClientManager.postAsyn("https://service.example/app/patient/getDoctorTemplate.do",
				new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("phoneNo", phoneNo + ""),
						new OkHttpClientManager.Param("clientId", clientId + ""),
						new OkHttpClientManager.Param("sessionKey", sessionKey + ""),
						new OkHttpClientManager.Param("version", "5.0")},
				new OkHttpClientManager.ResultCallback<PingjiabqInfo>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.i("getdata993", e.toString());

					}


					@Override
					public void onResponse(PingjiabqInfo cacheResponse1) {
						Log.i("getdata993", cacheResponse1.toString());

						// Only code 1 counts as success. Any other code shows the server's msg and
						// leaves the chips unchanged.
						if (cacheResponse1.getCode() == 1) {

							// Removes any chips added before this response, then lists the good
							// tags to match the default five-star rating.
							vg.removeAllViews();
							cacheResponse = cacheResponse1;
							for (int i = 0; i < cacheResponse1.getGoodInfo().size(); i++) {
								addView(i, cacheResponse1.getGoodInfo().get(i).getEvaluat());
							}
							Log.i("myview", vg.getHeight() + "");
						} else
							ToastUtil.showToast(cacheResponse1.getMsg() + "");
					}
				});
	}


	private void initView() {
		line_shouhuo = (LinearLayout) findViewById(R.id.line_shouhuo);
		tv1 = (TextView) findViewById(R.id.evaluate_tv1);
		tv2 = (TextView) findViewById(R.id.evaluate_tv2);
		vg = (XCFlowLayout) findViewById(R.id.vg);

		// tag picks the row labels: 1 gives the service-person labels, and any other value gives
		// the delivery labels.
		if (tag == 1) {
			tv1.setText("服务人：");
			tv2.setText("患 者 ：");
		} else {
			tv1.setText("收货人：");
			tv2.setText("收货地址 ：");
		}

		evaluateId = (TextView) findViewById(R.id.evaluate_id);
		evaluateId.setText(Integer.toString(orderId));
		evaluateFrom = (TextView) findViewById(R.id.evaluate_from);
		evaluateFrom.setText(from);
		evaluateTo = (TextView) findViewById(R.id.evaluate_to);
		tv_my = (TextView) findViewById(R.id.tv_my);
		// With no recipient text, the whole row is hidden instead of showing an empty value.
		if (TextUtils.isEmpty(to)) {
			line_shouhuo.setVisibility(View.GONE);
		} else {
			evaluateTo.setText(to);
		}

		evaluateBody = (EditText) findViewById(R.id.evaluate_body);

		evluateStar = (RatingBar) findViewById(R.id.evaluationStarView);
		evluateStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// Rounds a partial rating up. For example, 3.5 becomes 4.0 and maps to "mid". A
				// rating of 0 matches no branch, so satisfaction keeps its previous value.
				Double d = Math.ceil((double) rating * 1);
				Log.i("mystar", d + "");
				if (d == 5) {
					satisfaction = 5.0;
					addBq("good");
					tv_my.setText("非常满意");
				} else if (d == 4) {
					satisfaction = 4.0;
					tv_my.setText("满意");
					addBq("mid");
				} else if (d == 3) {
					satisfaction = 3.0;
					tv_my.setText("满意");
					addBq("mid");
				} else if (d == 2) {
					satisfaction = 2.0;
					tv_my.setText("不满意");
					addBq("bad");
				} else if (d == 1) {
					satisfaction = 1.0;
					tv_my.setText("不满意");
					addBq("bad");
				}

			}
		});
		evaluateBtn = (Button) findViewById(R.id.submit_evaluate);
		evaluateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read at click time, so edits made up to the moment of submitting are sent.
				evaluation = evaluateBody.getText().toString();
				if (satisfaction == 0.0) {
					ToastUtils.showToast(ChatEvaluateActivity.this, "请评星");
				}
				submitEvaluate();

			}

		});

	}

	/**
	 * Does nothing until the template response has arrived. Rebuilding the tags also clears
	 * bianqianpj, so tags picked under an earlier rating are not submitted.
	 */
	public void addBq(String star) {

		if (cacheResponse != null) {
			vg.removeAllViews();
			bianqianpj = "";
			if (star.equals("good")) {
				for (int i = 0; i < cacheResponse.getGoodInfo().size(); i++) {
					addView(i,cacheResponse.getGoodInfo().get(i).getEvaluat());
				}
			} else if (star.equals("mid")) {
				for (int i = 0; i < cacheResponse.getInfo().size(); i++) {
					addView(i,cacheResponse.getInfo().get(i).getEvaluat());
				}
			} else if (star.equals("bad")) {
				for (int i = 0; i < cacheResponse.getBadInfo().size(); i++) {
					addView(i, cacheResponse.getBadInfo().get(i).getEvaluat());
				}

			}


		}

	}


	private void submitEvaluate() {

		// Drops the trailing separator, so "A;B;" becomes "A;B". The trimmed value is written back
		// to the field.
		if (bianqianpj.length() > 1) {
			if (bianqianpj.endsWith(";")) {
				bianqianpj = bianqianpj.substring(0, bianqianpj.length() - 1);
			}
		}
		// Either emoji check returns before any request is built, so nothing is sent.
		if (CheckEmoji.containsEmoji(bianqianpj)) {
			ToastUtils.showToast(this, "不能输入表情");
			return;
		}
		if (CheckEmoji.containsEmoji(evaluation)) {
			ToastUtils.showToast(this, "不能输入表情");
			return;
		}

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		String phoneNo = SpUtil.getString(ChatEvaluateActivity.this, "phoneNo",
				"");
		String clientId = SpUtil.getString(ChatEvaluateActivity.this,
				"clientId", "");
		String sessionKey = SpUtil.getString(ChatEvaluateActivity.this,
				"sessionKey", "");
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", "5.0");
		// Free text and tags travel in one field joined by ";", for example "good;A;B", or "good;"
		// when no tag is selected.
		params.addBodyParameter("evaluation", evaluation+";"+bianqianpj);
		params.addBodyParameter("msId", serveId);
		params.addBodyParameter("satisfaction", satisfaction + "");
		String str = "";

		// The endpoint is chosen by whether serviceType contains "medicine".
		if (serviceType.contains("medicine")) {
			str = "https://service.example/app/patient/evaluateMedStore.do";
		} else {
			str = "";
		}
		utils.configCurrentHttpCacheExpiry(1000 * 10);
		utils.send(HttpRequest.HttpMethod.POST, str, params, new RequestCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created when the request starts and dismissed in both the success
				// and failure callbacks.
				showProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				progressDialog.dismiss();
				try {
					Log.i("SSSSJS", responseInfo.result.toString());
					JSONObject jsonObject = new JSONObject(
							responseInfo.result.toString());
					// Any response that parses with both "code" and "msg" shows msg, closes this
					// screen and opens MainActivity, whatever the code is. A missing key only
					// prints the exception and leaves the screen open.
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					ToastUtils.showToast(ChatEvaluateActivity.this, msg);
					ChatEvaluateActivity.this.finish();
					startActivity(new Intent(ChatEvaluateActivity.this, MainActivity.class));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				ToastUtils.showToast(ChatEvaluateActivity.this, "请检查网络连接");
			}
		});
	}

	private void showProgress() {
		progressDialog = new ProgressDialog(ChatEvaluateActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在刷新..");
		progressDialog.show();
	}



	/**
	 * Adds one toggle chip for tag text s, and empty text is skipped. id is the tag's index within
	 * its group. The view tag holds a Boolean selection flag that starts as false.
	 */
	public void addView(final int id,final String s){

		Log.i("bianqianpj1","add");
		if(!TextUtils.isEmpty(s)){
     final	TextView tv = new TextView(this);
		tv.setId(id);
		tv.setTag(false);
		tv.setText(s);
		tv.setPadding(10,5,10,5);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(16.0f);
		tv.setGravity(Gravity.AXIS_PULL_AFTER);
		tv.setBackgroundResource(R.drawable.round_huise_bg);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deselecting removes every "s;" from bianqianpj, and selecting appends "s;". For
				// example, "A;" plus tag B gives "A;B;", then deselecting A gives "B;".
				if ((Boolean) tv.getTag()) {
					tv.setTag(false);
					tv.setBackgroundResource(R.drawable.round_huise_bg);
					bianqianpj = bianqianpj.replaceAll(s+";","");
				} else {
					tv.setTag(true);
					tv.setBackgroundResource(R.drawable.round_blue_bg);
					bianqianpj = bianqianpj+s+";";
				}
				Log.i("bianqianpj",bianqianpj+"");
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 20, 20, 20);

		tv.setLayoutParams(lp);
		vg.addView(tv,vg.getChildCount()-1);// inserted before the last child

		}

	}

}
