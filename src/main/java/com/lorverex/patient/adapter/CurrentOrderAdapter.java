/*
 * Shows the patient's current orders, one row per OrderInfoModel, and wires each row's actions.
 * getView creates or reuses a ViewHolder, fills in time, status, doctor name and phone, and loads
 * the doctor's head icon through the inherited imageLoader. Before any status-specific change, it
 * resets the row background and the action button to their saved originals. Tapping a row opens
 * OrderDetailActivity. The button cancels an unpaid order through CancelOrder, after which the
 * hosting Activity is finished and CurrentOrder started, or calls the doctor for unreceived and
 * received orders.
 */
package com.lorverex.patient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.constant.DisplayEnglish;
import com.lorverex.patient.constant.UriPath;
import com.lorverex.patient.model.OrderInfoModel;
import com.lorverex.patient.model.ResultModel;
import com.lorverex.patient.ui.currentOrder.CurrentOrder;
import com.lorverex.patient.ui.currentOrder.OrderDetailActivity;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.util.FormatDate;
import com.lorverex.patient.util.NetWork;

import java.util.List;

public class CurrentOrderAdapter extends MyListBaseAdapter {
    /**
     * The layout field holds the row layout of the view most recently bound in getView.
     */
    LinearLayout layout;

    // 数据源
    private List<OrderInfoModel> list;
    // 上下文
    private Context context;

    public CurrentOrderAdapter(List<OrderInfoModel> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_current_order, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
            // The original background and button drawable are captured only when the row is first
            // inflated, so later binds can put them back after a status change has altered the
            // row.
            viewHolder.layoutBackground = viewHolder.layout.getBackground();
            viewHolder.serviceTimeView = (TextView) convertView.findViewById(R.id.serviceTimeView);
            viewHolder.orderStatusView = (TextView) convertView.findViewById(R.id.orderStatusView);
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.doctorNameView);
            viewHolder.doctorPhoneNoView = (TextView) convertView.findViewById(R.id.doctorPhoneNoView);
            viewHolder.callButtonView = (ImageView) convertView.findViewById(R.id.callButtonView);
            viewHolder.callButtonDrawable = viewHolder.callButtonView.getDrawable();
            viewHolder.doctorHeadIconView = (CircularImage) convertView.findViewById(R.id.doctorHeadIconView);
        } else {
            // The tag is set near the end of every getView, so a recycled view already carries its
            // holder when it comes back here.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ButterKnife.bind(this, convertView);

        final OrderInfoModel order = list.get(position);
        viewHolder.serviceTimeView.setText(FormatDate.getUploadDateTime(order.getServiceTime()));
        viewHolder.orderStatusView.setText(DisplayEnglish.orderStatusMap.get(order.getStatus()));
        viewHolder.userNameView.setText(order.getDoctorName());
        viewHolder.doctorPhoneNoView.setText(order.getDoctorPhone());
        // Unpaid, completed and rated orders all get the blue background. Other statuses keep
        // the row's original background.
        layout = viewHolder.layout;
        // Restoring the saved background first stops a recycled row that was blue for an earlier
        // order from staying blue for an order with another status.
        layout.setBackgroundDrawable(viewHolder.layoutBackground);
        // These checks compare the mapped display text, not the raw status, so they depend on
        // DisplayEnglish.orderStatusMap producing exactly these strings. trim drops surrounding
        // spaces before each comparison.
        if (viewHolder.orderStatusView.getText().toString().trim().equals("未付款")) {
            layout.setBackgroundResource(R.color.blue);
        }else if (viewHolder.orderStatusView.getText().toString().trim().equals("已完成")) {
            layout.setBackgroundResource(R.color.blue);
        }else if (viewHolder.orderStatusView.getText().toString().trim().equals("已评价")){
            layout.setBackgroundResource(R.color.blue);
        }
        convertView.setTag(viewHolder);

        // Every doctor's icon is fetched from the same fixed server path, with the doctor's phone
        // number as the file name plus ".jpg".
        String headIconPath = "http://203.0.113.10:8080/ylss/img/headIcon/" + order.getDoctorPhone() + ".jpg";
        imageLoader.displayImage(headIconPath, viewHolder.doctorHeadIconView, options);

        //查看订单详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra "int" is 2 here and 1 in OrderHistoryAdapter, which is the only
                // difference between the two detail intents.
                intent.putExtra("order", order);
                intent.putExtra("int", 2);
                context.startActivity(intent);
            }
        });

        //不同的订单状态下按钮显示不同
        viewHolder.callButtonView.setImageDrawable(viewHolder.callButtonDrawable);
        // Restoring the drawable and clearing the listener keeps a recycled row from showing the
        // cancel image or running the previous order's action. Statuses other than the three
        // checked below leave the button with no click action.
        viewHolder.callButtonView.setOnClickListener(null);
        if (order.getStatus().equals("unpaid")) {
            Bitmap receiveOrderBitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cancel_order_button);
            viewHolder.callButtonView.setImageBitmap(receiveOrderBitMap);
            viewHolder.callButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is passed as a string, and CancelOrder reads it as params[0].
                    new CancelOrder().execute(String.valueOf(order.getOrderId()));
                }
            });
        } else if (order.getStatus().equals("unreceived") || order.getStatus().equals("received")) {   //拨打电话
            viewHolder.callButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String patientPhone = order.getDoctorPhone();
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + patientPhone));
                    // 启动
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        TextView serviceTimeView;
        TextView orderStatusView;
        TextView userNameView;
        TextView doctorPhoneNoView;
        ImageView callButtonView;
        Drawable callButtonDrawable;
        LinearLayout layout;
        Drawable layoutBackground;

        CircularImage doctorHeadIconView;
    }

    /**
     * Sends the cancel request off the main thread, then reports the server's message and restarts
     * the order screen.
     */
    private class CancelOrder extends AsyncTask<String, Void, ResultModel> {
        @Override
        protected ResultModel doInBackground(String... params) {
            String orderId = params[0];
            // The order id goes to UriPath.CANCEL_ORDER through NetWork.getWithToken, and the
            // returned ResultModel reaches onPostExecute on the main thread.
            return NetWork.getWithToken(context, UriPath.CANCEL_ORDER, ResultModel.class, orderId);
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            // context must be an Activity here, since it is cast in order to finish it. The
            // current screen is closed and a new CurrentOrder is started in its place.
            Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, CurrentOrder.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity)context).finish();
            context.startActivity(intent);
        }
    }
}
