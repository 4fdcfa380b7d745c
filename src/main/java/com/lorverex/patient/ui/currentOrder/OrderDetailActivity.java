/*
 * Shows one order received through the launching Intent and offers an action that depends on its
 * status. onCreate binds the views, reads the order, starts an asynchronous evaluation request,
 * fills the text fields and then calls one of four display methods chosen by the status string;
 * these remove or show view groups and wire the action button. The button starts AsyncTask
 * subclasses that call the server off the main thread and, in onPostExecute, show the server's
 * message and open another screen. The order field must be set before send() or any handler runs;
 * orderId is set only by the unpaid handler.
 */
package com.lorverex.patient.ui.currentOrder;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MainActivity;
import com.lorverex.patient.constant.DisplayEnglish;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.OrderInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.NetWork;
import com.lorverex.patient.util.SetActionBar;
import com.lorverex.patient.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {

    /**
     * The Parcelable order from the launching Intent. It is set once in onCreate and read by
     * send(), by the display methods and by their click handlers.
     */
    private OrderInfoModel order;
    @Bind(R.id.orderStatusView)
    TextView orderStatusView;
    @Bind(R.id.illness)
    TextView illness;
    @Bind(R.id.payMoneyView)
    TextView payMoneyView;
    @Bind(R.id.doctorNameView)
    TextView doctorNameView;
    @Bind(R.id.serviceTimeView)
    TextView serviceTimeView;
    @Bind(R.id.illnessDescView)
    TextView illnessDescView;
    @Bind(R.id.prescriptionViewGroup)
    LinearLayout prescriptionViewGroup;
    @Bind(R.id.checkResultView)
    TextView checkResultView;
    @Bind(R.id.text_result)
    TextView text_result;
    @Bind(R.id.prescriptionView)
    TextView prescriptionView;
    @Bind(R.id.evaluationViewGroup)
    LinearLayout evaluationViewGroup;
    @Bind(R.id.evaluationView)
    TextView evaluationView;
    @Bind(R.id.changeOrderStatus)
    Button changeOrderStatusButton;
    @Bind(R.id.starLevelView)
    RatingBar starLevelView;
    @Bind(R.id.evaluationStarView)
    RatingBar evaluationStarView;
    @Bind(R.id.evaluationEditText)
    EditText evaluationEditText;
    @Bind(R.id.evaluationStarViewGroup)
    ViewGroup evaluationStarViewGroup;
    @Bind(R.id.orderIdView)
    TextView orderIdView;
    @Bind(R.id.evaluate)
    LinearLayout evaluate;
    /**
     * Written by the unpaid page's click handler just before the dialog opens, and read by
     * PayOrder.doInBackground. It stays null until that click.
     */
    private String orderId;
    /**
     * Holds the application context rather than the activity. EvaluateOrder and CancelOrder use it
     * for Toasts, intents and startActivity.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_order_detail is the layout of the current version's detail (activity/order).
        setContentView(R.layout.activity_current_order_detail);
        SetActionBar.set(this, "任务详情");
        // Must follow setContentView so the generated binder can find every view. Each @Bind field
        // is set here, and a missing id throws.
        ButterKnife.bind(this);
        context = this.getApplicationContext();

        if (getIntent().getIntExtra("int", 0) == 1) {
        }
        // A launcher must supply the "order" extra. Without it the cast yields null and the first
        // use of order, in send(), fails.
        order = (OrderInfoModel) getIntent().getParcelableExtra("order");
        // Placed after order is read because the request URL includes the order id. The request
        // runs asynchronously, so the fields below are filled before its reply arrives.
        send();
        orderStatusView.setText(DisplayEnglish.orderStatusMap.get(order.getStatus()));
        payMoneyView.setText(String.valueOf(order.getPatientPayMoney()));
        doctorNameView.setText(order.getDoctorName());
        serviceTimeView.setText(order.getServiceTime().toLocaleString());
        illnessDescView.setText(order.getIllnessDesc());
        checkResultView.setText(order.getCheckResult());
        prescriptionView.setText(order.getPrescription());
        orderIdView.setText(String.valueOf(order.getOrderId()));

        // Every view still exists at this point, and each display method adjusts the layout for
        // one status. "canceled", "unreceived" and "received" share one page. Any other value
        // leaves the inflated layout unchanged.
        switch (order.getStatus()) {
            case "unpaid":
                displayUnpaidPage();
                break;
            case "canceled":
            case "unreceived":
            case "received":
                displayReceivedPage();
                break;
            case "finished":
                displayFinishPage();
                break;
            case "evaluated":
                displayEvaluatedPage();
                break;
            default:
                break;
        }


    }

    /**
     * Sends a POST to UriPath.EVALUATE with the phone number, token and order id appended as query
     * parameters. On success it fills the evaluation views from the JSON reply. Failures are
     * ignored, so those views keep their inflated state.
     */
    private void send() {
        HttpUtils http = new HttpUtils();
        String token = GetPreference.getToken(this);
        String phoneNo = GetPreference.getPhoneNo(this);
        String PTAH = UriPath.EVALUATE + "phoneNo=" + phoneNo + "&token=" + token + "&orderId=" + order.getOrderId();

        http.send(HttpRequest.HttpMethod.POST,
                PTAH, new RequestCallBack<Object>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The callback is typed with Object, so the body is cast to String. The
                        // reply must be a JSON object holding a "msg" object with "starLevel" and
                        // "evaluation" strings.
                        String result = (String) responseInfo.result;

                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject msgobject = object.getJSONObject("msg");
                            String starLevel = msgobject.getString("starLevel");
                            String evaluation = msgobject.getString("evaluation");

                            // The star level is parsed as an integer to pick the label: 5 and 4
                            // set the same text, 3 sets another, and anything else, such as 0 or
                            // 2, sets the last one. For example, "3" parses to 3, sets the second
                            // label, and the rating bar below shows 3.0 stars.
                            if (Integer.parseInt(msgobject.getString("starLevel")) == 5) {
                                text_result.setText("非常满意");
                            } else if (Integer.parseInt(msgobject.getString("starLevel")) == 4) {
                                text_result.setText("非常满意");
                            } else if (Integer.parseInt(msgobject.getString("starLevel")) == 3) {
                                text_result.setText("满意");
                            } else {
                                text_result.setText("不满意");
                            }
                            System.out.println(starLevel + "  " + evaluation);
                            starLevelView.setRating(Float.parseFloat(starLevel));
                            evaluationView.setText(evaluation);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Unpaid orders lose the prescription and evaluation groups, and the button becomes a pay
     * action behind a confirmation dialog. removeView detaches the groups, so their getParent() is
     * null afterwards; each display method runs only once per onCreate.
     */
    private void displayUnpaidPage() {
        evaluationView.setVisibility(View.INVISIBLE);
        ((ViewGroup) prescriptionViewGroup.getParent()).removeView(prescriptionViewGroup);
        ((ViewGroup) evaluationViewGroup.getParent()).removeView(evaluationViewGroup);
        changeOrderStatusButton.setText("付款");
        changeOrderStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared orderId before the dialog opens, so PayOrder, started from the
                // positive button, can read it.
                orderId = "" + order.getOrderId();
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                builder.setTitle("提示");
                String message = "是否下单？";
                builder.setMessage(message);
                builder.setPositiveButton("下单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // execute() passes no parameters; PayOrder takes the order id from the
                        // orderId field instead.
                        new PayOrder().execute();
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
        });
    }

    /**
     * Used for canceled, unreceived and received orders. The page becomes read-only: the action
     * button is removed along with the prescription and evaluation groups.
     */
    private void displayReceivedPage() {
        evaluationView.setVisibility(View.INVISIBLE);
        ((ViewGroup) prescriptionViewGroup.getParent()).removeView(prescriptionViewGroup);
        ((ViewGroup) evaluationViewGroup.getParent()).removeView(evaluationViewGroup);
        ((ViewGroup) changeOrderStatusButton.getParent()).removeView(changeOrderStatusButton);
    }

    /**
     * Finished orders keep the prescription group and show the star picker and the evaluate
     * section. The button becomes a submit action for a new evaluation.
     */
    private void displayFinishPage() {
        ((ViewGroup) evaluationViewGroup.getParent()).removeView(evaluationViewGroup);
        changeOrderStatusButton.setText("评价");
        evaluationStarViewGroup.setVisibility(View.VISIBLE);
        evaluationView.setVisibility(View.INVISIBLE);
        evaluate.setVisibility(View.VISIBLE);
        changeOrderStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRating returns a float, so a three-star pick is sent as "3.0". The three
                // values go to EvaluateOrder in this order: order id, text, star level.
                String starLevel = String.valueOf(evaluationStarView.getRating());
                String evaluationStr = evaluationEditText.getText().toString();
                new EvaluateOrder().execute(String.valueOf(order.getOrderId()), evaluationStr, starLevel);
            }
        });
    }

    /**
     * Evaluated orders keep every group, including the evaluation that send() fills in, and lose
     * only the action button.
     */
    private void displayEvaluatedPage() {
        ((ViewGroup) changeOrderStatusButton.getParent()).removeView(changeOrderStatusButton);
    }

    /**
     * Submits an evaluation. doInBackground expects its params as order id, evaluation text and
     * star level, and forwards them to NetWork.getWithTo against UriPath.GET_ORDERL.
     */
    private class EvaluateOrder extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... params) {
            ResultModel resultModel = NetWork.getWithTo(context, UriPath.GET_ORDERL, ResultModel.class, params[0], params[1], params[2]);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel resultModel) {
            // Runs on the main thread after the request. It shows the server's message, opens
            // MainActivity and closes this detail screen with finish().
            Toast.makeText(context, resultModel.getMsg(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, MainActivity.class);
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            finish();
        }
    }

    /**
     * Cancels the order whose id is params[0] through UriPath.CANCEL_ORDER, then shows the server
     * message and opens CurrentOrder. Unlike EvaluateOrder, it does not finish this activity.
     */
    private class CancelOrder extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... params) {
            String orderId = params[0];
            ResultModel resultModel = NetWork.getWithToken(context, UriPath.CANCEL_ORDER, ResultModel.class, orderId);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel resultModel) {
            Toast.makeText(context, resultModel.getMsg(), Toast.LENGTH_LONG).show();


            Intent intent = new Intent(context, CurrentOrder.class);
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Pays for the order held in the orderId field, so that field must be set before execute().
     * The varargs params are not read.
     */
    private class PayOrder extends AsyncTask<String, Void, ResultModel> {

        @Override
        protected ResultModel doInBackground(String... params) {
            ResultModel resultModel = NetWork.getWithToken(getApplicationContext(), UriPath.PAY_ORDER, ResultModel.class, orderId);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel resultModel) {
            ToastUtils.showToast(getApplicationContext(), resultModel.getMsg());
            // Only code 1 leads to MainActivity. Any other code leaves the user on this page with
            // just the message shown.
            if (resultModel.getCode() == 1) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Calls the activity's own startActivity, so the intent needs no new-task flag.
                // This activity is not finished.
                startActivity(intent);

            }
        }
    }
}
