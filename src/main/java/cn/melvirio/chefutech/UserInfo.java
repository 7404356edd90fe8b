/*
 * Profile-edit screen. It loads the stored avatar path and username through SpUtils, and lets the
 * user pick or shoot a new avatar via SelecPictre. The title-bar save button posts the nickname
 * and avatar path. Gallery (16) and camera (32) results are passed to PotoCast.startPhotoZoom1,
 * and a 9989 result yields avatar_path. On a reply accepted by API.filterJson, the nickname is
 * stored locally, ChefuApp.handler is signalled and the screen closes.
 */
package cn.melvirio.chefutech;

import an.melvirio.appoaframework.weight.CircularImage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.activity.ChangePhone;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.constant.TitleBarInterface;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.dialog.SelecPictre;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.PotoCast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 用户信息
 *
 */
public class UserInfo extends ChefuBaesActivity{
 EditText ev_nikenemae;
 TextView ev_lovename;
 CircularImage touxiang;
 LinearLayout lltouxiang;
 @Override
public void initContent() {
	setContent(R.layout.layout_userinfo);
}
 @Override
public void initViews() {
	// The title-bar menu item triggers comit.
	AtyUtils.initTitleBar(mActivity, true, "修改资料", "保存", true,new TitleBarInterface() {
		@Override
		public void clickMenu() {
			comit();
		}
	});
	touxiang=(CircularImage) findViewById(R.id.touxiang);
	lltouxiang=(LinearLayout) findViewById(R.id.lltouxiang);
	ev_nikenemae=(EditText) findViewById(R.id.ev_nikenemae);
	
	// The avatar image and its row both open the same picture chooser.
	touxiang.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelecPictre popPictre = new SelecPictre(mActivity);
			popPictre.showdoalog();
		}
	});
	 lltouxiang.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelecPictre popPictre = new SelecPictre(mActivity);
			popPictre.showdoalog();
		}
	});
	 // Tapping the ev_lovename view opens ChangePhone.
	 findViewById(R.id.ev_lovename).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(mActivity, ChangePhone.class));
		}
	});
}
 
 @Override
public void initData() {
	// The stored relative path is appended to a fixed image host; when it is empty nothing is
	// loaded.
	String userpic=(String) SpUtils.getData(mActivity, "t_UserPic", "");
	if (!TextUtils.isEmpty(userpic)) {
		ImageLoader.getInstance().displayImage("http://img.example:6005"+userpic, touxiang);
	}
	String username=(String) SpUtils.getData(mActivity, "t_Username", "");
	ev_nikenemae.setText(username);
	// Puts the cursor at the end of the prefilled name.
	ev_nikenemae.setSelection(AtyUtils.getText(ev_nikenemae).length());
}
 /**
  * avatar_path is still empty unless a 9989 result arrived, so the request then sends an empty
  * path. nick_name and real_name both take the nickname field's text.
  */
 private void comit() {
		ShowDialog("");
		Map<String, String> map = API.getmap(ChefuApp.mID);
		map.put("UID", ChefuApp.mID);
		map.put("avatar_path", avatar_path);
		Loger.i("TAG", "提交的头像::::::::"+avatar_path.length());
		map.put("nick_name", AtyUtils.getText(ev_nikenemae));
		map.put("real_name", AtyUtils.getText(ev_nikenemae));
		ZmStringRequest request = new ZmStringRequest(API.UserModifyInfo, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						dismissDialog();
						Loger.i("TAG", arg0);
						// Success is decided by API.filterJson; if it returns false, only the
						// dialog is dismissed.
						if (API.filterJson(arg0)) {
							AtyUtils.showShort(mActivity, "提交成功", true);
							if (ChefuApp.handler!=null) {
								// An uptime of 1 ms is already in the past, so message 0 is
								// delivered as soon as the handler's queue allows.
								ChefuApp.handler.sendEmptyMessageAtTime(0, 1);
							}
							// Stores the new name locally so the next initData shows it.
							SpUtils.putData(mActivity, "t_Username", AtyUtils.getText(ev_nikenemae));
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissDialog();
						AtyUtils.showShort(mActivity, "网络不稳定，请稍后再试！", false);
					}
				});
		ZmNetUtils.request(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the picked image's URI to PotoCast.startPhotoZoom1.
		if (requestCode == 16) {// 选择图库
			if (data != null) {
				Uri uri;
				if (data != null) {
					uri = data.getData();
					PotoCast.startPhotoZoom1(mActivity, uri, 1, 1, 300, 300);
				}
			}
		} else if (requestCode == 32) {// 拍照
			// The camera result is read from PotoCast.tempFile; if that file does not exist,
			// nothing happens.
			if (PotoCast.tempFile.exists()) {
				Uri imageUri = Uri.fromFile(PotoCast.tempFile);
				PotoCast.startPhotoZoom1(mActivity, imageUri, 1, 1, 300, 300);
			}
		} else if (requestCode == 9989) {
			if (data != null) {
				// PotoCast.sentPicToNext updates touxiang from the result data and returns the
				// string later sent as avatar_path.
				avatar_path = PotoCast.sentPicToNext(mActivity, touxiang, data);
				Loger.i("TAG", avatar_path);
			}
		}

	}
	String avatar_path="";
}
