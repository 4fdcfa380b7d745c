/*
 * Sends a star rating and review text for one order. onCreate reads the order id and tag, relabels
 * two detail rows by tag and wires the button to submitEvaluate, which checks the input and then
 * picks the endpoint and field names by tag. While the request runs, the button is disabled and a
 * progress dialog shows, and both callbacks undo this.
 */
package com.lorverex.patient.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyActivity;
import com.lorverex.patient.activity.Urls;
import com.lorverex.patient.util.CheckEmoji;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价：tag 1 服务订单，2 西药（商品）订单，其它为中药（处方）订单
 */
public class EvaluateActivity extends MyActivity {
    /**
     * Order id from the intent, 0 when absent; it is sent as orderId or moId depending on tag.
     */
    private int id;
    /**
     * 1 selects the service-order fields and endpoint; any other value, including the default 0,
     * takes the medicine branch.
     */
    private int tag;
    private EditText evaluateBody;
    private RatingBar evaluateStar;
    private Button evaluateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        setCaption(this, "评价");
        id = getIntent().getIntExtra("id", 0);
        tag = getIntent().getIntExtra("tag", 0);
        TextView tv1 = (TextView) findViewById(R.id.evaluate_tv1);
        TextView tv2 = (TextView) findViewById(R.id.evaluate_tv2);
        if (tag == 1) {
            tv1.setText("服务人：");
            tv2.setText("患 者 ：");
        } else {
            tv1.setText("收货人：");
            tv2.setText("收货地址 ：");
        }
        ((TextView) findViewById(R.id.evaluate_id)).setText(Integer.toString(id));
        ((TextView) findViewById(R.id.evaluate_from)).setText(getIntent().getStringExtra("from"));
        ((TextView) findViewById(R.id.evaluate_to)).setText(getIntent().getStringExtra("to"));
        evaluateBody = (EditText) findViewById(R.id.evaluate_body);
        evaluateStar = (RatingBar) findViewById(R.id.evaluationStarView);
        evaluateBtn = (Button) findViewById(R.id.submit_evaluate);
        evaluateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluate();
            }
        });
    }

    private void submitEvaluate() {
        String evaluation = evaluateBody.getText().toString();
        float star = evaluateStar.getRating();
        // An untouched RatingBar reports 0, so this blocks a submission with no stars chosen.
        if (star == 0) {
            ToastUtils.showToast(this, "请评星");
            return;
        }
        // Text containing emoji is rejected here, before any request is built, so nothing is sent.
        if (CheckEmoji.containsEmoji(evaluation)) {
            ToastUtils.showToast(this, "不能输入表情");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneNo", SpUtil.getString(this, "phoneNo", ""));
        params.addBodyParameter("clientId", SpUtil.getString(this, "clientId", ""));
        params.addBodyParameter("sessionKey", SpUtil.getString(this, "sessionKey", ""));
        params.addBodyParameter("version", "5.0");
        params.addBodyParameter("evaluation", evaluation);
        String url;
        if (tag == 1) {// 服务订单
            url = Urls.SubmitEvaluateOrder;
            params.addBodyParameter("orderId", id + "");
            // The rating goes out as a float string; for example, 4 stars becomes "4.0".
            params.addBodyParameter("starLevel", star + "");
        } else {// 药品订单
            // Tag 2 picks EvaluateWestMedOrder and anything else picks EvaluateMedicineOrder; both
            // send moId and satisfaction instead of orderId and starLevel.
            url = tag == 2 ? Urls.EvaluateWestMedOrder : Urls.EvaluateMedicineOrder;
            params.addBodyParameter("moId", id + "");
            params.addBodyParameter("satisfaction", star + "");
        }
        // Disabling the button before sending stops a second tap from posting the same review
        // while the first is pending.
        evaluateBtn.setEnabled(false);
        progressDialog.setMessage("正在提交..");
        progressDialog.show();
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                evaluateBtn.setEnabled(true);
                try {
                    // A body that is not JSON, or that lacks msg or code, throws here and is only
                    // logged, which leaves the screen open with no toast.
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    ToastUtils.showToast(EvaluateActivity.this, jobj.getString("msg"));
                    // Any other code leaves the screen open so the user can edit and resend; the
                    // server's msg has been shown either way.
                    if (jobj.getInt("code") == 1) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                evaluateBtn.setEnabled(true);
                ToastUtils.showToast(EvaluateActivity.this, "请检查网络连接");
            }
        });
    }
}
