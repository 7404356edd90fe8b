/*
 * Collects a bank choice, a holder name and a card number, validates them, and posts them to the
 * add-bank endpoint. initViews wires the bank row and the submit button to this click handler and
 * attaches a watcher to the card-number field. onClick either opens the bank picker or runs the
 * submit checks. The picker callback stores the chosen bank's id in bankID and its name in the
 * bank_name label, and the submit path reads both. On a successful reply the screen returns
 * RESULT_OK to its caller and closes.
 */
package cn.melvirio.chefutech.activity.caiwu;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.BankList;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.BankWheelDialog;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 绑定银行卡
 */
public class MyAccountAddCardActivity extends ChefuBaesActivity implements View.OnClickListener{

	
	private LinearLayout select_bank_card;//银行信息
	private TextView bind_card;//提交
	private TextView bank_name;//银行名称
	private EditText bankUser;//银行卡持有者姓名
	private EditText bankNO;//银行卡号
	/**
	 * Created on the first tap of the bank row and reused afterwards, so its listener is
	 * registered once.
	 */
	private BankWheelDialog bankWheelDialog;
	//银行ID
	private String bankID;
	
	
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "绑定银行卡", "保存", false, null);
		select_bank_card=(LinearLayout) findViewById(R.id.select_bank_card);//银行信息
		select_bank_card.setOnClickListener(this);
		bind_card=(TextView) findViewById(R.id.bind_card);//提交
		bind_card.setOnClickListener(this);
		bank_name=(TextView) findViewById(R.id.bank_name);//银行名称
		bankUser=(EditText) findViewById(R.id.bankUser);//银行卡持有者姓名
		bankNO=(EditText) findViewById(R.id.bankNO);//银行卡号
		// The watcher is handed the same field it observes.
		bankNO.addTextChangedListener(new Edit2PointTextWatcher(bankNO));
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		//请选择银行
		//请输入银行卡持有者姓名
		//请输入银行卡号
		switch (v.getId()) {
		case R.id.select_bank_card:
			// The null check makes the picker and its listener a one-time setup.
			if(bankWheelDialog==null){
				bankWheelDialog=new BankWheelDialog(mActivity);
				bankWheelDialog.setOnGetStringWheelListener(new BankWheelDialog.OnGetStringWheelListener() {
					@Override
					public void onGetStringWheel(int position, BankList data) {
						String t_ItemName=data.name;
						// bankID is set only here, by the picker callback.
						bankID=data.id;
						bank_name.setText(t_ItemName);
					}
				});
			}
			bankWheelDialog.showDialog();
			break;
		case R.id.bind_card:// 提交
			// The checks run in order and stop at the first failure, so one tap shows at most one
			// toast: bank, then holder name, then card number, then length.
			if(AtyUtils.isTextEmpty(bank_name)){
				AtyUtils.showShort(mActivity, "请选择银行", false);
				return;
			}
			if (AtyUtils.isTextEmpty(bankUser)) {
				AtyUtils.showShort(mActivity, "请输入银行卡持有者姓名", false);
				return;
			}
			if(AtyUtils.isTextEmpty(bankNO)){
				AtyUtils.showShort(mActivity, "请输入银行卡号", false);
				return;
			}
			// Only a lower bound is enforced: a 16-character entry passes and a 15-character one
			// is rejected. No upper limit is checked here.
			if(AtyUtils.getText(bankNO).length()<16){
				AtyUtils.showShort(mActivity, "请输入正确的银行卡号", false);
				return;
			}
			if(ZmNetUtils.isNetworkConnect(mActivity)){
				Map<String, String> maps = API.getmap(ChefuApp.mID);
				maps.put("UID", ChefuApp.mID);
				maps.put("bankinfo_id", bankID);
				maps.put("bi_k_name", AtyUtils.getText(bank_name));
				maps.put("name", AtyUtils.getText(bankUser));
				maps.put("no", AtyUtils.getText(bankNO));
				Loger.i("TAG", maps.toString());
			
				// Both listeners dismiss this dialog, so it closes on success, on rejection and on
				// error.
				ShowDialog("添加银行卡信息");
				ZmStringRequest zmStringRequest=new ZmStringRequest(API.UserAddBank, maps,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								// When filterJson rejects the reply, the dialog closes and nothing
								// else happens: no toast is shown and the screen stays open.
								if (API.filterJson(response)) {
									AtyUtils.showShort(mActivity, "添加银行卡信息成功", false);
									// The Intent is empty, so the caller learns only that a card
									// was added.
									setResult(RESULT_OK, new Intent());
									finish();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								AtyUtils.showShort(mActivity, "添加银行卡信息失败，请稍后重试...", false);
							}
						});
				ZmNetUtils.request(zmStringRequest);
			}else{
				// When offline, no request is built and no progress dialog is shown.
				ZmNetUtils.setNetworkConnect(mActivity);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initContent() {
		setContent(R.layout.activity_my_account_add_card);
	}

}
