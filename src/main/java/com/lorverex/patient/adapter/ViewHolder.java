package com.lorverex.patient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Generic holder that inflates a layout and caches its child views by id, so findViewById runs
 * once per id per row.
 */
public class ViewHolder 
{
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// The holder tags the inflated view with itself; get() depends on this tag when the view
		// comes back for reuse.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 返回从此内容取出的ViewHolder,若无则新建
	 *
	 * @param context
	 * @param convertView  内容布局
	 * @param parent       列表视图或网格视图
	 * @param layoutId     列表项布局
	 * @param position     当前条目position
	 * @return
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) 
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder(context, parent, layoutId, position);
		} 
		else 
		{
			// A recycled view must have been created by this class, otherwise the cast fails; the
			// position is updated because the same view now shows another row.
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}
	/**
	 * 返回此内容
	 *
	 * @return
	 */
	public View getConvertView() 
	{
		return mConvertView;
	}

	/**
	 * 获取控件
	 *
	 * @param viewId
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		// A miss caches the lookup result even when it is null, so an id absent from the layout
		// stays null on every call.
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked; asking for the wrong view type fails at the caller's assignment
		// with ClassCastException.
		return (T) view;
	}

	/**
	 * 设置文本
	 *
	 * @param viewId
	 * @param text
	 * @return 
	 */
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 设置图片资源
	 *
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 设置图片
	 *
	 * @param viewId
	 * @param bm
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bm)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}
	/**
	 * 加载网络图片
	 *
	 * @param ViewId
	 * @param url
	 * @return
	 */
	public ViewHolder setImageByUrl(int ViewId, String url)
	{
		//注意在listview中利用UniversalImageLoader框架加载图片一定要利用getView(ViewId)方法不然会与网络加载出来的图片冲突，出现加载不出图片的问题！
		
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(ViewId));
		return this;
	}

	public int getPosition() {
		return mPosition;
	}	

}
