/*
 * Lets the user choose where a refund goes, a bank card or an Alipay account, by swapping one of
 * two fragments into a single container. The activity reads a serialized "bean" from its intent,
 * and both fragments show its s_pay_amount when services is non-null. Messages from BankContro
 * travel through the app-wide ChefuApp.handler: the activity places its own handler there first,
 * then the bank fragment replaces it in initData, so messages 2 and 999 reach the fragment. Each
 * fragment ends the activity with a result: 8 carries bank_id and bank_name, and 7 carries ubk_no
 * and ubk_name.
 */
package cn.melvirio.chefutech.activity.caiwu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.base.ChefuFragment;
import cn.melvirio.chefutech.bean.BankcardList;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.weidgt.MyEaseImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 退款账户activity
 */
public class BackMoneyActvity extends ChefuBaesActivity implements View.OnClickListener {
	
	/**
	 * Both fragments are placed here with replace, so only one is attached at a time.
	 */
	FrameLayout fl_contacts_fragment;
	/**
	 * The bank and Alipay labels act as tabs, and the selected one is drawn in themeColor.
	 */
	TextView tv_bank;
	TextView tv_alipay;
	
	FragmentManager fragmentmanager;
	/**
	 * Both fragments are created once in initViews, and each tab tap reuses the same instance
	 * instead of building a new one.
	 */
	BackMoneyFragment backmoneyfragment;
	BackAlipayFragment backaipayfragment;
	/**
	 * Both fragments read this bean through getActivity(), so initViews must set it before either
	 * fragment builds its views.
	 */
	Bean bean;
	@Override
	public void initViews() {
		bean = (Bean) getIntent().getSerializableExtra("bean");
		// For now this handler fills the shared slot, and message 1 closes the screen; the bank
		// fragment takes the slot over later in its own initData.
		ChefuApp.handler = han;
		AtyUtils.initTitleBar(mActivity, true, "退款账户", "", false, null);
		fl_contacts_fragment = (FrameLayout) findViewById(R.id.fl_contacts_fragment);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		fragmentmanager = getSupportFragmentManager();
		backmoneyfragment = new BackMoneyFragment();
		backaipayfragment = new BackAlipayFragment();
	}

