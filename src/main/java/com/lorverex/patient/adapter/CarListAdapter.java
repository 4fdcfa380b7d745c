/*
 * Drives a shopping-cart style expandable list. Each group is a KVModel whose getBody() keys a
 * list of DrugModel rows in childMap, and selection is tracked per row, per group and for the
 * whole list through isAllChecked. Row, group and select-all clicks change model state, adjust the
 * running totalPrice shown in totalTv, and add or drop a mid-to-itemId entry in map. After a login
 * check, the account button posts the itemIds in map either to create an order (action 2) or to
 * remove them (any other action); a successful removal prunes groupData and childMap using the
 * llist, llist1 and llist2 bookkeeping. Plus and minus buttons post a row's new quantity and then
 * refresh a stored count via initData2.
 */
package com.lorverex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.lorverex.patient.R;
import com.lorverex.patient.activity.MyApplication;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.medicine.WMDetailActivity;
import com.lorverex.patient.model.DrugModel;
import com.lorverex.patient.model.KVModel;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.MySharedPreferences;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.bean.RedInfo;
import com.lorverex.patient.van.tool.OkHttpClientManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the select-all checkbox and the account button, both registered
 * in the constructor, and dispatches on view id in onClick.
 */
public class CarListAdapter extends BaseExpandableListAdapter implements
		android.view.View.OnClickListener {

    /**
     * Quantity from the latest plus or minus click on any row, shared by all rows; the minus
     * handler tests this shared value before it reads its own row's count.
     */
    int buyNum = 1;

    private Context mContext;

	/** 分组数据，也就代表了一级目录的项目 */
	private List<KVModel> groupData;

	/**
	 * Mode flag: 1 turns on the llist, llist1 and llist2 tracking done while rows and groups are
	 * bound, 2 makes the account button create an order, and any other value makes it remove the
	 * selected items.
	 */
	private int action;

	/** 二级目录项，键为组名，值为该组的药品列表 */
	private Map<String, List<DrugModel>> childMap;

	/** 是否全部选择 */
	private boolean isAllChecked;

	private TextView totalTv;

	private CheckBox checkAll;

	private Button accountBtn;
	
	private Button groupButton;

	/**
	 * Reassigned on every getChildView call, so it holds only the holder of the most recently
	 * bound row.
	 */
	private ChildHolder childHolder = null;

	/**
	 * Running sum of price times buyNum over checked rows; each toggle or quantity click changes
	 * it by an increment, and it is not recomputed from the models.
	 */
	private Double totalPrice = 0.0;

	/**
	 * Selected rows, keyed by getMid() with getItemId() as the value; a repeated mid overwrites
	 * its entry. The values become the modIds sent by delet and submitAccount, and an empty map
	 * makes the account button only show a toast.
	 */
	private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	private String[] modIds;
	private List<Integer> modList;
	/**
	 * Comma-joined itemIds from the last delet or submitAccount call; initData also passes it to
	 * the detail screen as the "str" extra.
	 */
	private String str;
	private boolean dele;
	final String ACTION = "cn.etzmico.broadcastreceiverregister.SENDBROADCASTwwwwe";


	/**
	 * llist and llist1 are kept as parallel lists: entry i of llist1 is the group that owns the
	 * row at entry i of llist, and the removal success handler relies on that pairing.
	 */
	private List<DrugModel> llist = new ArrayList<DrugModel>();
	private List<KVModel> llist1 = new ArrayList<KVModel>();
	/**
	 * Groups selected as a whole, added by group checkbox clicks and, when action is 1, by group
	 * binding; on a successful removal each one is dropped together with all its rows.
	 */
	private List<KVModel> llist2 = new ArrayList<KVModel>();
	/**
	 * Group positions recorded by group checkbox clicks; list2 holds child indexes only, without
	 * their group, so the same index from two groups shares one entry.
	 */
	public List<Integer> list1 = new ArrayList<Integer>();
	public List<Integer> list2 = new ArrayList<Integer>();


	/**
	 * Starting from the default false, updateCheckAll flips isAllChecked to true, so the loop
	 * marks every group and row checked and adds to totalPrice only the rows that were not checked
	 * yet. Example: unchecked rows priced "12.5" with buyNum 2 and "3" with buyNum 1 give 12.5*2 +
	 * 3*1 = 28.0 and two map entries. childMap must hold a list for each group body, or the
	 * get(...).size() calls throw a NullPointerException.
	 */
	public CarListAdapter(Context mContext, List<KVModel> groupData,
			Map<String, List<DrugModel>> childMap, TextView totalTv,
			CheckBox checkAll, Button accountBtn, int actioning) {

		this.mContext = mContext;
		this.groupData = groupData;
		this.action = actioning;
		this.childMap = childMap;
		this.totalTv = totalTv;
		this.checkAll = checkAll;

		this.accountBtn = accountBtn;
		this.checkAll.setOnClickListener(this);
		this.accountBtn.setOnClickListener(this);
		updateCheckAll();
		int groupCount = groupData.size();
		for (int i = 0; i < groupCount; i++) {
			// Local copy of the select-all state, applied to every row of this group.
			boolean isAllChecked = this.isAllChecked;
			groupData.get(i).setChecked(isAllChecked);
			int childCount = childMap.get(groupData.get(i).getBody()).size();
			for (int j = 0; j < childCount; j++) {
				if (isAllChecked) {
					childMap.get(groupData.get(i).getBody()).get(j)
							.isChecked();
					if (!childMap.get(groupData.get(i).getBody()).get(j)
							.isChecked()) {
						// The sum goes through add, so repeated toggles do not pile binary
						// rounding into the total.
						totalPrice = add(
								totalPrice,
								Double.parseDouble(childMap
										.get(groupData.get(i).getBody()).get(j)
										.getPrice())
										* childMap
												.get(groupData.get(i)
														.getBody()).get(j)
												.getBuyNum());
						int mid = childMap.get(groupData.get(i).getBody())
								.get(j).getMid();
						int itemId = childMap.get(groupData.get(i).getBody())
								.get(j).getItemId();
						llist.add(childMap.get(groupData.get(i).getBody())
								.get(j));

						llist1.add(groupData.get(i));
						map.put(mid, itemId);
					}
				} else {
					totalPrice = sub(
							totalPrice,
							Double.parseDouble(childMap
									.get(groupData.get(i).getBody()).get(j)
									.getPrice())
									* childMap.get(groupData.get(i).getBody())
											.get(j).getBuyNum());
					Log.i("zongjia10", totalPrice.toString());
					int mid = childMap.get(groupData.get(i).getBody()).get(j)
							.getMid();
					llist.remove(childMap.get(groupData.get(i).getBody())
							.get(j));

					llist1.remove(groupData.get(i));

					map.remove(mid);

				}
				Log.i("zongjia9", totalPrice.toString());

				Log.i("sssst11", totalPrice + "");
				// A child with a count above zero while the total is still 0 shows that total, and
				// the loop goes on with the remaining children.
				if (childMap.get(groupData.get(i).getBody()).get(j)
						.getBuyNum() != 0 && totalPrice != 0) {
					totalTv.setText(Double.toString(totalPrice));;
				} else if (childMap.get(groupData.get(i).getBody()).get(j)
						.getBuyNum() == 0) {
					totalTv.setText(Double.toString(0));;
				} else if (childMap.get(groupData.get(i).getBody()).get(j)
						.getBuyNum() != 0 && totalPrice == 0) {
					totalTv.setText(Double.toString(totalPrice));
				}
				// Set after the price step so the isChecked test above still sees the row's old
				// state; set earlier, every row would already look checked and none would be
				// added.
				childMap.get(groupData.get(i).getBody()).get(j)
						.setChecked(isAllChecked);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取小条目基本数据
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the group's row list by its body text, then takes the row by index.
		return childMap.get(groupData.get(groupPosition).getBody()).get(childPosition);
	}

	/**
	 * 获取小条目视图
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The display options are rebuilt on every bind. Rows show a placeholder drawable while
		// loading, for an empty URI and on failure, and images decode as RGB_565 with memory and
		// disk caching.
		ImageLoader mImageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.zhanweibanner) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zhanweibanner)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zhanweibanner)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		// Inflates the view and caches a holder on it only when no recycled view is supplied;
		// otherwise the holder stored as the view's tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.childitem, null);
			childHolder = new ChildHolder();
			childHolder.childImg = (ImageView) convertView
					.findViewById(R.id.img_child);
			childHolder.childText = (TextView) convertView
					.findViewById(R.id.tv_child_text);
			childHolder.chilePrice = (TextView) convertView
					.findViewById(R.id.tv_child_price);
			childHolder.childNum = (TextView) convertView
					.findViewById(R.id.tv_child_num);
			childHolder.childAdd = (TextView) convertView
					.findViewById(R.id.tv_child_add);
			childHolder.childSub = (TextView) convertView
					.findViewById(R.id.tv_child_sub);

			childHolder.childCheck = (CheckBox) convertView
					.findViewById(R.id.check_child);
			convertView.setTag(childHolder);

		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		DrugModel drugModel = childMap.get(groupData.get(groupPosition).getBody()).get(childPosition);
		System.out.println("----当前选中=="+drugModel.isChecked());
		// Runs on every bind, not only on clicks. A checked row is added to llist and llist1 only
		// once.
		if (drugModel.isChecked() && action ==1 && !llist.contains(drugModel)) {
			llist.add(drugModel);
			llist1.add(groupData.get(groupPosition));
		} else if(!drugModel.isChecked() && action ==1){
			llist.remove(drugModel);
			llist1.remove(groupData.get(groupPosition));
		}
		mImageLoader.displayImage(drugModel.getImage(), childHolder.childImg,options);
		childHolder.childText.setText(drugModel.getMedicineName());
		childHolder.chilePrice.setText(drugModel.getPrice());
		childHolder.childNum.setText(Integer.toString(drugModel.getBuyNum()));

		childHolder.childCheck.setChecked(drugModel.isChecked());
		// A new listener is created on each bind and captures this row's positions, so a recycled
		// view toggles the row it now shows.
		childHolder.childCheck
				.setOnClickListener(new Child_CheckBox_Click(groupPosition,
						childPosition));
		// Each bind pushes the select-all state to its checkbox, keeping it in step after
		// handleClick or a group click recomputes isAllChecked.
		this.checkAll.setChecked(isAllChecked);
		// 处理+和-的事件
		childHolder.childAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrugModel model = childMap.get(
						groupData.get(groupPosition).getBody()).get(
						childPosition);

				KVModel model1 = groupData.get(groupPosition);
				// 数量加1后写回model
				buyNum = model.getBuyNum() + 1;
				// The server update is queued before the local count changes, and the model is
				// updated whatever the server replies; the request carries the new count, e.g. 3
				// when the row showed 2.
				updateNum(model, model1, buyNum, 1);

				model.setBuyNum(buyNum);
				if (model.isChecked()) {
					// Only one unit price is added because the count rose by one, and only for
					// checked rows, since unchecked rows are not in the total. Example: price
					// "12.5" with the count going from 2 to 3 adds 12.5.
					totalPrice += Double.parseDouble(model.getPrice());
					Log.i("zongjia8", totalPrice.toString());
					totalTv.setText("" + totalPrice);
				}
			}
		});
		childHolder.childSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tests the shared buyNum from the last plus or minus click on any row, not this
				// row's count.
				if (buyNum > 0) {
					DrugModel model = childMap.get(
							groupData.get(groupPosition).getBody()).get(
							childPosition);
					KVModel model1 = groupData.get(groupPosition);
					buyNum = model.getBuyNum() - 1;
					updateNum(model, model1, buyNum, 2);
					model.setBuyNum(buyNum);
					if (model.isChecked()) {
						// Takes one unit price off the total for a checked row, mirroring the plus
						// handler.
						totalPrice -= Double.parseDouble(model.getPrice());
						Log.i("zongjia7", totalPrice.toString());
					}
					// Once the count reaches 1, this button stops taking clicks until a later bind
					// enables it again.
					if (buyNum == 1) {
						v.setClickable(false);
					}
				}
			}
		});
		// Recycled views keep their clickable state, so each bind resets it from this row's count:
		// minus is disabled at 1 or below and enabled above 1.
		if (drugModel.getBuyNum() <= 1) {
			childHolder.childSub.setClickable(false);
		} else {
			childHolder.childSub.setClickable(true);
		}
		return convertView;
	}

	/**
	 * 小条目事件处理方案
	 *
	 * @param childPosition
	 * @param groupPosition
	 */
	public void handleClick(int childPosition, int groupPosition) {
		// Called from a row checkbox click. After updateChecked changes the row, every step below
		// reads the row's state as it is now.
		childMap.get(groupData.get(groupPosition).getBody()).get(childPosition)
				.updateChecked();
		int childCount = childMap.get(groupData.get(groupPosition).getBody())
				.size();
		// A group counts as checked only when every row in it is checked; a group with no rows
		// stays checked.
		boolean groupChecked = true;
		for (int i = 0; i < childCount; i++) {
			if (!childMap.get(groupData.get(groupPosition).getBody()).get(i)
					.isChecked()) {
				groupChecked = false;
			}
		}
		groupData.get(groupPosition).setChecked(groupChecked);
		int groupCount = groupData.size();
		// Select-all is set only when every group is checked.
		isAllChecked = true;
		for (int i = 0; i < groupCount; i++) {
			if (!groupData.get(i).isChecked()) {
				isAllChecked = false;
			}
		}
		// 小条目条目状态处理完成重新绘制视图
		if (childMap.get(groupData.get(groupPosition).getBody())
				.get(childPosition).isChecked()) {
			// The checked branch adds price times count and records mid but does not add to llist;
			// when action is 1, the rebind triggered by notifyDataSetChanged below adds the row
			// there.
			totalPrice = add(
					totalPrice,
					Double.parseDouble(childMap
							.get(groupData.get(groupPosition).getBody())
							.get(childPosition).getPrice())
							* childMap.get(groupData.get(groupPosition)
									.getBody()).get(childPosition).getBuyNum());
			Log.i("zongjia6", totalPrice.toString());

			int mid = childMap.get(groupData.get(groupPosition).getBody())
					.get(childPosition).getMid();
			int itemId = childMap.get(groupData.get(groupPosition).getBody())
					.get(childPosition).getItemId();
			map.put(mid, itemId);
		} else {
			// Removing by object drops the row and one occurrence of its group, which keeps llist
			// and llist1 paired.
			llist.remove(childMap.get(groupData.get(groupPosition).getBody())
					.get(childPosition));
			llist1.remove(groupData.get(groupPosition));

			Log.i("ssszongjia2", totalPrice + "");
			double a = Double.parseDouble(childMap
					.get(groupData.get(groupPosition).getBody())
					.get(childPosition).getPrice());
			double b = childMap.get(groupData.get(groupPosition).getBody())
					.get(childPosition).getBuyNum();
			double c = totalPrice;
			Log.i("ssszongjia", sub(totalPrice, (a * b)) + "");

			// Example: a total of 28.0 with a row priced "12.5" and count 2 gives 28.0 - 25.0 =
			// 3.0.
			totalPrice = sub(totalPrice, (a * b));
			Log.i("shuzi",
					Double.parseDouble(childMap
							.get(groupData.get(groupPosition).getBody())
							.get(childPosition).getPrice())
							+ "");
			Log.i("shuzi2", childMap.get(groupData.get(groupPosition).getBody())
					.get(childPosition).getBuyNum()
					+ "");
			Log.i("shuzi3", totalPrice.toString());

			Log.i("zongjia5", Double.toString(totalPrice));

			int mid = childMap.get(groupData.get(groupPosition).getBody())
					.get(childPosition).getMid();
			map.remove(mid);

		}
		Log.i("sssst1", totalPrice + "");
		totalTv.setText("" + totalPrice);

		// Redraws so the row, group and select-all checkboxes show the new states.
		notifyDataSetChanged();

	}

	/**
	 * Both values go through Double.toString, so BigDecimal works on their short decimal forms;
	 * 0.3 - 0.1 then gives 0.2 instead of 0.19999999999999998.
	 */
	public double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 每个父按钮下子条目数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count;
		// When groupPosition equals the group count, the last group's rows are counted instead of
		// indexing past the end.
		if (groupPosition == groupData.size()) {
			groupBody = groupData.get(groupPosition - 1).getBody();
			count = childMap.get(groupBody).size();
		} else {
			// The body is kept in groupBody as a side effect of each call.
			groupBody = groupData.get(groupPosition).getBody();
			count = childMap.get(groupBody).size();
		}
		return count;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	private String groupBody;

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.groupitem, null);
			groupHolder = new GroupHolder();
			groupHolder.groupText = (TextView) convertView
					.findViewById(R.id.medicine_name_tv);
			groupHolder.groupCheck = (CheckBox) convertView
					.findViewById(R.id.check_group);
			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		KVModel kvModel = groupData.get(groupPosition);
		groupHolder.groupText.setText(kvModel.getBody());
		groupHolder.groupCheck.setChecked(kvModel.isChecked());
		groupHolder.groupCheck
				.setOnClickListener(new Group_CheckBox_Click(groupPosition));
		// Each group bind also refreshes the select-all checkbox.
		this.checkAll.setChecked(isAllChecked);
		// With action 1, a checked group is added to llist2 once and an unchecked one is removed,
		// mirroring the row tracking in getChildView.
		if (kvModel.isChecked() && action ==1 && !llist2.contains(kvModel)) {
			llist2.add(kvModel);
		} else if(!kvModel.isChecked() && action ==1){
			llist2.remove(kvModel);
		}

		// A group whose row list is empty is removed from groupData while it is being drawn, and
		// the refresh that follows rebinds the list without it.
		if (getChildrenCount(groupPosition)==0) {
			groupData.remove(groupPosition);
			notifyDataSetChanged();
		}

		return convertView;
	}



	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, as returned by getGroupId and getChildId.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 自定义父列表的事件处理
	 */
	class Group_CheckBox_Click implements View.OnClickListener {

		/**
		 * Position captured when the group view was bound.
		 */
		private int groupPosition;

		Group_CheckBox_Click(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// Changes the group's own state first; its rows then follow it.
			groupData.get(groupPosition).updateChecked();
			int childCount = childMap.get(
					groupData.get(groupPosition).getBody()).size();
			// Local copy of the group's new state; it shadows the select-all field. That field is
			// set to true here and cleared by the loop at the end if any group is unchecked.
			boolean isAllChecked = groupData.get(groupPosition).isChecked();
			CarListAdapter.this.isAllChecked = true;
			for (int i = 0; i < childCount; i++) {
				if (isAllChecked) {
					childMap.get(groupData.get(groupPosition).getBody()).get(i)
							.isChecked();
					// Only rows not yet checked are added, so a partly selected group is not
					// counted twice. Example: a group with a checked row of 12.5 x 2 and an
					// unchecked row of 3 x 1 adds only 3.0.
					if (!childMap.get(groupData.get(groupPosition).getBody())
							.get(i).isChecked()) {
						totalPrice = add(
								totalPrice,
								Double.parseDouble(childMap
										.get(groupData.get(groupPosition)
												.getBody()).get(i).getPrice())
										* childMap
												.get(groupData.get(
														groupPosition).getBody())
												.get(i).getBuyNum());
						Log.i("zongjia4", totalPrice.toString());

						Integer groupPosition1 = this.groupPosition;
						Integer childPosition1 = i;

						//组
						if (!list1.contains(groupPosition1)) {
							list1.add(groupPosition1);
						}
						//孩子
						if (!list2.contains(childPosition1)) {
							list2.add(childPosition1);
						}
						if (!llist2.contains(groupData.get(groupPosition))) {
							llist2.add(groupData.get(groupPosition));
						}

						int mid = childMap.get(groupData.get(groupPosition).getBody()).get(i).getMid();
						int itemId = childMap.get(groupData.get(groupPosition).getBody()).get(i).getItemId();
						map.put(mid, itemId);

					}
				} else {
					// Unchecking subtracts price times count for each row of the group, and every
					// row is then set unchecked.
					totalPrice = sub(
							totalPrice,
							Double.parseDouble(childMap
									.get(groupData.get(groupPosition).getBody())
									.get(i).getPrice())
									* childMap.get(
											groupData.get(groupPosition)
													.getBody()).get(i)
											.getBuyNum());
					Log.i("zongjia3", totalPrice.toString());

					Integer groupPosition1 = this.groupPosition;
					Integer childPosition1 = i;

					// These are Integer objects, so List.remove(Object) runs and removes the value
					// rather than the element at that index.
					if (list1.contains(groupPosition1)) {
						list1.remove(groupPosition1);
					}
					if (list2.contains(childPosition1)) {
						list2.remove(childPosition1);
					}

					int mid = childMap.get(groupData.get(groupPosition).getBody()).get(i).getMid();
					map.remove(mid);
				}
				Log.i("sssst2", totalPrice + "");
				totalTv.setText(Double.toString(totalPrice));
				;
				// Row state is copied from the group after the price step, so the test above reads
				// each row's previous state.
				childMap.get(groupData.get(groupPosition).getBody()).get(i)
						.setChecked(isAllChecked);
			}
			int groupCount = groupData.size();
			for (int i = 0; i < groupCount; i++) {
				if (!groupData.get(i).isChecked()) {
					CarListAdapter.this.isAllChecked = false;
				}
			}
			notifyDataSetChanged();

		}
	}

	/**
	 * 自定义子列表的事件处理
	 */
	class Child_CheckBox_Click implements View.OnClickListener {

		private int groupPosition;
		private int childPosition;

		Child_CheckBox_Click(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleClick(childPosition, groupPosition);

		}
	}


	/**
	 * Static twin of sub: both operands go through Double.toString, so 0.1 + 0.2 yields 0.3 rather
	 * than 0.30000000000000004.
	 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_check_all:
			// The checkbox's own state is not read; isAllChecked is flipped and then pushed to
			// every group and row.
			updateCheckAll();
			int groupCount = groupData.size();
			for (int i = 0; i < groupCount; i++) {
				boolean isAllChecked = this.isAllChecked;
				Log.i("sssst3", Double.toString(totalPrice));

				totalTv.setText(Double.toString(totalPrice));;

				groupData.get(i).setChecked(isAllChecked);
				int childCount = childMap.get(groupData.get(i).getBody()).size();
				for (int j = 0; j < childCount; j++) {
					if (isAllChecked) {
						childMap.get(groupData.get(i).getBody()).get(j)
								.isChecked();

						if (!childMap.get(groupData.get(i).getBody()).get(j)
								.isChecked()) {

							// This path uses plain double arithmetic instead of add and sub, and
							// it adds only rows not yet checked.
							totalPrice = totalPrice
									+ Double.parseDouble(childMap
											.get(groupData.get(i).getBody())
											.get(j).getPrice())
									* childMap.get(groupData.get(i).getBody())
											.get(j).getBuyNum();
							Log.i("zongjia1", totalPrice.toString());

							int mid = childMap.get(groupData.get(i).getBody())
									.get(j).getMid();
							int itemId = childMap.get(groupData.get(i).getBody())
									.get(j).getItemId();

							map.put(mid, itemId);
						}
					} else {
						// When clearing, each row's price times count is subtracted and its mid is
						// dropped from map.
						totalPrice = totalPrice
								- Double.parseDouble(childMap.get(
										groupData.get(i).getBody()).get(j)
										.getPrice())
								* childMap.get(groupData.get(i).getBody())
										.get(j).getBuyNum();
						Log.i("zongjia2", totalPrice.toString());
						int mid = childMap.get(groupData.get(i).getBody())
								.get(j).getMid();

						map.remove(mid);

					}

					Log.i("sssst4", Double.toString(totalPrice));;
					totalTv.setText(Double.toString(totalPrice));;
					childMap.get(groupData.get(i).getBody()).get(j)
							.setChecked(isAllChecked);
				}

			}
			notifyDataSetChanged();
			break;

		case R.id.account_btn:
			Intent intent = null;

			// Without a stored login, the user is sent to LoginActivity and nothing is submitted.
			if (!GetPreference.getAlreadyLogin(mContext)) {
				ToastUtils.showToast(mContext, "请先登录");
				intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				return;
			}

			if (map.size() == 0) {
				Toast.makeText(mContext, "您没有选中任何商品", 2)
						.show();
			} else {
				// Action 2 creates an order from the selection; every other action removes the
				// selected items.
				if (action == 2) {
					submitAccount();
				} else {
					delet();
				}
			}
			break;
		}
	}
	/**
	 * Builds the removal request from map's values. Example: itemIds 7 and 9 become str "7,9" and
	 * are sent as modIds "[7,9]"; their order follows HashMap iteration.
	 */
	private void delet() {
		Iterator<Map.Entry<Integer, Integer>> it = map.entrySet().iterator();
		modList = new ArrayList<Integer>();
		while (it.hasNext()) {
			int a = it.next().getValue();
			modList.add(a);
			}
		modIds = new String[modList.size()];

		str = "";
		for (int i = 0; i < modList.size(); i++) {
			modIds[i] = String.valueOf(modList.get(i));
			if (i == modList.size() - 1) {
				str += String.valueOf(modList.get(i));
			} else {
				str += String.valueOf(modList.get(i)) + ",";
			}
		}
		Log.i("nidestr", str);
		String phoneNo = GetPreference.getPhoneNo(mContext);
		String clientId = GetPreference.getClientID(mContext);
		String sessionKey = GetPreference.getSessionKey(mContext);
		String version = "5.0";
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", version);
		params.addBodyParameter("modIds", "[" + str + "]");
		params.addBodyParameter("needServe", "1");
		mHttpUtils.configCurrentHttpCacheExpiry(10000);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/app/patient/removeMedicineCar.do",//删除接口
				params, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.toString());
							Log.i("shenme",responseInfo.result.toString());
							// A reply with code 1 means success and any other code shows msg; a
							// body that is not JSON, or that lacks code or msg, is only logged.
							int code = json.getInt("code");
							String msg = json.getString("msg");
							if (code == 1) {
								// When whole groups were marked, each one is dropped from
								// groupData and childMap, and its children's getTotalPrice() is
								// taken off the total. Then each remaining llist child is removed
								// from the group at the same index in llist1, and a group left
								// empty is removed.
								if (llist2.size()!=0) {
									//item项不等于0删除组
									for (int i = 0; i < llist2.size(); i++) {
										for (int j = 0; j < childMap.get(llist2.get(i).getBody()).size(); j++) {
											totalPrice = totalPrice - childMap.get(llist2.get(i).getBody()).get(j).getTotalPrice();
											}
										groupData.remove(llist2.get(i));
										childMap.remove(llist2.get(i).getBody());
										if (llist1.size()!=0) {
											// Removes every llist/llist1 pair that belongs to the
											// dropped group, so the loop below does not subtract
											// those rows a second time.
											int k = llist1.indexOf(llist2.get(i));
											while (k >= 0) {
												llist.remove(k);
												llist1.remove(k);
												k = llist1.indexOf(llist2.get(i));
											}
										}
									}

								}

								// The remaining pairs are walked by index. Each row's price times
								// count comes off the total, the row is removed from its group's
								// list, and a group left with no rows is removed from groupData.
								for (int i = 0; i < llist1.size(); i++) {//移除指定的value
									Log.i("ssssqunima", ""
											+ llist.get(i).getImage());
									totalPrice = sub(totalPrice, Double.parseDouble(llist.get(i).getPrice())
											* llist.get(i).getBuyNum());
									childMap.get(llist1.get(i).getBody()).remove(llist.get(i));

									if (childMap.get(llist1.get(i).getBody()).size() == 0) {
										groupData.remove(llist1.get(i));
									}
								}
								// All selection bookkeeping is cleared, so the next account click
								// needs new selections.
								llist.clear();
								llist1.clear();
								llist2.clear();
								map.clear();

								notifyDataSetChanged();
								// Tells other components that the cart changed, then refreshes the
								// stored count via initData2.
								Intent intent = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCASTee");
								MyApplication.getContext().sendBroadcast(intent);
								initData2();
								notifyDataSetChanged();
								Log.i("sssst5", "" +totalPrice);
								totalTv.setText("" + totalPrice);

							} else {
								ToastUtils.showToast(mContext, "提交失败：" + msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(mContext, "请检查网络连接");
					}
				});
	}
	private void initData(final JSONObject json) {
		// Runs after an order is created and fetches RedInfo. On code 1 it stores getMedCarCount()
		// and opens WMDetailActivity with the order reply and str; code 2 does nothing, other
		// codes show a toast, and errors are only logged.
		String phoneNo = GetPreference.getPhoneNo(mContext);
		String clientID = GetPreference.getClientID(mContext);
		String sessionKey = GetPreference.getSessionKey(mContext);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("clientId", clientID),
				new OkHttpClientManager.Param("sessionKey", sessionKey),
				new OkHttpClientManager.Param("version", "5.0"),
				new OkHttpClientManager.Param("phoneNo", phoneNo)
        };
		OkHttpClientManager
				.postAsyn("https://api.pharmacy.example/app/patient/getSelfWork.do", params, new OkHttpClientManager.ResultCallback<RedInfo>() {
					@Override
					public void onError(Request request, Exception e) {

						Log.i("getdata99", e.toString());
					}

					@Override
					public void onResponse(RedInfo redInfo) {
						Log.i("getdata9966",redInfo.toString());
						int code = redInfo.getCode();
						if (code==1) {
							int medCarCount = redInfo.getMedCarCount();
							Log.i("gouwuche",""+medCarCount);
							MySharedPreferences.StorageBySharedPreference(mContext, "gouwucheshu", "" + medCarCount);
							Intent intent=new Intent();
							intent.setClass(mContext, WMDetailActivity.class);
							intent.putExtra("isSingle", false);
							intent.putExtra("json", json.toString());
							intent.putExtra("str", str);
							mContext.startActivity(intent);
						}else if (code!=2){
							ToastUtils.showToast(mContext, "请求失败");
						}
					}
				});
	}
	/**
	 * 获取红点请求
	 */
	private void initData2() {
		// Same request as initData, but on code 1 it only stores the count and does not navigate.
		String phoneNo = GetPreference.getPhoneNo(mContext);
		String clientID = GetPreference.getClientID(mContext);
		String sessionKey = GetPreference.getSessionKey(mContext);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("clientId", clientID),
				new OkHttpClientManager.Param("sessionKey", sessionKey),
				new OkHttpClientManager.Param("version", "5.0"),
				new OkHttpClientManager.Param("phoneNo", phoneNo)
		};
		OkHttpClientManager
				.postAsyn("https://api.pharmacy.example/app/patient/getSelfWork.do", params, new OkHttpClientManager.ResultCallback<RedInfo>() {
					@Override
					public void onError(Request request, Exception e) {

						Log.i("getdata99", e.toString());
					}

					@Override
					public void onResponse(RedInfo redInfo) {
						Log.i("getdata9966",redInfo.toString());
						int code = redInfo.getCode();
						if (code==1) {
							int medCarCount = redInfo.getMedCarCount();
							Log.i("gouwuche",""+medCarCount);
							MySharedPreferences.StorageBySharedPreference(mContext, "gouwucheshu", "" + medCarCount);
						}else if (code!=2){
							ToastUtils.showToast(mContext, "请求失败");
						}
					}
				});
	}

	/**
	 * 单条目+-步位修改
	 */
	private void updateNum(DrugModel drugModel,KVModel kvModel,int num,int typ) {
		// Posts a row's new quantity: modId is the row's itemId, msId the group's id and mosId the
		// row's mid, while typ is 1 from plus and 2 from minus.
		String phoneNo = GetPreference.getPhoneNo(mContext);
		String clientId = GetPreference.getClientID(mContext);
		String sessionKey = GetPreference.getSessionKey(mContext);
		String version = "5.0";
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", version);
		params.addBodyParameter("modId", ""+drugModel.getItemId());
		params.addBodyParameter("msId", ""+kvModel.getId());
		params.addBodyParameter("mosId", ""+drugModel.getMid());
		params.addBodyParameter("buyNum", ""+num);
		mHttpUtils.configCurrentHttpCacheExpiry(10000);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/app/patient/editMedicineCar.do",//数量修改
				params, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result
							.toString());
							Log.i("jsssson",responseInfo.result.toString());
							int code = json.getInt("code");
							String msg = json.getString("msg");
							// On code 1 the stored count is refreshed, the list is redrawn and a
							// broadcast is sent; both typ branches do the same.
							if (code == 1) {
								initData2();
								if (typ==1) {
									notifyDataSetChanged();
									Intent intent = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCASTee");
									MyApplication.getContext().sendBroadcast(intent);

								}else {

									notifyDataSetChanged();
									Intent intent = new Intent("cn.etzmico.broadcastreceiverregister.SENDBROADCASTee");
									MyApplication.getContext().sendBroadcast(intent);
								}

								notifyDataSetChanged();
							} else {
								// Otherwise the server message is shown, but the local count
								// already changed by the click stays as it is.
								ToastUtils.showToast(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(mContext, "请检查网络连接");
					}
				});
	}

	/**
	 * 提交订单
	 */
	private void submitAccount() {

		// Builds modIds and str from map in the same way as delet, then posts them to create an
		// order.
		Iterator<Map.Entry<Integer, Integer>> it = map.entrySet().iterator();
		modList = new ArrayList<Integer>();
		while (it.hasNext()) {
			int a = it.next().getValue();
			modList.add(a);
		}
		modIds = new String[modList.size()];

		str = "";
		for (int i = 0; i < modList.size(); i++) {
			modIds[i] = String.valueOf(modList.get(i));
			if (i == modList.size() - 1) {
				str += String.valueOf(modList.get(i));
			} else {
				str += String.valueOf(modList.get(i)) + ",";
			}
		}
		Log.i("nidestr", str);
		String phoneNo = GetPreference.getPhoneNo(mContext);
		String clientId = GetPreference.getClientID(mContext);
		String sessionKey = GetPreference.getSessionKey(mContext);
		String version = "5.0";
		HttpUtils mHttpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phoneNo", phoneNo);
		params.addBodyParameter("clientId", clientId);
		params.addBodyParameter("sessionKey", sessionKey);
		params.addBodyParameter("version", version);
		params.addBodyParameter("modIds", "[" + str + "]");
		params.addBodyParameter("needServe", "1");
		mHttpUtils.configCurrentHttpCacheExpiry(10000);
		mHttpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.pharmacy.example/app/patient/createMedCarOrder.do",
				params, new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result
									.toString());
							int code = json.getInt("code");
							String msg = json.getString("msg");
							if (code == 1) {
								// initData receives the whole reply so it can pass it on to the
								// detail screen.
								initData(json);
							} else {
								ToastUtils.showToast(mContext, "提交失败：" + msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.showToast(mContext, "请检查网络连接");
					}
				});

	}

	/**
	 * Holder cached as each group view's tag.
	 */
	private class GroupHolder {
		CheckBox groupCheck;
		TextView groupText;
		ImageView groupImg;
	}

	/**
	 * Holder cached as each row view's tag, filled once when the row is inflated.
	 */
	private class ChildHolder {
		ImageView childImg;
		TextView childText;
		TextView childNum;
		TextView childAdd;
		TextView childSub;
		CheckBox childCheck;
		TextView chilePrice;

	}

	/**
	 * 更改选择状态
	 */
	private void updateCheckAll() {
		// A plain toggle: the constructor's call turns the default false into true, and each
		// select-all click flips it again.
		isAllChecked = !isAllChecked;
	}

}
