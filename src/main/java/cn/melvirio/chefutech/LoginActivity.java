/*
 * Shows a login screen with two modes, SMS-code quick login and account and password login,
 * switched by tapping tabs that call setVisible. Quick login first fetches a code through getCode,
 * which keeps the server's code and the requested number in the fields code and mobile and starts
 * a countdown that holds the resend button disabled. The login tap then compares the typed code
 * and number with them and also needs the agreement box ticked. Both login paths post to the
 * server; on a usable user record, storeUser saves it to preferences and app statics and queues a
 * JPush alias. Then loginChat signs into the EMClient chat service and closes the activity only
 * when that succeeds.
 */
package cn.melvirio.chefutech;

import an.melvirio.appoaframework.utils.MyUtils;
import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.activity.NoticActvity;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.User;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.frame.CFBaseActivity;
import cn.melvirio.chefutech.utils.AtyUtils;
import cn.melvirio.chefutech.utils.MyHttpUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登录页面
 */
public class LoginActivity extends CFBaseActivity implements View.OnClickListener{
	private TextView tv_login;
	private TextView tv_loginquick;
	private TextView tv_loginamount;
	private EditText et_code;
	private ImageView iv_agree;
	private LinearLayout ll_loginquick_layout;
	private LinearLayout ll_loginamount_layout;
	/*账号登录的*/
	private EditText et_amountphone;
	private EditText et_loginpwd;
	private TextView tv_usernotice;
	
	/*快速登录的*/
	private EditText et_phone;
	private TextView tv_regetcode;
	private View v_loginquick;
	private View v_loginamount;

	private LinearLayout ll_findpwd;


