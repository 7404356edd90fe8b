/*
 * Lists the user's bank cards for picking and managing, using BankListAdapter and an add-card
 * footer. Tapping a row sends message 2 with that card to ChefuApp.handler and closes the screen.
 * The title-bar menu switches between browse mode ("管理") and manage mode ("保存"); manage mode hides
 * the footer and shows delete buttons. A delete is confirmed in a dialog, posted to
 * UserDeleteBank, and followed by a reload and a message 999 to the shared handler.
 */
package cn.melvirio.chefutech.activity.caiwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.bean.BankcardList;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.HintDialog;
import cn.melvirio.chefutech.dialog.HintDialogListener;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankContro extends ChefuBaesActivity implements View.OnClickListener,BankListAdapter.OnDeleteBankListener {

	/**
	 * The title-bar menu label; its text holds the current mode.
	 */
	TextView tv;
	ListView ll_listview;
    private ImageView select_bank_foot;
	/**
	 * Replaced on each successful load. Row positions index into it because the footer comes after
	 * every card.
	 */
	private List<BankcardList> bankcardLists = new ArrayList<BankcardList>();
	/**
	 * Null until the first load finishes, which is why setGone checks it.
	 */
	BankListAdapter adapter;
	private View footView;
	
	private HintDialog hintDialog = null;

    
	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "选择银行卡", "管理",true,new TitleBarInterface() {
			
			@Override
			public void clickMenu() {
				 // "管理" means browse mode is active, so the tap switches to manage mode; any other
				 // text switches back.
				 if (AtyUtils.getText(tv).equals("管理")) {
					 tv.setText("保存");
					 setGone(true);
				}else{
					tv.setText("管理");
					setGone(false);
				}
			}
		});

		ll_listview = (ListView) findViewById(R.id.ll_listview);
		tv = (TextView) findViewById(R.id.tv_title_bar_menu);
		initFooterView();
	}


	/**
	 * gone==true hides the add-card footer and shows the delete buttons.
	 */
	public void setGone(boolean gone) {
			if (gone) {
				footView.setVisibility(View.GONE);
			}else{
				footView.setVisibility(View.VISIBLE);
			}
			if (adapter != null) {
				adapter.setShowTvBankDelete(gone);
			}
	}
	
	
	private void initFooterView() {
		// Removes any earlier footer so that repeated calls never stack two footers.
		if (footView != null) {
			ll_listview.removeFooterView(footView);
			footView = null;
		}
		footView = View.inflate(mActivity,R.layout.fragment_select_bank_foot, null);
		select_bank_foot = (ImageView) footView.findViewById(R.id.select_bank_foot);
		select_bank_foot.setOnClickListener(this);
		// The footer is added before any adapter is set, which ListView requires before API 19. It
		// is not selectable, so a tap on it beside the add button reaches no card's row.
		ll_listview.addFooterView(footView, null, false);
		
		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				   // For example, with three cards, rows 0 to 2 map to cards, and the footer at
				   // position 3 cannot be selected.
				   BankcardList bankcardList = bankcardLists.get(position);
				   Message message = Message.obtain();
				   message.what = 2;
				   message.obj = bankcardList;
				   // From BackMoneyActvity, the shared slot holds the bank fragment's handler,
				   // which shows this card.
				   ChefuApp.handler.sendMessageAtTime(message, 1000);
				   finish();
			}
		});
	}

	@Override
	public void initData() {
		getlist();
	}
	
	// The result is set before finish, which hands it to the caller.
	@Override
	public void finish() {
		// The check uses the list from the latest successful load, so it is also empty when no
		// load has finished yet.
		if (bankcardLists.size() == 0) {
			setResult(100);
		}
		super.finish();
	}

	private void getlist() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> post = API.getmap(ChefuApp.mID);
			post.put("UID", ChefuApp.mID);
			post.put("PageIndex", "1");
			post.put("PageSize", "40");
			// The dialog is closed in both the success and the error callbacks.
			ShowDialog("正在添加银行卡提现申请");
			ZmStringRequest request = new ZmStringRequest(API.UserGetBankListBy, post, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					// When filterJson rejects the response, the old list and adapter stay in
					// place.
					if (API.filterJson(response)) {
						bankcardLists = API.parseJson(response, BankcardList.class);
						// A new adapter starts with the delete buttons hidden.
						adapter = new BankListAdapter(mActivity, bankcardLists);
						ll_listview.setAdapter(adapter);
						adapter.setOnDeleteBankListener(BankContro.this);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissDialog();
				}
			});
			ZmNetUtils.request(request);
		}else{
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	@Override
	public void initContent() {
		setContent(R.layout.layout_bankcontro);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_bank_foot:
			// Request code 1 is checked in onActivityResult.
			startActivityForResult(new Intent(mActivity,
					MyAccountAddCardActivity.class), 1);
			break;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded only for an OK result that carries data.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				getlist();
			}
		}
	}

	@Override
	public void deleteBankListener(final BankcardList bankcard) {
		hintDialog = new HintDialog(mActivity);
		// The delete request runs only after the user confirms in this dialog.
		hintDialog.showHintDialog("取消", "确认", " 删除","确认删除该银行卡？", new HintDialogListener(){
			@Override
			public void clickConfirmButton() {
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					ShowDialog("正在删除银行列表信息，请稍后...");
					Map<String, String> params = API.getmap(ChefuApp.mID);
					params.put("UID", ChefuApp.mID);
					params.put("bank_id", bankcard.id);
					Loger.i("TAG", params.toString());
					ZmStringRequest request = new ZmStringRequest(
							API.UserDeleteBank, params,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									Loger.i("TAG", response);
									dismissDialog();
									if (API.filterJson(response)) {
										AtyUtils.showShort(mActivity, "删除银行列表信息成功！",false);
										// After a successful delete the screen returns to browse
										// mode before reloading.
										tv.setText("管理");
										setGone(false);
										getlist();
										Message message = Message.obtain();
										// Code 999 makes the bank fragment reload its own list.
										message.what = 999;
										message.obj = bankcard;
										ChefuApp.handler.sendMessageAtTime(message,1000);
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									dismissDialog();
								}
							});
					ZmNetUtils.request(request);
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}});
		
	}

}
