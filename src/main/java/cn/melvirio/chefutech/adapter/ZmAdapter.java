/*
 * Base list adapter: getView gets a ZmHolder for the row through ZmHolder.get, using the
 * subclass's layout. It then hands the holder and the item at that position to the subclass's
 * init.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** List adapter over ZmHolder: subclasses name the row layout and bind one item. */
public abstract class ZmAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> list;
	private final LayoutInflater inflater;

	public ZmAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Does not notify the list; callers such as CreatOrderAdapter.setdata call
	 * notifyDataSetChanged after it.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	public abstract void init(ZmHolder holder, T item);

	public abstract int getLayout();

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is asked for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZmHolder holder = ZmHolder.get(mContext, inflater, convertView, parent, getLayout(), position);
		init(holder, getItem(position));
		return holder.getConvertView();
	}
}