	@Override
	public void initData() {
		tv_bank.setOnClickListener(this);
		tv_alipay.setOnClickListener(this);
		// The bank tab is shown first, and it relies on the fragments created in initViews.
		fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, backmoneyfragment).commit();
	}
	Handler han = new Handler(){
		// Only what == 1 does anything; every other code is ignored.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				finish();
			}
		};
	};

	// The shared slot holds no handler of this screen once it is gone, unless a newer one took it.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ChefuApp.handler == han || ChefuApp.handler == backmoneyfragment.handler) {
			ChefuApp.handler = new Handler(Looper.getMainLooper());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank:
			tv_bank.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor) );
			tv_alipay.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_grays) );
			fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, backmoneyfragment).commit();
			
			break;
		case R.id.tv_alipay:
			tv_alipay.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor) );
			tv_bank.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_grays) );
			fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, backaipayfragment).commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void initContent() {
		setContent(R.layout.layout_backmoney);

	}

	/**
	 * Static, so the fragment manager can create it anew when the screen is recreated. It reads
	 * bean and calls setResult and finish on the activity through getActivity().
	 */
	public static class BackMoneyFragment extends ChefuFragment implements View.OnClickListener{
		
		/**
		 * Shows the refund amount taken from the activity's bean.
		 */
		TextView tv_get_money_number;
		MyEaseImageView iv_bank_image;
		LinearLayout ll_add_bank;
		LinearLayout ll;
		TextView tv_bank_name;
		TextView tv_bank_number;
		TextView tv_get_ok;
		/**
		 * The card whose id is returned on confirm; it is set from the first loaded card or from
		 * message 2, and it stays null until one of those happens, which blocks confirm.
		 */
		BankcardList bankcardList;
		@Override
		public View onCreateThisFragment(LayoutInflater inflater,
				ViewGroup container) {
			return inflater.inflate(R.layout.fragment_bank, null);
		}

		@Override
		public void initViews(View view) {
			ll_add_bank = (LinearLayout) view.findViewById(R.id.ll_add_bank);
			ll = (LinearLayout) view.findViewById(R.id.ll);
			tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
			tv_bank_number = (TextView) view.findViewById(R.id.tv_bank_number);
			tv_get_ok = (TextView) view.findViewById(R.id.tv_get_ok);
			tv_get_money_number = (TextView) view.findViewById(R.id.tv_get_money_number);
			iv_bank_image = (MyEaseImageView) view.findViewById(R.id.iv_bank_image);
			iv_bank_image.setShapeType(1);
			iv_bank_image.setRadius(6);

			ll_add_bank.setOnClickListener(this);
			tv_get_ok.setOnClickListener(this);
			ll.setOnClickListener(this);
			// The cast assumes the host activity is BackMoneyActvity.
			Bean bean = ((BackMoneyActvity) getActivity()).bean;
			// The refund is what was paid.
			if (bean.services !=null) {
				tv_get_money_number.setText(bean.s_pay_amount);
			}
		}

		@Override
		public void initData() {
			initBankData();
			// The fragment takes the shared slot from the activity, so messages sent later by
			// BankContro arrive here and not at the activity's handler.
			ChefuApp.handler = handler;
		}
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 在银行卡列表中选中了一张卡
				case 2:
					bankcardList = (BankcardList) msg.obj;
					tv_bank_name.setText(bankcardList.bi_k_name);
					tv_bank_number.setText(bankcardList.no);
					ImageLoader.getInstance().displayImage(bankcardList.bankPic, iv_bank_image);
					break;
				// 银行卡被删除，重新加载
				case 999:
					final BankcardList bankcard = (BankcardList) msg.obj;
					if (bankcard.equals(bankcard)) {
						initBankData();
					}
					break;
				}
			};
		};
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_get_ok:
				// Confirm needs a selected card with a non-empty id; without one it shows a toast
				// and stays open.
				if (bankcardList == null || TextUtils.isEmpty(bankcardList.id)) {
					AtyUtils.showShort(context, "请绑定银行卡", true);
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("bank_id", bankcardList.id);
				intent.putExtra("bank_name", bankcardList.bi_k_name);
				// The caller tells the bank result from the Alipay result (7) by this code 8 and
				// reads bank_id and bank_name.
				getActivity().setResult(8, intent);
				getActivity().finish();
				break;
			case R.id.ll_add_bank:
				// Request code 1 is matched again in onActivityResult.
				startActivityForResult(new Intent(context,MyAccountAddCardActivity.class), 1);
				break;
			case R.id.ll:
				// BankContro is not started for a result; its choice comes back as handler message
				// 2.
				startActivity(new Intent(context, BankContro.class));
				break;
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Whichever branch runs, the list is reloaded, and the response sets visibility again.
			// For example, if adding is cancelled while two cards exist, the add row shows first,
			// then the response switches to the card row with card 0.
			if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
				ll_add_bank.setVisibility(View.GONE);
				ll.setVisibility(View.VISIBLE);
				initBankData();
			}else{
				ll_add_bank.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);
				initBankData();
			}
		}
		private List<BankcardList> bankcardLists = new ArrayList<BankcardList>();
		/**
		 * Fetches page 1 with up to 40 cards and shows either the first card or the add-card row.
		 */
		private void initBankData() {
			if (ZmNetUtils.isNetworkConnect(context)) {
				Map<String, String> post = API.getmap(ChefuApp.mID);
				post.put("UID", ChefuApp.mID);
				post.put("PageIndex", "1");
				post.put("PageSize", "40");
				ZmStringRequest request = new ZmStringRequest(API.UserGetBankListBy, post, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Loger.i("TAG", response);
						dismissDialog();
						// When filterJson rejects the response, the add row is shown and the
						// previous selection is kept.
						if (API.filterJson(response)) {
							bankcardLists = API.parseJson(response, BankcardList.class);
							if (bankcardLists.size() == 0) {
								ll.setVisibility(View.GONE);
								ll_add_bank.setVisibility(View.VISIBLE);
							}else{
								ll_add_bank.setVisibility(View.GONE);
								ll.setVisibility(View.VISIBLE);
								// The first card becomes the selection and replaces any card
								// picked earlier through message 2.
								bankcardList = bankcardLists.get(0);
								tv_bank_name.setText(bankcardList.bi_k_name);
								tv_bank_number.setText(bankcardList.no);
							    AtyUtils.loadImageByUrl(context, bankcardList.bankinfo.img_path_pc, iv_bank_image);
							}
						}else{
							ll.setVisibility(View.GONE);
							ll_add_bank.setVisibility(View.VISIBLE);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
				ZmNetUtils.request(request);
			}else{
				// When offline, no request is made and setNetworkConnect is called.
				ZmNetUtils.setNetworkConnect(context);
			}
		}
	}
	
	/**
	 * Collects an Alipay account and the account holder's real name, then returns them to the
	 * caller with result code 7.
	 */
	public static class BackAlipayFragment extends ChefuFragment implements View.OnClickListener{
		private TextView et_pay_alipay;
		private TextView tv_get_ok;
		private EditText et_pet_aliname;
		private EditText et_pet_username;
		@Override
		public View onCreateThisFragment(LayoutInflater inflater,ViewGroup container) {
			return inflater.inflate(R.layout.fragment_alipay, null);
		}

		@Override
		public void initViews(View view) {
			// Despite its name, this view shows the refund amount.
			et_pay_alipay = (TextView) view.findViewById(R.id.et_pay_alipay);
			tv_get_ok = (TextView) view.findViewById(R.id.tv_get_ok);
			et_pet_aliname = (EditText) view.findViewById(R.id.et_pet_aliname);
			et_pet_username = (EditText) view.findViewById(R.id.et_pet_username);
			tv_get_ok.setOnClickListener(this);
			Bean bean = ((BackMoneyActvity) getActivity()).bean;
			if (bean.services!=null) {
				et_pay_alipay.setText(bean.s_pay_amount);
			}
		}

		@Override
		public void initData() {

		}

		@Override
		public void onClick(View v) {
			AtyUtils.getText(et_pet_aliname);
			// The account is checked before the name, and only the first empty field gets a toast.
			if (AtyUtils.isTextEmpty(et_pet_aliname)) {
				AtyUtils.showShort(context, "请输入支付宝账号", false);
			}else if(AtyUtils.isTextEmpty(et_pet_username)) {
				AtyUtils.showShort(context, "请输入支付宝账号实名", false);
			}else{
				Intent intent = new Intent();
				intent.putExtra("ubk_no", AtyUtils.getText(et_pet_aliname));
				intent.putExtra("ubk_name", AtyUtils.getText(et_pet_username));
				// ubk_no holds the account and ubk_name holds the real name.
				getActivity().setResult(7, intent);
				getActivity().finish();
			}
		}
		
	}

}
