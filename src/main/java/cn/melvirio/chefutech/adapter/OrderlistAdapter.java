/*
 * Renders an order list, one row per Bean. Each order's numeric status and its tuidan_type decide
 * the status label, the two button texts, and which buttons and which action bar are visible. Each
 * row embeds a non-scrolling list of the order's services through Orderlist_nextAdapter, and
 * tapping a service opens OrderNewsActvity with the whole order. Clicks on the buttons and on the
 * rl_edit_address_toggle2 area go to one shared listener, which tells rows apart by the position
 * stored in each view's tag. setOnClickListener has to be called before rows are built, because
 * each ViewHolder reads the listener only once.
 */
package cn.melvirio.chefutech.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.OrderNewsActvity;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.weidgt.NoScrollListView;

import java.util.List;

public class OrderlistAdapter extends BaseAdapter {
	private Context context;
    /**
     * Shared by every row's two buttons and its rl_edit_address_toggle2 area. It stays null until
     * setOnClickListener runs.
     */
    private View.OnClickListener onClicklistener;
	private List<Bean> Beans;

	public OrderlistAdapter(Context context, List<Bean> Beans) {
		this.context = context;
		this.Beans = Beans;
	}

	/**
	 * Swaps in the new list reference rather than copying into it, then asks the list view to
	 * rebind its visible rows.
	 */
	public void setdata(List<Bean> Beans) {
		this.Beans = Beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
        ViewHolder holder;
		if (conView == null) {
            conView = View.inflate(context, R.layout.item_dai_fu_kuan, null);
            holder = new ViewHolder(conView);
			conView.setTag(holder);
        } else {
            holder = (ViewHolder) conView.getTag();
        }

            // Every state below is set explicitly because a recycled view still carries the texts
            // and visibilities of whatever order it showed last.
            final Bean bean = Beans.get(position);
			// status must parse as an integer, or parseInt throws NumberFormatException. A value
			// outside 1 to 6 matches no case, so a recycled row keeps the label and visibilities
			// its previous order left.
			switch (Integer.parseInt(bean.status)) {
			case 1:
				holder.bu_cansal.setText("取消订单");
				holder.tv_caste.setText("已取消");
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				holder.bu_pay.setText("去支付");
				holder.bu_pay.setVisibility(View.GONE);
				holder.bu_cansal.setVisibility(View.GONE);

				break;
			case 2:
				holder.bu_cansal.setText("取消订单");
				holder.tv_caste.setText("待支付");
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				holder.bu_pay.setText("去支付");
				holder.bu_pay.setVisibility(View.VISIBLE);
				holder.bu_cansal.setVisibility(View.VISIBLE);

				break;
			// Example: status "3" with tuidan_type "2" shows the refund-in-progress label and
			// hides the action bar and both buttons. With tuidan_type "0" or "3", only the
			// refund-request button is shown.
			case 3:
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				holder.tv_caste.setText("待服务");

				if (bean.tuidan_type.equals("0") || bean.tuidan_type.equals("3")) {

					holder.bu_pay.setText("申请退款");
					holder.bu_cansal.setVisibility(View.INVISIBLE);
					holder.bu_pay.setVisibility(View.VISIBLE);

				} else if (bean.tuidan_type.equals("0")) {

					holder.tv_caste.setText("待服务");
					holder.bu_cansal.setVisibility(View.INVISIBLE);
					holder.bu_pay.setVisibility(View.VISIBLE);
					holder.bu_pay.setText("申请退款");

				} else if (bean.tuidan_type.equals("1")) {

					holder.tv_caste.setText("退款成功");
					holder.bu_pay.setVisibility(View.INVISIBLE);
					holder.rl_edit_address_toggle3.setVisibility(View.GONE);
					holder.bu_cansal.setVisibility(View.INVISIBLE);
				}else if(bean.tuidan_type.equals("2")){
					holder.tv_caste.setText("退款中");
					holder.rl_edit_address_toggle3.setVisibility(View.GONE);
					holder.bu_pay.setVisibility(View.INVISIBLE);
					holder.bu_cansal.setVisibility(View.INVISIBLE);
				}
				// Runs after whichever refund branch matched, so for status 3 the cancel button
				// ends up invisible in every case.
				holder.bu_cansal.setVisibility(View.INVISIBLE);
				break;
			case 4:
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				holder.tv_caste.setText("服务中");
				// Same refund split as status 3, except that the unrefunded case offers two
				// actions: request refund on the left and confirm completion on the right.
				if ((bean.tuidan_type.equals("0") || bean.tuidan_type.equals("3"))) {
					holder.bu_cansal.setText("申请退款");
					holder.bu_pay.setText("确认完成");
					holder.bu_pay.setVisibility(View.VISIBLE);
					holder.bu_cansal.setVisibility(View.VISIBLE);

			}else if (bean.tuidan_type.equals("1")) {
					holder.tv_caste.setText("退款成功");
					holder.bu_pay.setVisibility(View.INVISIBLE);
					holder.rl_edit_address_toggle3.setVisibility(View.GONE);
					holder.bu_cansal.setVisibility(View.INVISIBLE);
				}else if(bean.tuidan_type.equals("2")){
					holder.tv_caste.setText("退款中");
					holder.rl_edit_address_toggle3.setVisibility(View.GONE);
					holder.bu_pay.setVisibility(View.INVISIBLE);
					holder.bu_cansal.setVisibility(View.INVISIBLE);
				}
			break;
			case 5:
				// tuidan_type "1" and "2" take precedence over the awaiting-review state. Any
				// other value shows the review and after-sales buttons.
				if (bean.tuidan_type.equals("1")) {
					holder.tv_caste.setText("退款成功");
					holder.bu_pay.setVisibility(View.INVISIBLE);
					holder.rl_edit_address_toggle3.setVisibility(View.GONE);
					holder.bu_cansal.setVisibility(View.INVISIBLE);
				}else if(bean.tuidan_type.equals("2")){
					holder.tv_caste.setText("退款中");
					holder.rl_edit_address_toggle3.setVisibility(View.GONE);
					holder.bu_pay.setVisibility(View.INVISIBLE);
					holder.bu_cansal.setVisibility(View.INVISIBLE);
				} else{
					holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
					holder.tv_caste.setText("待评价");
					holder.bu_cansal.setText("申请售后");
					holder.bu_pay.setText("立即评价");
					holder.bu_pay.setVisibility(View.VISIBLE);
					holder.bu_cansal.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
				holder.tv_caste.setText("已完成");
				holder.bu_pay.setText("查看详情");
				holder.bu_pay.setVisibility(View.VISIBLE);
				holder.bu_cansal.setVisibility(View.INVISIBLE);


                break;
            }
        // The image is set in both branches, so a recycled row never keeps the previous order's
        // visibility for it.
        if(bean.type_id.equals("1")){
            holder.yuyuepic.setVisibility(View.VISIBLE);
        }else{
            holder.yuyuepic.setVisibility(View.GONE);
        }
            // The shared listener reads these tags to learn which order was clicked. They are
            // rewritten on every bind because views move between positions.
            holder.bu_cansal.setTag(position);
            holder.bu_pay.setTag(position);
            holder.rl_edit_address_toggle2.setTag(position);

		// A new inner adapter is built on each bind, so the embedded list always shows this row's
		// bean.services.
		holder.NO_listview.setAdapter(new Orderlist_nextAdapter(
				bean.services, context));
        holder.time.setText("订单号：" + bean.no);
            // Closes over this bind's final bean, so tapping any service row passes the whole
            // order, not the single service, under the key orderBean.
            holder.NO_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    context.startActivity(new Intent(context,
                            OrderNewsActvity.class).putExtra("orderBean", bean));
                }
            });
		return conView;
	}

	class ViewHolder {
		private TextView time, tv_caste, allprice;
		private ImageView yuyuepic,iv_right;
		private RelativeLayout rl_edit_address_toggle3;
        private RelativeLayout rl_edit_address_toggle2;
		private Button bu_cansal;
		private Button bu_pay;
		private NoScrollListView NO_listview;

        public ViewHolder(View conView) {
            time = (TextView) conView.findViewById(R.id.time);

            tv_caste = (TextView) conView.findViewById(R.id.tv_caste);

            allprice = (TextView) conView.findViewById(R.id.allprice);
            yuyuepic = (ImageView) conView.findViewById(R.id.yuyuepic);
            iv_right = (ImageView) conView.findViewById(R.id.iv_right);
            rl_edit_address_toggle3 = (RelativeLayout) conView.findViewById(R.id.rl_edit_address_toggle3);

            bu_cansal = (Button) conView.findViewById(R.id.bu_cansal);
            bu_pay = (Button) conView.findViewById(R.id.bu_pay);
            NO_listview = (NoScrollListView) conView
                    .findViewById(R.id.NO_listview);
            rl_edit_address_toggle2 = (RelativeLayout) conView.findViewById(R.id.rl_edit_address_toggle2);

            // Listeners are attached only here, at creation. A later call to the adapter's
            // setOnClickListener does not reach holders that already exist.
            rl_edit_address_toggle2.setOnClickListener(onClicklistener);
            bu_pay.setOnClickListener(onClicklistener);
            bu_cansal.setOnClickListener(onClicklistener);
        }
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClicklistener = onClickListener;
    }
}