	/**
	 * Agreement checkbox state, false until the user taps iv_agree; only the quick-login path
	 * requires it.
	 */
	boolean agree;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_login);
	}
	@Override
	public void initViews() {
		TextView tv_quicklogin = (TextView) findViewById(R.id.tv_quicklogin);
		tv_quicklogin.getPaint().setFakeBoldText(true);
		TextView tv_login = (TextView) findViewById(R.id.tv_login);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		tv_login.getPaint().setFakeBoldText(true);
		TextView tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_regist.getPaint().setFakeBoldText(true);
		// The tab rows ll_lgoinquick and ll_lgoinamount switch the visible form through onClick,
		// which calls setVisible(0) or setVisible(1).
		findViewById(R.id.ll_lgoinquick).setOnClickListener(this);
		findViewById(R.id.ll_lgoinamount).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.iv_agree).setOnClickListener(this);
		findViewById(R.id.ll_findpwd).setOnClickListener(this);

		findViewById(R.id.tv_usernotice).setOnClickListener(this);
		tv_loginquick = (TextView) findViewById(R.id.tv_loginquick);
		v_loginquick = findViewById(R.id.v_loginquick);
		tv_loginamount = (TextView) findViewById(R.id.tv_loginamount);
		v_loginamount = findViewById(R.id.v_loginamount);
		ll_loginquick_layout = (LinearLayout) findViewById(R.id.ll_loginquick_layout);
		ll_loginamount_layout = (LinearLayout) findViewById(R.id.ll_loginamount_layout);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);

		et_amountphone = (EditText) findViewById(R.id.et_amountphone);
		et_loginpwd = (EditText) findViewById(R.id.et_loginpwd);
		tv_regetcode = (TextView) findViewById(R.id.tv_regetcode);
		tv_regetcode.setOnClickListener(this);
		tv_quicklogin.setOnClickListener(this);


		findViewById(R.id.ll_qqlogin).setOnClickListener(this);//QQ登录
		findViewById(R.id.ll_vxlogin).setOnClickListener(this);//vx登录
		findViewById(R.id.ll_xllogin).setOnClickListener(this);

	}

	@Override
	public void initData() {

	}


	@Override
	public void onClick(View v) {
		// Dispatches by view id; a clicked id with no case here passes through the switch and does
		// nothing.
		switch (v.getId()) {
			case R.id.ll_lgoinamount:
				setVisible(1);
				break;
			case R.id.ll_lgoinquick:
				setVisible(0);
				break;
			case R.id.iv_agree:
				if(!agree){
					iv_agree.setImageResource(R.drawable.checked);
				}else{
					iv_agree.setImageResource(R.drawable.whitecheck);
				}
				// Flips agree after swapping the icon, so the icon set just above matches the new
				// state: checked when agree becomes true, white when it becomes false.
				agree = !agree? true : false;
				break;
			case R.id.tv_regetcode://重新获取验证码
				// Saved in the field mobile before validation, so the quick-login tap can check
				// the number was not edited after the code was sent; only the length is checked,
				// so any 11 characters pass.
				mobile = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(mobile)) {
					MyUtils.showToast(mActivity, "请输入手机号码");
				} else if (mobile.length() != 11) {
					MyUtils.showToast(mActivity, "请输入正确的手机号");
				} else {
					getCode();
				}
				break;
			case R.id.tv_quicklogin://快速登录
				if (TextUtils.isEmpty(AtyUtils.getText(et_phone))) {
					AtyUtils.showShort(mActivity, "请输入手机号", true);
					return;
				} else {
					String inputCode = et_code.getText().toString().trim();
					if(TextUtils.isEmpty(inputCode)){
						MyUtils.showToast(mActivity, "请获取验证码");
						return;
					}

					// Both must match: the code saved from the GetVCode response and the number it
					// was requested for. For example, requesting a code for one number and then
					// editing et_phone fails here with the wrong-code toast, even if the typed
					// code is right.
					if(inputCode.equals(code) && AtyUtils.getText(et_phone).equals(mobile)){
					if (agree) {
						login();
					} else {
						AtyUtils.showShort(mActivity, "请阅读注册协议", true);
					}
					}else{
						MyUtils.showToast(mActivity, "验证码错误");
					}

				}

				break;
			case R.id.tv_login:
				// Account login checks only that both fields are non-empty; the agreement box is
				// not consulted on this path.
				if (TextUtils.isEmpty(AtyUtils.getText(et_amountphone))) {
					AtyUtils.showShort(mActivity, "请输入手机号", true);
					return;
				} else if (TextUtils.isEmpty(AtyUtils.getText(et_loginpwd))) {
					AtyUtils.showShort(mActivity, "请输入登录密码", true);
					return;
				} else {
					logins();
				}

				break;
			case R.id.tv_regist:
				startActivity(new Intent(mActivity, RiestActvity.class));

				break;
			case R.id.tv_usernotice:
				startActivity(new Intent(mActivity, NoticActvity.class).putExtra("type", 2));
				break;
			case R.id.ll_findpwd:
				startActivity(new Intent(mActivity,RiestActvity2.class));
				break;
		}
	}
	/**
	 * Message what-code that mHandler treats as a request to set the JPush alias carried in
	 * msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * 调用JPush api设置Alias
	 */

	private void setAlias(String alias) {
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	/**
	 * Built with the activity, so alias requests run through handleMessage on that thread's
	 * looper, including the delayed retries posted by mAliasCallback.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_SET_ALIAS:
					// 调用 JPush 接口来设置别名。
					Loger.i("TAG","极光"+msg.obj);
					JPushInterface.setAliasAndTags(getApplicationContext(),
							(String) msg.obj,
							null,
							mAliasCallback);
					break;
			}
		}
	};

	/**
	 * Result code 0 is logged as success. Code 6002, a timeout, reposts the same alias to mHandler
	 * after 1000 * 60 = 60000 ms, so a retry follows every minute while timeouts continue. Any
	 * other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					System.out.println("极光" + logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					System.out.println("极光"+logs);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;

				default:
					logs = "Failed with errorCode = " + code;
					System.out.println("极光"+logs);
			}

		}

	};
	/**
	 * Quick login by mobile and SMS code. API.getmap builds the base parameters from the phone
	 * number, then Mobile and VCode are added. Both callbacks dismiss the progress dialog first.
	 */
	private void login() {
		ShowDialog("");
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(AtyUtils.getText(et_phone));
		map.put("Mobile", AtyUtils.getText(et_phone));
		map.put("VCode", AtyUtils.getText(et_code));
		ZmStringRequest zmStringRequest = new ZmStringRequest(API.UserLoginByMobile, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dismissDialog();
				Loger.i("TAG", s);
				JSONObject object = JSON.parseObject(s);
				// filterJson decides success; on failure the server's message field is shown. A
				// null or empty user list ends silently, with the dialog already closed.
				if (API.filterJson(s)) {

					List<User> list = API.parseJson(s,User.class);
					if(list != null &&  list.size() > 0){
						// The user is stored only when it has a chat login name, since loginChat
						// needs it; otherwise nothing is saved and a toast is shown.
						if(!TextUtils.isEmpty(list.get(0).hx_login_name)){
							storeUser(mActivity,list.get(0));
							loginChat(list.get(0).hx_login_name,list.get(0).hx_login_pwd);
						}else{
							AtyUtils.showShort(mActivity,"环信账号不存在，请联系后台",true);
						}
					}


				} else {
					MyUtils.showToast(mActivity, object.getString("message"));
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
				MyUtils.showToast(mActivity, "请检查网络。");
			}
		});
		ZmNetUtils.request(zmStringRequest);
	}

	/**
	 * Same flow as login, but posts LoginName and Pwd to UserLoginByLoginName and also logs the
	 * parsed user.
	 */
	private void logins() {
		ShowDialog("");
		HashMap<String, String> map = (HashMap<String, String>) API.getmap(AtyUtils.getText(et_amountphone));
		map.put("LoginName", AtyUtils.getText(et_amountphone));
		map.put("Pwd", AtyUtils.getText(et_loginpwd));
		ZmStringRequest zmStringRequest = new ZmStringRequest(API.UserLoginByLoginName, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dismissDialog();
				Loger.i("TAG", s);
				JSONObject object = JSON.parseObject(s);
				if (API.filterJson(s)) {

					List<User> list = API.parseJson(s,User.class);
					if(list != null &&  list.size() > 0){
						Loger.i("TAG",list.get(0).toString());
						if(!TextUtils.isEmpty(list.get(0).hx_login_name)){
							storeUser(mActivity,list.get(0));
							loginChat(list.get(0).hx_login_name,list.get(0).hx_login_pwd);
						}else{
							AtyUtils.showShort(mActivity,"环信账号不存在，请联系后台",true);
						}
					}


				} else {
					MyUtils.showToast(mActivity, object.getString("message"));
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
				MyUtils.showToast(mActivity, "请检查网络。");
			}
		});
		ZmNetUtils.request(zmStringRequest);
	}
	/**
	 * Signs into EMClient with the credentials from the user record. is_login_chat is set and the
	 * activity is finished only on success, so a chat failure leaves the user on this screen with
	 * the data that storeUser already wrote.
	 */
	private void loginChat(final String username, final String password){
		EMClient.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Loads groups and conversations before leaving, then switches to the UI thread,
				// where the toast and finish must run.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SpUtils.putData(mActivity, "is_login_chat", true);
						MyUtils.showToast(mActivity, "登录成功");
						SpUtils.putData(mActivity, "is_Login", true);
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				Loger.i("TAG","code-------------"+code+"-------------error"+message);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MyUtils.showToast(mActivity, "聊天服务登录失败，请重试");
					}
				});
			}
		});
	}

	/**
	 * Writes the user to ChefuApp.mID, shared preferences and ChefuApp.userProvider, and queues
	 * the JPush alias app_u_ plus the id; id 42 gives app_u_42. The nick name and avatar are
	 * written only when non-empty, so earlier stored values survive a record that lacks them.
	 */
	public void storeUser(Context cxt,User user){
		ChefuApp.mID = user.id;
		setAlias("app_u_"+user.id);
		SpUtils.putData(mActivity,"Guid",user.id);
		SpUtils.putData(mActivity,"t_UserMobile",user.mobile);
		if(!TextUtils.isEmpty(user.nick_name)){
			SpUtils.putData(mActivity,"t_Username",user.nick_name);
		}
		if(!TextUtils.isEmpty(user.avatar_path)){
			SpUtils.putData(mActivity,"t_UserPic",user.avatar_path);
		}
		SpUtils.putData(mActivity,"is_Login", true);
		// The avatar path is appended to a fixed server base to form the full image address handed
		// to the provider.
		ChefuApp.userProvider.setUser(user.hx_login_name,ChefuApp.mID,"http://server.example:6005"+user.avatar_path,user.nick_name);
	}


	/**
	 * Number the last code request was made for; it is overwritten on every resend tap, even one
	 * that then fails validation.
	 */
	String mobile;
	boolean getCode;
	/**
	 * 设置textView 显示的内容
	 */
	private void setVisible(int i) {
		ll_loginquick_layout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
		ll_loginamount_layout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
		tv_loginquick.setTextColor(i == 0 ? ContextCompat.getColor(mActivity, R.color.themeColor_light) : Color.WHITE);
		v_loginquick.setBackgroundColor(i == 0 ? ContextCompat.getColor(mActivity, R.color.themeColor_light) : Color.WHITE);
		tv_loginamount.setTextColor(i == 1 ? ContextCompat.getColor(mActivity, R.color.themeColor_light) : Color.WHITE);
		v_loginamount.setBackgroundColor(i == 1 ? ContextCompat.getColor(mActivity, R.color.themeColor_light) : Color.WHITE);
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {

	}



	/**
	 * Verification code from the latest successful GetVCode response, replaced by each new
	 * request.
	 */
	String code = "";

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The resend button stays disabled from here until the request fails or the countdown
		// ends, so requests cannot overlap.
		ShowDialog("获取验证码...");
		tv_regetcode.setEnabled(false);

		Map<String, String> map = API.getmap(mobile);
		map.put("Mobile", mobile);
		map.put("Type", "1");
		MyHttpUtils.request(API.GetVCode, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				Loger.i("TAG",response);
				JSONObject object = JSON.parseObject(response);

				// Only the code "200" counts as success; any other value re-enables the button
				// without a message.
				if (object.getString("code").equals("200")) {
					getCode = true;
					code = object.getJSONObject("extra").getString("code");
					startTimeer(60);
					Loger.i("TAG",code);
				} else {
					tv_regetcode.setEnabled(true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				tv_regetcode.setEnabled(true);
				MyUtils.showToast(mActivity, "验证码获取失败，请检查网络。");
			}
		});
	}

	/**
	 * Counts down by recursion: each call sleeps 1010 ms on a worker thread, then on the UI thread
	 * shows the remaining seconds and calls itself with time - 1. Starting from 60, the label
	 * reads 60 after about 1 s and 1 after about 60.6 s. The call with 0 re-enables the button
	 * about 61.6 s after the start, which is 61 sleeps of 1010 ms.
	 */
	protected void startTimeer(final int time) {
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1010);
				if (time > 0) {
					ThreadUtils.runUIThread(new Runnable() {
						@Override
						public void run() {
							tv_regetcode.setText(time + "秒后重新获取");
							startTimeer(time - 1);
						}
					});
				} else {
					ThreadUtils.runUIThread(new Runnable() {
						@SuppressLint({"ResourceAsColor", "NewApi"})
						@Override
						public void run() {
							tv_regetcode.setEnabled(true);
							tv_regetcode.setText("获取验证码");
						}
					});
				}
			}
		});
	}


}
