package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.utils.AtyUtils;

/** Favourite-shop rows (picture, name, area), built in code. */
public class CreatOrderAdapter extends BaseAdapter {
    private final Context context;
    private List<Bean> list;

    public CreatOrderAdapter(Context context, List<Bean> list) {
        this.context = context;
        this.list = list;
    }

    public void setdata(List<Bean> list) {
        this.list = list;
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int dp = (int) context.getResources().getDisplayMetrics().density;
            row = new LinearLayout(context);
            row.setPadding(10 * dp, 10 * dp, 10 * dp, 10 * dp);
            ImageView pic = new ImageView(context);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(pic, new LinearLayout.LayoutParams(60 * dp, 60 * dp));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(10 * dp, 0, 0, 0);
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setTextSize(16);
            texts.addView(name);
            texts.addView(new TextView(context));
            row.addView(texts);
        }
        Bean bean = list.get(position);
        AtyUtils.loadImageByUrl(context, API.Images + bean.avatar_path, (ImageView) row.getChildAt(0));
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(bean.name);
        ((TextView) texts.getChildAt(1)).setText(bean.area);
        return row;
    }
}
