/*
 * Renders the service rows of an appointment order in the same item_ding_dan layout and style as
 * Orderlist_nextAdapter. It also takes the order's appointment_dtime and shows it, passed through
 * AtyUtils.truntime, in the goods_titile line of every row. The outer adapter builds a new
 * instance per bind, so the list and the time stay fixed for the life of the instance.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Orderlist_nextAdapter2 extends BaseAdapter {
    private Context context;
    private List<Bean.itembusis> orderGoodsBeans;
    /**
     * Holds one value for the whole order, not one per service, so every row prints the same time.
     */
    String appointment_dtime;

    public Orderlist_nextAdapter2(List<Bean.itembusis> orderGoodsBeans,
                                  Context context,String appointment_dtime) {
        this.context = context;
        this.orderGoodsBeans = orderGoodsBeans;
        this.appointment_dtime = appointment_dtime;
    }

    @Override
    public int getCount() {
        return orderGoodsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list gets no stable per-service identity from this
        // adapter.
        return 0;
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        ViewHolder holder;
        if (conView == null) {
            conView = View.inflate(context, R.layout.item_ding_dan, null);
            holder = new ViewHolder(conView);
            conView.setTag(holder);
        } else {
            holder = (ViewHolder) conView.getTag();
        }

            // Set visible on every bind rather than relying on the layout's initial state for this
            // view.
            holder.goods_titile.setVisibility(View.VISIBLE);
            holder.goods_text.setText(orderGoodsBeans.get(position).service_name);
            // The same markup as the other service adapter makes the currency sign small and the
            // amount bold, enlarged and orange.
            holder.goods_price.setText(Html
                    .fromHtml("价格：<font  color=\"#ff5a00\"><small> ￥</small><b><big>"
                            + orderGoodsBeans.get(position).price
                            + "</big></b></font>"));


        String imageUrl= orderGoodsBeans.get(position).service_cover_path;
            // truntime is called again for each row even though its input is identical across
            // them.
            holder.goods_titile.setText("预约时间：" + AtyUtils.truntime(appointment_dtime));
            // The same drawable serves as placeholder and error image, and a 500 ms cross-fade
            // brings in the loaded cover.
            Glide.with(context).load("http://www.imgserver.example:6005"+imageUrl).
                    crossFade(500).placeholder(R.drawable.ic_launcher1)
                    .error(R.drawable.ic_launcher1).into(holder.goods_img);
        return conView;
    }

    class ViewHolder {
        private MyEaseImageView goods_img;
        private TextView goods_text, goods_price,goods_add,goods_titile;


        public ViewHolder(View conView) {
            goods_img = (MyEaseImageView) conView.findViewById(R.id.goods_img);
            //“圆角矩形”
            goods_img.setShapeType(2);
            goods_img.setRadius(6);
            goods_text = (TextView) conView.findViewById(R.id.goods_text);
            goods_price = (TextView) conView.findViewById(R.id.goods_price);
            goods_add = (TextView) conView.findViewById(R.id.goods_add);
            goods_titile = (TextView) conView.findViewById(R.id.goods_titile);
        }
    }
}
