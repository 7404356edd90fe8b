/*
 * Shows a drop-down list of Bean entries in a popup as wide as the window, each row giving a name
 * and a distance labelled 米 or 千米. The constructor builds the list view, adapter and popup once;
 * show or shows then opens the popup under an anchor view. Tapping a row passes its position and
 * name to the OnClickMoreListener, if one is set, and then closes the popup.
 */
package cn.melvirio.chefutech.pop;

import an.melvirio.appoaframework.utils.MyUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.utils.AtyUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowMapShop {

	private PopupWindow pop;
	private Context mContext;
	private FrameLayout fl_pop_more;
	/**
	 * The constructor replaces this with its argument, and both the adapter and the click handler
	 * read this field, so a row's position indexes the same list in both.
	 */
	List<Bean> lists = new ArrayList<Bean>();

	public ShowMapShop(Context context, List<Bean> lists) {
		mContext = context;
		this.lists = lists;
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_more,
				null);
		fl_pop_more = (FrameLayout) view.findViewById(R.id.fl_pop_more);
		ListView listview = (ListView) view.findViewById(R.id.lv_pop_more);
		// The transparent selector removes the pressed-row highlight, and rows are split by
		// 1-pixel black dividers.
		listview.setSelector(context.getResources().getDrawable(  
                android.R.color.transparent));  
		listview.setDivider(mContext.getResources().getDrawable(android.R.color.black));// 设置分割线
		listview.setDividerHeight(1);// 设置分割线高度
		MyadapterPic adapter = new MyadapterPic();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is optional; without one, a tap only closes the popup.
				if (onClickMoreListener != null) {
					onClickMoreListener.onClickMore(position, lists.get(
							position).name);
				}
				pop.dismiss();
			}
		});
		// pop is assigned after the click listener is attached, which is fine because the listener
		// only runs on a tap, and a tap needs the popup to be showing.
		pop = MyUtils.getPopWindow(view);
		pop.setWidth(MyUtils.getWindowWidth(context));
	}

	/**
	 * selected is a drawable resource id that becomes the frame's background before the popup
	 * opens; setBackground needs API 16, which is why lint is suppressed here.
	 */
	@SuppressLint("NewApi")
	public void show(View parent, int selected) {
			fl_pop_more.setBackground(mContext.getResources().getDrawable(
					selected));
		if (pop != null) {
			pop.showAsDropDown(parent, 0, 0);
		}
	}
	
	/**
	 * Opens the popup flush under parent and leaves the frame background as it is.
	 */
	@SuppressLint("NewApi")
	public void shows(View parent) {
		if (pop != null) {
			pop.showAsDropDown(parent, 0, 0);
		}
	}

	public interface OnClickMoreListener {
		void onClickMore(int position, String text);
	}

	private OnClickMoreListener onClickMoreListener;

	public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
		this.onClickMoreListener = onClickMoreListener;
	}

	public class MyadapterPic extends BaseAdapter {
		@Override
		public int getCount() {
			Loger.i("TAG", "lists.size：" + lists.size());
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (v == null) {
				v = View.inflate(mContext, R.layout.item_loction, null);
				holder = new ViewHolder();
				holder.shopnames = (TextView) v.findViewById(R.id.shopnames);
				holder.shopname = (TextView) v.findViewById(R.id.shopname);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.shopname.setText(lists.get(pos).name);
			// Distances up to 1000 are shown as they are with 米, and larger ones are divided by
			// 1000 and shown with 千米; for example, 800 gives "<" + get2Point(800) + "米".
			if (lists.get(pos).m <= 1000) {
				holder.shopnames.setText("<"
					 + AtyUtils.get2Point(lists.get(pos).m) + "米");
			} else {
				holder.shopnames.setText("<"
						+ AtyUtils.get2Point((lists.get(pos).m / 1000))
						+ "千米");
			}

			return v;
		}

		public class ViewHolder {
			public TextView shopnames;
			public TextView shopname;
		}

	}

}
