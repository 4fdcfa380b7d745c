/*
 * Lists a post's images, one row per URL in ping, followed by a single footer row with read,
 * reward and praise counts. Tapping praise posts the post id to the server. On code 1 the post is
 * marked praised and the footer shows the count the server returns. Tapping reward opens
 * Dashangrecord for the same id. The praised flag and praise count live in the adapter, so a
 * rebuilt footer keeps them. The footer view fields always point at the most recently built
 * footer.
 */
package com.lorverex.patient.activity.appointment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.van.util.GlideUtil;
import com.lorverex.patient.van.util.SpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZimeitixiangqingAdapter extends MyListBaseAdapter {
	String status;
	private List<PingInfo> list;
	private ImageView dianzan;
	private ImageView dashang;
	private TextView dianzanNum;
	private TextView dashangNum;
	private TextView yuedu;
	private LinearLayout dashangLayout;
	private LinearLayout dianzanLayout;

	private TextView lou;
	private TextView name;
	private TextView content;
	private TextView time;
	int type;
	int idt;
	int readnums;
	int dashangs;
	int dianzans;
	boolean praised;
	private List<String> ping;
	private ImageView xiangqingtu;

	private Context context;

	/**
	 * Counts are copied into fields at construction; only dianzans changes later, after a
	 * successful praise.
	 */
	public ZimeitixiangqingAdapter(List<String> ping, Context context,int type,int idt,int readnums,int dashangs,int dianzans) {
        this.context = context;
        this.ping = ping;
		this.idt=idt;
		this.type=type;
		this.readnums=readnums;
		this.dashangs=dashangs;
		this.dianzans=dianzans;

	}

	@Override
	public int getCount() {
		// One extra position holds the footer. With 3 images, positions 0 to 2 are images and
		// position 3 is the footer, and an empty list still shows the footer.
		return ping.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return ping.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a fresh row is inflated on every call, so an image row is
		// never reused as the footer or the other way round.
		if(position<ping.size()){
			Log.i("sssstype2",""+type);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.baoguangxiangqing, parent, false);

			xiangqingtu = (ImageView) convertView.findViewById(R.id.xiangqingtu);
			if(ping.size()>0&&position<ping.size()) {

				GlideUtil.GlideImage(ping.get(position),xiangqingtu,R.drawable.spzw);

			}

		}else if(position==ping.size()){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weibudashang, parent, false);

			dianzan=(ImageView) convertView.findViewById(R.id.dianzans);
			dashang=(ImageView) convertView.findViewById(R.id.dashangs);
			dianzanNum=(TextView) convertView.findViewById(R.id.dzs);
			dashangNum=(TextView) convertView.findViewById(R.id.dss);
			yuedu=(TextView) convertView.findViewById(R.id.yuedushu);
			dashangLayout=(LinearLayout) convertView.findViewById(R.id.ds);
			dianzanLayout=(LinearLayout) convertView.findViewById(R.id.dz);
			dianzanNum.setText(dianzans+"");
			// praised is set only by a successful praise reply, so any redraw after that shows the
			// praised icon.
			if (praised) {
				dianzan.setImageResource(R.drawable.dzs);
			}
			Log.i("sssssssqunima",""+dianzans);
			dashangNum.setText(dashangs+"");
			yuedu.setText(readnums+"");
			dianzanLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					final String phone = SpUtil.getString(context, "phoneNo", "");
					final String clientId = SpUtil.getString(context, "clientId", "");
					final String sessionKey = SpUtil.getString(context,"sessionKey",  "");

					params.addBodyParameter("phoneNo", phone);
					params.addBodyParameter("clientId", clientId);
					params.addBodyParameter("sessionKey", sessionKey);
					params.addBodyParameter("version", "5.0");
					// The post id idt goes with the login values read from shared preferences.
					params.addBodyParameter("mId", ""+idt);
					String url = "https://clinic.example/app/patient/praiseMedia.do";
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// 创建JSONObject
								JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
								// 从代表服务器返回结果的JSONObject中获取code字段，该字段表示服务器返回结果的状态，1表示成功
								int code = jsonObject.getInt("code");
								// 从代表服务器返回结果的JSONObject中获取msg字段，该字段表示服务器返回结果的附加信息
								String msg = jsonObject.getString("msg");
								// 1表示成功
								Log.i("responseInfo",""+responseInfo.result.toString());
								// On code 1 the icon and count are updated through the footer
								// fields, which refer to the footer built most recently; any other
								// code only toasts msg.
								if (code == 1) {
									Toast.makeText(context, msg, 2).show();
									//点赞成功
									dianzan.setImageResource(R.drawable.dzs);

									praised=true;
									// The new count is the server's praiseNum, not a local
									// increment.
									dianzans=jsonObject.getInt("praiseNum");
									dianzanNum.setText(dianzans+"");

								} else {
									Toast.makeText(context, msg, 2).show();

								}

							} catch (JSONException e) {
								e.printStackTrace();

							}
						}

						// A failed request gives no message and leaves the footer unchanged.
						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
				}
			});



			dashangLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					{
						// Opens the reward records with the post id under id and with biaojis set
						// to 1.
						Intent ii=new Intent(context ,Dashangrecord.class);
						ii.putExtra("id",idt);
						ii.putExtra("biaojis",1);
						context.startActivity(ii);
					}
				}
			});
		}


		return convertView;

	}

}
