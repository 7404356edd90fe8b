/*
 * Lists the services of one order inside an order row, showing each service's name, an HTML-styled
 * price and a rounded cover image that Glide fetches from the image server. The adapter keeps the
 * list it was given and never changes it, so the outer adapter supplies fresh data by building a
 * new instance on each bind.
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
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Orderlist_nextAdapter extends BaseAdapter {
    private Context context;
    private List<Bean.itembusis> orderGoodsBeans;

    public Orderlist_nextAdapter(List<Bean.itembusis> orderGoodsBeans,
                                 Context context) {
        this.context = context;
        this.orderGoodsBeans = orderGoodsBeans;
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

            holder.goods_text.setText(orderGoodsBeans.get(position).service_name);
            // The price is wrapped in markup that makes the currency sign small and the amount
            // bold, enlarged and orange. Html.fromHtml turns it into styled text.
            holder.goods_price.setText(Html
                    .fromHtml("价格：<font  color=\"#ff5a00\"><small> ￥</small><b><big>"
                            + orderGoodsBeans.get(position).price
                            + "</big></b></font>"));

        String imageUrl= orderGoodsBeans.get(position).service_cover_path;
        // Placeholder and error use the same drawable, so a cover that is still loading looks the
        // same as one that failed. A 500 ms cross-fade swaps in the image once it arrives.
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
