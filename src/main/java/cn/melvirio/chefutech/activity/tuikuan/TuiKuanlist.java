/*
 * Lists the user's refund requests and opens the detail screen for a tapped one. Each onResume
 * calls getShop, which empties ShopBeans, requests the first page of up to 150 requests and
 * appends the parsed Beans, so returning to this screen always reloads. Myadapter reads rows
 * straight from ShopBeans, the list shared by the request callback, the adapter and the click
 * listener.
 */
package cn.melvirio.chefutech.activity.tuikuan;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TuiKuanlist extends ChefuBaesActivity {
    PullToRefreshListView ll_fast_new;
    Myadapter myadapter;


    /**
     * Filled only by getShop's success callback and read by position in getView and in the click
     * listener. It stays empty after a failed request.
     */
    List<Bean> ShopBeans = new ArrayList<>();

    @Override
    public void initContent() {
        setContent(R.layout.layout_tuikuanlist);
    }

    @Override
    public void initViews() {
        AtyUtils.initTitleBar(mActivity,true, "退款/售后", "", false, null);

        ll_fast_new = (PullToRefreshListView) findViewById(R.id.ll_fast_new);


    }

    @Override
    public void initData() {
        myadapter = new Myadapter();
        ll_fast_new.setAdapter(myadapter);
        ll_fast_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list run one ahead of ShopBeans, hence the
                // minus one. The Bean is passed under "Bean", the key TuikuanNews reads.
                startActivity(new Intent(mActivity,TuikuanNews.class).putExtra("Bean",ShopBeans.get(position-1)));
            }
        });
    }


    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ShopBeans.size();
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
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in its tag. Every one of the five views is set
            // on each call below, so no value from an earlier row survives.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_goods2,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bean bean = ShopBeans.get(position);

            // shopinfo is dereferenced without a check, so each Bean in the list is expected to
            // carry it.
            holder.shop_name.setText(bean.shopinfo.name);
            // Service name, amount and cover image are filled only when the request has at least
            // one service, and emptied otherwise. Only the first service is shown.
            if (bean.services != null && bean.services.size() > 0) {
                holder.tv_servi_neme.setText(bean.services.get(0).service_name);
                holder.tv_price.setText("退款金额：￥"
                        + (bean.s_pay_amount));
                // The cover path is appended to the fixed host and port to form the full image
                // address.
                AtyUtils.loadImageByUrl(
                        mActivity,
                        "http://www.server.example:6005"
                                + bean.services.get(0).service_cover_path,
                        holder.shop_pic);
            } else {
                holder.tv_servi_neme.setText("");
                holder.tv_price.setText("");
                // With no address the loader drops the row's earlier image and any load under way.
                AtyUtils.loadImageByUrl(mActivity, null, holder.shop_pic);
            }
            // Status codes are 1 succeeded, 2 in progress and 3 failed. Other codes empty the status
            // text.
            switch (bean.tuidan_type) {
                case "1":
                    holder.tv_case.setText("退款成功");
                    break;
                case "2":
                    holder.tv_case.setText("退款中");
                    break;
                case "3":
                    holder.tv_case.setText("退款失败");
                    break;
                default:
                    holder.tv_case.setText("");
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            private MyEaseImageView shop_pic;
            private TextView shop_name;
            private TextView tv_servi_neme;
            private TextView tv_case;
            private TextView tv_price;

            public ViewHolder(View conView) {
                shop_pic = (MyEaseImageView) conView.findViewById(R.id.shop_pic);
                shop_pic.setShapeType(2);
                shop_pic.setRadius(6);
                shop_name = (TextView) conView.findViewById(R.id.shop_name);
                tv_servi_neme = (TextView) conView.findViewById(R.id.tv_servi_neme);
                tv_price = (TextView) conView.findViewById(R.id.tv_price);
                tv_case = (TextView) conView.findViewById(R.id.tv_case);

            }
        }
    }


    private void getShop() {
        // Emptying and notifying first removes the old rows before the request goes out. A reload
        // therefore never doubles entries, even though the response appends.
        ShopBeans.clear();
        myadapter.notifyDataSetChanged();
        Map<String, String> params = API.getmap(ChefuApp.mID);
        params.put("UID", ChefuApp.mID);
        // Only page 1 is requested, so at most 150 refund requests appear; nothing here asks for
        // later pages.
        params.put("PageIndex", "1");
        params.put("PageSize", "150");
        params.put("type_id", "");
        Loger.i("TAG", params.toString());
        ZmNetUtils.request(new ZmStringRequest(API.UserGetSOReturnsListBy,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Loger.i("TAG", response);
                dismissDialog();
                if (API.filterJson(response)) {
                    List<Bean> ShopBeanss = API.parseJson(response, Bean.class);
                    ShopBeans.addAll(ShopBeanss);
                    myadapter.notifyDataSetChanged();
                }
            }

        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays as emptied above.
                dismissDialog();
            }
        }));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the list refreshes after returning from the detail
        // screen or any other screen.
        getShop();
    }
}
