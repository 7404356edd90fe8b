/*
 * Settings screen whose rows open other activities, clear the image cache, log out, or check for a
 * newer app build. initViews registers this activity as the click listener for each row, and
 * initData shows the installed version name. getversion may later replace that name with a status
 * label. Logging out resets the app-wide user id, clears the stored login flag and signs out of
 * the Hyphenate chat client before closing.
 */
package cn.melvirio.chefutech.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.base.ChefuBaesActivity;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.dialog.ShowBackapp;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 设置页
 */
public class Setting extends ChefuBaesActivity implements View.OnClickListener{

	TextView tv_upviosns;
	@Override
	public void initContent() {
		setContent(R.layout.layout_setting);
	}

	@Override
	public void initViews() {
		AtyUtils.initTitleBar(mActivity, true, "设置", "", false, null);
		findViewById(R.id.tv_changeloginpwd).setOnClickListener(this);
		findViewById(R.id.ChangePhone).setOnClickListener(this);
		findViewById(R.id.Backapp).setOnClickListener(this);
		findViewById(R.id.tv_mustknown).setOnClickListener(this);
		findViewById(R.id.tv_aboutus).setOnClickListener(this);
		findViewById(R.id.tv_upviosn).setOnClickListener(this);
		findViewById(R.id.tv_clear).setOnClickListener(this);
		findViewById(R.id.tv_notice).setOnClickListener(this);
		findViewById(R.id.tv_service).setOnClickListener(this);
		findViewById(R.id.tv_upviosn).setOnClickListener(this);
		tv_upviosns = (TextView) findViewById(R.id.tv_upviosns);
	}

	@Override
	public void initData() {
		tv_upviosns.setText(AtyUtils.getVersionName(mActivity));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_clear:
			// Clears both the disk cache and the memory cache of Universal Image Loader's shared
			// instance.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			AtyUtils.showShort(mActivity, "清除缓存成功!", true);
			break;
		case R.id.tv_changeloginpwd://重置登陆密码
			startActivity(new Intent(mActivity,Changeloginpwd.class));
			break;
		case R.id.ChangePhone://修改手机
			startActivity(new Intent(mActivity,ChangePhone.class));
			break;
			case R.id.tv_mustknown://必须知道
			startActivity(new Intent(mActivity,CaozuoZhinan.class));
			break;
		case R.id.tv_notice://通知公告
			// NoticActvity is reused for notices and service terms; the int "type" extra, 0 or 1,
			// picks which one it shows.
			startActivity(new Intent(mActivity,NoticActvity.class).putExtra("type", 0));
			break;
		case R.id.tv_service://服务条款
			startActivity(new Intent(mActivity,NoticActvity.class).putExtra("type", 1));
			break;
		case R.id.tv_aboutus:
			startActivity(new Intent(mActivity,AboutTs.class));//关于我们
			break;
		case R.id.tv_upviosn:
			getversion();
			break;
		case R.id.Backapp://退出登陆
			ShowBackapp showBackapp = new ShowBackapp(mActivity);
			// The listener's two arguments are ignored; the callback only serves as the confirm
			// action of the logout dialog.
			showBackapp.setOnGoodsScreeningPriceListener(new ShowBackapp.OnGoodsScreeningPriceListener() {

				@Override
				public void onGoodsScreeningPrice(int startprice, String maxPrice) {
					// Clearing the user id and the stored is_Login flag drops the session locally
					// before the screen finishes.
					ChefuApp.mID = "0";
					SpUtils.putData(mActivity,"is_Login",false);
					logoutChat();
					finish();
				}
			});
			showBackapp.showDialog();
			break;

		default:
			break;
		}
	}
	private void logoutChat(){

		// Every callback only logs, so a failed chat sign-out does not stop the local logout,
		// which has already happened.
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {

				Loger.i("TAG","退出成功");
			}

			@Override
			public void onProgress(int progress, String status) {

				Loger.i("TAG","退出中");
			}

			@Override
			public void onError(int code, String message) {
				Loger.i("TAG","code-"+code+"---------message"+message);
			}
		});
	}
	/**
	 * Queries the server version with the id "0"; when the reply's code is "200", only the first
	 * data item is read. For example, version_num "12" against a local version code of 11 switches
	 * the label to a new-version notice, and tapping it opens the update dialog with
	 * android_download_url. A local code of 12 or higher shows the up-to-date text instead.
	 * Network errors are ignored, leaving the label as it was.
	 */
	private void getversion(){
		final Map<String, String> params = API.getmap("0");
		MyHttpUtils.request(API.GetAppVersionByUser, params,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Loger.i("TAG", response);
					JSONObject object= JSON.parseObject(response);
					if(object.getString("code").equals("200")){
						JSONObject objects=object.getJSONArray("data").getJSONObject(0);
						// version_num must be an integer string for parseInt.
						final int version=Integer.parseInt(objects.getString("version_num"));
						final String android_download_url=objects.getString("android_download_url");
						if (version>AtyUtils.getVersionCode(mActivity)){
							tv_upviosns.setText("已有新版本");
							tv_upviosns.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									AtyUtils.showupdate1(mActivity, "检测到新的版本", android_download_url);
								}
							});
						}else {
							tv_upviosns.setText("最新版本");
						}
						
					}
				}
			} ,new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
	}
}
