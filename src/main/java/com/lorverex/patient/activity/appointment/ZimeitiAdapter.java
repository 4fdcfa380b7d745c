/*
 * Turns each Infobaoguang in the list it is given into a row with the first image, title, content,
 * praise and comment counts, and the creation date. getView reuses recycled rows through a
 * ViewHolder stored as the view tag, so the findViewById lookups run only when a row is first
 * inflated.
 */
package com.lorverex.patient.activity.appointment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorverex.patient.R;
import com.lorverex.patient.adapter.MyListBaseAdapter;
import com.lorverex.patient.van.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZimeitiAdapter extends MyListBaseAdapter {
	String status;
	private List<Infobaoguang> list;
    private Context context;

    private TextView shuliang;

	public ZimeitiAdapter(List<Infobaoguang> types, Context context) {
        this.context = context;
        // Keeps the caller's list by reference, so items the activity adds show up after
        // notifyDataSetChanged without building a new adapter.
        list = types;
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
		// The id equals the position, which the activity uses to index its list when a row is
		// clicked.
		return position;
	}

	static class ViewHolder {
		TextView tou;
		TextView neirong;
		TextView shuliang;
		TextView shijian;
        TextView pinglunshu;
		ImageView zhutu;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zimeitide, parent, false);
			holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
			holder.pinglunshu=(TextView) convertView.findViewById(R.id.pinglunshu);
            holder.zhutu=(ImageView) convertView.findViewById(R.id.fantu);
			holder.tou=(TextView) convertView.findViewById(R.id.tou);
			holder.neirong=(TextView) convertView.findViewById(R.id.cont);
			holder.shuliang=(TextView) convertView.findViewById(R.id.shuliang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ButterKnife.bind(this, convertView);
		final Infobaoguang details = list.get(position);
		Log.i("ssstu",details.getString());
		if(TextUtils.isEmpty(details.getString())) {
			// INVISIBLE rather than GONE keeps the space the image takes when a post has no
			// picture.
			holder.zhutu.setVisibility(View.INVISIBLE);
		}else {
			holder.zhutu.setVisibility(View.VISIBLE);
			GlideUtil.GlideImage(details.getString(),holder.zhutu,R.drawable.spzw);
		}

		// createTime is milliseconds since the epoch, shown as year-month-day in the device time
		// zone; for example, 0 shows as 1970-01-01 in UTC.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		long lt = details.getCreateTime();

		String time = simpleDateFormat.format(new Date(lt));
		holder.shijian.setText(time);
		holder.tou.setText(details.getTitle());
		holder.shuliang.setText(details.getPraiseNum()+"");
		holder.pinglunshu.setText(details.getCommentNum()+"");
        holder.neirong.setText(details.getContent());

		return convertView;

	}

}
