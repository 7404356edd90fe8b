/*
 * Hosts two coupon tabs, each in its own frame. Tapping tv_bank puts QuanFragment in the first
 * frame, and tapping tv_alipay puts ShopFragment in the second; the other frame is hidden and the
 * indicator and text colours are swapped to match. initViews copies the merchant_id extra into a
 * static field that QuanFragment sends with its list request. initData opens the first tab, which
 * relies on initViews having already created the manager and both fragments.
 */
package cn.melvirio.chefutech.activity.lingjuan;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.utils.AtyUtils;

public class Lingjuan extends ChefuBaesActivity implements View.OnClickListener{
	FrameLayout fl_contacts_fragment;
	FrameLayout fl_contacts_fragments;
	FragmentManager fragmentmanager;
	QuanFragment quanfragment;
	ShopFragment shopfragment;
	TextView tv_bank,tv_alipay;
	ImageView iv_alipay,iv_bank;
	/**
	 * The field is static so fragments can read it without a reference to the activity. After
	 * initViews it is never null, because a missing extra becomes an empty string.
	 */
	public static String merchant_id="";
	
	@Override
	public void initContent() {
		setContent(R.layout.layout_lingjuan);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "领劵中心", "", false,null);
		merchant_id=getIntent().getStringExtra("merchant_id");
		if(merchant_id==null){
			merchant_id="";
		}
		fl_contacts_fragment=(FrameLayout) findViewById(R.id.fl_contacts_fragment);
		fl_contacts_fragments=(FrameLayout) findViewById(R.id.fl_contacts_fragments);
		tv_bank=(TextView) findViewById(R.id.tv_bank);
		tv_alipay=(TextView) findViewById(R.id.tv_alipay);
		
		iv_alipay=(ImageView) findViewById(R.id.iv_alipay);
		iv_bank=(ImageView) findViewById(R.id.iv_bank);
		
		// Both fragments are created once here and reused on every tab switch.
		fragmentmanager=getSupportFragmentManager();
		quanfragment=new QuanFragment();
		shopfragment=new ShopFragment();
	}

	@Override
	public void initData() {
		tv_bank.setOnClickListener(this);
		tv_alipay.setOnClickListener(this);
		// The screen opens on the first tab; its colours are not set here.
		fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, quanfragment).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank:
			iv_bank.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			iv_alipay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			tv_bank.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_alipay.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_grays));
			
			// Each tap commits a new replace transaction, even when this tab is already selected.
			fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragment, quanfragment).commit();
			
			fl_contacts_fragment.setVisibility(View.VISIBLE);
			fl_contacts_fragments.setVisibility(View.GONE);
			break;
		case R.id.tv_alipay:
			// The other frame is only hidden, not emptied; visibility alone decides which tab is
			// seen.
			fl_contacts_fragment.setVisibility(View.GONE);
			fl_contacts_fragments.setVisibility(View.VISIBLE);
			fragmentmanager.beginTransaction().replace(R.id.fl_contacts_fragments, shopfragment).commit();
		
			tv_alipay.setTextColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			tv_bank.setTextColor(ContextCompat.getColor(mActivity, R.color.color_darker_grays));
			iv_bank.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
			iv_alipay.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.themeColor));
			break;

		default:
			break;
		}
	}
}
