package an.melvirio.appoaframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// Stand-in for the in-house framework's list adapter, written from this app's callers.
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    public Context ctx;
    public List<T> datas;

    public MyBaseAdapter(Context ctx, List<T> datas) {
        this.ctx = ctx;
        this.datas = datas;
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder vh;
        if (convertView == null) {
            convertView = getItemView();
            vh = createViewHolder();
            initItemView(vh, convertView);
            convertView.setTag(vh);
        } else {
            vh = (BaseViewHolder) convertView.getTag();
        }
        initItemData(vh, position);
        return convertView;
    }

    public abstract void initItemView(BaseViewHolder vh, View convertView);

    public abstract void initItemData(BaseViewHolder vh, int position);

    public abstract View getItemView();

    public abstract BaseViewHolder createViewHolder();
}
