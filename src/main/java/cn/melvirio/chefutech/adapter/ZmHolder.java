package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Generic row holder. It inflates a layout once, stores itself as the view's tag, and caches child
 * views by ID.
 */
public class ZmHolder {

	private SparseArray<View> views;
	private int position; // 位置
	private Context mContext;
	private View convertView;

	/**
	 * 初始化
	 * 
	 * @param mContext
	 *            上下文
	 * @param parent
	 *            ViewGroup
	 * @param resId
	 *            资源文件ID
	 * @param position
	 *            位置
	 */
	private ZmHolder(Context mContext, LayoutInflater mInflater,
			ViewGroup parent, int resId, int position) {
		this.views = new SparseArray<View>();
		this.mContext = mContext;
		this.position = position;
		// attachToRoot false applies the parent's layout params but leaves adding the row to the
		// list view.
		this.convertView = mInflater.inflate(resId, parent, false);
		this.convertView.setTag(this);
	}

	/**
	 * 返回的实列
	 * 
	 * @param mContext
	 *            上下文
	 * @param convertView
	 *            Used to create a new View
	 * @param parent
	 *            ViewGroup
	 * @param resId
	 *            资源文件ID
	 * @param position
	 *            位置
	 */
	public static ZmHolder get(Context mContext, LayoutInflater mInflater,
			View convertView, ViewGroup parent, int resId, int position) {
		// 判断是否已经进行封装了
		if (convertView == null) {
			return new ZmHolder(mContext, mInflater, parent, resId, position);
		} else {
			// A non-null convertView must have been built by ZmHolder, or this cast fails. A
			// reused holder takes the position of the row it is now bound to.
			ZmHolder holder = (ZmHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}

	/**
	 * 获取控件对象
	 * 
	 * @param viewId
	 *            控件ID
	 * @return 控件对象
	 */
	public <T extends View> T getView(int viewId) {
		// 判断集合是否存views控件
		View view = views.get(viewId);
		// A missing ID yields null, so each request for it searches the row again.
		if (view == null) {
			view = convertView.findViewById(viewId); // 实例化
			views.put(viewId, view);
		}
		// Unchecked cast: a mismatched target type throws ClassCastException at the caller's
		// assignment.
		return (T) view;
	}

	/**
	 * 获取view视图
	 */
	public View getConvertView() {
		return convertView;
	}

	/**
	 * 获取当前行数
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 设置文字
	 * 
	 * @param viewId
	 *            控件ID
	 * @param text
	 *            需要设置的值
	 */
	public ZmHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		// Returns this so setter calls can be chained.
		return this;
	}

	/**
	 * 设置图片资源
	 * 
	 * @param imageId
	 *            控件ID
	 * @param resId
	 *            图片资源ID
	 */
	public ZmHolder setImageResource(int imageId, int resId) {
		ImageView iv = getView(imageId);
		iv.setImageResource(resId);
		return this;
	}

	/**
	 * 设置图片图像
	 * 
	 * @param imageId
	 *            控件ID
	 * @param bitmap
	 *            图像
	 */
	public ZmHolder setImageBitmap(int imageId, Bitmap bitmap) {
		ImageView iv = getView(imageId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	/**
	 * 设置图片
	 * 
	 * @param imageId
	 *            控件ID
	 * @param drawable
	 *            Drawable
	 */
	public ZmHolder setImageDrawable(int imageId, Drawable drawable) {
		ImageView iv = getView(imageId);
		iv.setImageDrawable(drawable);
		return this;
	}
	
}
