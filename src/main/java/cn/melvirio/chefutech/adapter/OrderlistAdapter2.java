/*
 * Renders the appointment list, one row per Bean. The row's label and button states come from
 * pay_status, appointment_status, merchant_deal_status, cancel_status and qr_code_status, not from
 * a single status code. Each row embeds Orderlist_nextAdapter2 to list the services with the
 * order's appointment time, and tapping one opens OrderNewsActvity3 with the whole order. Clicks
 * on the two buttons and on rl_edit_address_toggle2 go to one listener given through
 * setOnClickListener. That listener finds the row from the position in the view's tag, and it must
 * be set before rows are created.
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
import cn.melvirio.chefutech.activity.OrderNewsActvity3;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.weidgt.NoScrollListView;

import java.util.List;

public class OrderlistAdapter2 extends BaseAdapter {
	private Context context;
    /**
     * Captured by each ViewHolder when it is constructed, so its value at that moment is the one
     * that row keeps.
     */
    private View.OnClickListener onClicklistener;
	private List<Bean> Beans;

	public OrderlistAdapter2(Context context, List<Bean> Beans) {
		this.context = context;
		this.Beans = Beans;
	}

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

            // Every status field checked below must be non-null, since each check calls equals on
            // the bean's own value. If no block matches, a recycled row keeps the label and
            // visibilities of its previous order.
            final Bean bean = Beans.get(position);
			// These are separate ifs, not else-if, so a later match overwrites an earlier one. A
			// cancelled order always ends up shown as cancelled. An unpaid one is paid on its page.
			if (bean.pay_status.equals("2")) {
				holder.tv_caste.setText("待支付");
				holder.bu_cansal.setVisibility(View.VISIBLE);
				holder.bu_cansal.setText("取消预约");
				holder.bu_pay.setVisibility(View.INVISIBLE);
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
			}
			if (bean.pay_status.equals("1") && bean.appointment_status.equals("1")){
				holder.tv_caste.setText("预约确认中");
				holder.bu_cansal.setVisibility(View.INVISIBLE);
				holder.bu_pay.setVisibility(View.INVISIBLE);
				holder.rl_edit_address_toggle3.setVisibility(View.GONE);
			}
        // Example: take pay_status "1", appointment_status "2", merchant_deal_status "1",
        // qr_code_status "1" and cancel_status "0". The first two checks are skipped and this
        // block matches, showing a cancel-appointment button. It then hides the action bar because
        // of the QR flag, and no later block matches.
        if (bean.appointment_status.equals("2")&&bean.merchant_deal_status.equals("1")){
            holder.tv_caste.setText("预约成功");
			holder.bu_cansal.setVisibility(View.INVISIBLE);
			holder.bu_pay.setVisibility(View.VISIBLE);
			holder.bu_pay.setText("取消预约");
			holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
            if(bean.qr_code_status.equals("1")){
				holder.rl_edit_address_toggle3.setVisibility(View.GONE);
            }
        }
        if (bean.appointment_status.equals("2")&&bean.merchant_deal_status.equals("2")){
            holder.tv_caste.setText("预约失败");
			holder.bu_cansal.setVisibility(View.INVISIBLE);
			holder.bu_pay.setVisibility(View.VISIBLE);
			holder.bu_pay.setText("重新预约 ");
			holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
			if(bean.qr_code_status.equals("1")){
				holder.rl_edit_address_toggle3.setVisibility(View.GONE);
			}
        }
        // With cancel_status "1", a qr_code_status of "1" hides the bar even for a paid order
        // whose inner branch has just made it visible.
        if (bean.cancel_status.equals("1")){
            holder.tv_caste.setText("已取消");
            if(bean.pay_status.equals("1")){
				holder.rl_edit_address_toggle3.setVisibility(View.VISIBLE);
                holder.bu_cansal.setVisibility(View.INVISIBLE);
                holder.bu_pay.setVisibility(View.VISIBLE);
                holder.bu_pay.setText("重新预约");
            }else{
				holder.rl_edit_address_toggle3.setVisibility(View.GONE);
            }
			if(bean.qr_code_status.equals("1")){
				holder.rl_edit_address_toggle3.setVisibility(View.GONE);
			}
        }

        // The shared listener reads these tags to find the clicked order. They are rewritten on
        // each bind because views move between positions.
        holder.bu_cansal.setTag(position);
        holder.bu_pay.setTag(position);
        holder.rl_edit_address_toggle2.setTag(position);

        // appointment_dtime is passed once per order, so every service row under this order shows
        // the same appointment time.
        holder.NO_listview.setAdapter(new Orderlist_nextAdapter2(
                bean.services, context,bean.appointment_dtime));
        holder.time.setText("订单号：" + bean.no);
            // Captures this bind's final bean, so any service tap passes the full order under the
            // key orderBean.
            holder.NO_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    context.startActivity(new Intent(context,
                            OrderNewsActvity3.class).putExtra("orderBean", bean));
                }
            });
		return conView;
	}
	class ViewHolder {
		private TextView time, tv_caste, allprice;
		private ImageView iv_right;
		private RelativeLayout rl_edit_address_toggle2,rl_edit_address_toggle3;
		private Button bu_cansal;
		private Button bu_pay;
		private NoScrollListView NO_listview;

        public ViewHolder(View conView) {
            time = (TextView) conView.findViewById(R.id.time);

            tv_caste = (TextView) conView.findViewById(R.id.tv_caste);

            allprice = (TextView) conView.findViewById(R.id.allprice);
            iv_right = (ImageView) conView.findViewById(R.id.iv_right);

            bu_cansal = (Button) conView.findViewById(R.id.bu_cansal);
            bu_pay = (Button) conView.findViewById(R.id.bu_pay);
            NO_listview = (NoScrollListView) conView
                    .findViewById(R.id.NO_listview);
            rl_edit_address_toggle2 = (RelativeLayout) conView.findViewById(R.id.rl_edit_address_toggle2);
			rl_edit_address_toggle3 = (RelativeLayout) conView.findViewById(R.id.rl_edit_address_toggle3);
            // The listener is read once, here. Holders built before setOnClickListener is called
            // keep a null listener.
            rl_edit_address_toggle2.setOnClickListener(onClicklistener);
            bu_pay.setOnClickListener(onClicklistener);
            bu_cansal.setOnClickListener(onClicklistener);
        }
    }
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClicklistener = onClickListener;
    }
}
