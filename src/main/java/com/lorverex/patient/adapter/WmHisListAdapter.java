/*
 * Shows order history rows, one per DrugModel. Each row has status text, the order number or an
 * evaluation prompt, the creation time, a quantity and payment summary, and a product image. The
 * image URLs come from the order's mdetails string, parsed as a JSON array, and load into the
 * row's head icon with the imageLoader and options inherited from MyListBaseAdapter. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverex.patient.R;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.KVModel;
import com.lorverex.patient.util.StatusUtil;
import com.lorverex.patient.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WmHisListAdapter extends MyListBaseAdapter {
    private Context context;
    private List<DrugModel> list;
    private List<KVModel> gvList;

    public WmHisListAdapter(List<DrugModel> list, Context context) {
        this.list = list;
        this.context = context;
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
        return position;
    }

    static class ViewHolder {
        TextView orderId, orderTime, infoTv, statusTv, payOrder;
        GridView imageGv;
        ImageView imageLl;
        LinearLayout wmLL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_history_item, parent, false);

            viewHolder.statusTv = (TextView) convertView
                    .findViewById(R.id.order_status_view);
            viewHolder.orderTime = (TextView) convertView
                    .findViewById(R.id.service_time_view);
            viewHolder.infoTv = (TextView) convertView
                    .findViewById(R.id.order_specials);

            viewHolder.imageLl = (CircularImage) convertView
                    .findViewById(R.id.doctorHeadIconView);
            viewHolder.payOrder = (TextView) convertView
                    .findViewById(R.id.service_order_sn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        gvList = new ArrayList<>();
        DrugModel model = list.get(position);
        model.getOrderId();
        // StatusUtil supplies the default text. unpaid, paid, send and any unknown code keep it,
        // and the codes below replace it. A null order status throws NullPointerException at the
        // first equals.
        String status = StatusUtil.getStatus(model.getOrderStatus());

        viewHolder.payOrder.setText(model.getOrderSn());
        if (model.getOrderStatus().equals("unpaid")
                || model.getOrderStatus().equals("paid")
                || model.getOrderStatus().equals("send")) {
            // keeps the status text from StatusUtil
        } else if (model.getOrderStatus().equals("finished")) {
            // Only a finished order swaps the order number for the evaluation prompt. Because the
            // order number is set first on every bind, a recycled row loses the prompt when its
            // new order is in another state.
            viewHolder.payOrder.setText("去评价");
            status = "未评价";
        } else if (model.getOrderStatus().equals("evaluated")) {
            status = "已评价";
        } else if (model.getOrderStatus().equals("canceled")) {
            status = "已取消";
        } else if (model.getOrderStatus().equals("refund")) {
            status = "已退款";
        } else if (model.getOrderStatus().equals("cash")) {
            status = "货到付款";
        }
        viewHolder.statusTv.setText(status);
        // The creation time must be a decimal string of epoch milliseconds; anything else makes
        // Long.parseLong throw NumberFormatException, which nothing here catches.
        long time = Long.parseLong(model.getCreateTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String createTime = sdf.format(time);
        viewHolder.orderTime.setText(createTime);
        // Quantity and total come straight from the model, so a buy count of 2 and a total of 30.5
        // give 共2件药品  实付款：￥30.5.
        viewHolder.infoTv.setText("共" + model.getBuyNum() + "件药品"
                + "  实付款：￥" + Double.toString(model.getTotalPrice()));
        String mdetails = model.getMdetails();
        JSONArray jsonArr;
        try {
            // mdetails is read as a JSON array of image URL strings, so ["a.png","b.png"] gives
            // two KVModel entries with ids 0 and 1. An empty array adds nothing and requests no
            // image.
            jsonArr = new JSONArray(mdetails);
            for (int i = 0; i < jsonArr.length(); i++) {
                KVModel kvModel = new KVModel();
                kvModel.setIcon(jsonArr.getString(i));
                kvModel.setId(i);
                gvList.add(kvModel);
                ImageView image = new ImageView(context);
                image.setPadding(8, 8, 8, 8);
                String url = null;

                url = jsonArr.getString(i);
                // Every URL is requested into the same head icon view, one after another, so the
                // last request made is for the last URL in the array.
                imageLoader.displayImage(url, viewHolder.imageLl, options);
                image.setLayoutParams(new Gallery.LayoutParams(80, 80));
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setMinimumHeight(80);
                image.setMinimumWidth(80);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
