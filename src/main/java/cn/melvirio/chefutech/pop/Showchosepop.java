/*
 * Shows a full-screen popup that lists ChoseBean names and hands the tapped entry to a listener.
 * The BasePopWin constructor calls initPop, which inflates the layout, wires the row and
 * close-icon handlers and builds the popup. setinfo then supplies the data and adapter, and show
 * opens the popup under an anchor view. The base constructor puts its own dismiss listener on this
 * popup, so closing it by a row tap or by the close icon also sends message 0 to ChefuApp.handler.
 */
package cn.melvirio.chefutech.pop;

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
import cn.melvirio.chefutech.bean.ChoseBean;

import java.util.ArrayList;
import java.util.List;

public class Showchosepop extends BasePopWin {

    /**
     * This shadows BasePopWin.pop but holds the same popup, because initPop both assigns it and
     * returns it to the base constructor. These fields are filled while the superclass constructor
     * runs, so giving them initializers would overwrite those values once super returns.
     */
    private PopupWindow pop;
    private FrameLayout fl_pop_more;
    List<ChoseBean> ChoseBeans;
    private ShopnewAdapter adapter;
    private ListView listview;
    /**
     * 初始化 PopupWindow
     *
     * @param context
     */
    @Override
    public PopupWindow initPop(Context context) {
        ChoseBeans = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_more, null);
        fl_pop_more = (FrameLayout) view.findViewById(R.id.fl_pop_more);
         listview = (ListView) view.findViewById(R.id.lv_pop_more);
        listview.setSelector(context.getResources().getDrawable(
                android.R.color.transparent));
        listview.setDivider(context.getResources().getDrawable(android.R.color.black));// 设置分割线
        listview.setDividerHeight(1);// 设置分割线高度
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (onClickMoreListener != null) {
                    // This reads ChoseBeans, which setinfo sets to the same list the adapter
                    // holds, so position matches the row that was tapped.
                    onClickMoreListener.onClickMore(position, ChoseBeans.get(position));
                }
                pop.dismiss();
            }
        });

        // 消失布局
        view.findViewById(R.id.iv_dismis).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        pop.dismiss();
                    }

                });

        // BasePopWin.initPop builds this as a focusable popup that matches the parent in both
        // directions, and the top-in animation style is set before the popup is ever shown.
        pop = initMatchPop(view);
        // 设置 PopupWindow 动画
        pop.setAnimationStyle(R.style.PopAnimTopIn);
        return pop;
    }
    public Showchosepop(Context context) {
        super(context);
    }

    /**
     * Sets the frame background from the drawable resource id selected, then opens the popup under
     * parent with zero offset, without going through BasePopWin.showAsDown's version checks.
     * setBackground needs API 16, which is why lint is suppressed here.
     */
    @SuppressLint("NewApi")
    public void show(View parent, int selected) {
        fl_pop_more.setBackground(context.getResources().getDrawable(
                selected));
        if (pop != null) {
            pop.showAsDropDown(parent, 0, 0);
        }
    }

    public interface OnClickMoreListener {
        void onClickMore(int position, ChoseBean text);
    }

    private OnClickMoreListener onClickMoreListener;

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    /**
     * This must be called before any rows appear, since initPop leaves the list view without an
     * adapter. Each call builds a new adapter on the given list.
     */
    public void setinfo(List<ChoseBean> ChoseBean){
        this.ChoseBeans=ChoseBean;
        adapter = new ShopnewAdapter(context, ChoseBeans);
        listview.setAdapter(adapter);
    }

    public class ShopnewAdapter extends BaseAdapter {

        public Context context;
        public List<ChoseBean> list;

        public ShopnewAdapter(Context context, List<ChoseBean> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Replaces only the adapter's list; the click handler keeps reading ChoseBeans, which only
         * setinfo sets.
         */
        public void setdata(List<ChoseBean> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_pop_more4 and keeps its TextView in a ViewHolder tag, and a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_pop_more4, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChoseBean Bean = list.get(position);
            holder.text.setText(Bean.name);
            return convertView;
        }

        class ViewHolder {
            private  TextView text;

            public ViewHolder(View conView) {
                text = (TextView) conView.findViewById(R.id.text1);

            }

        }

    }
}
