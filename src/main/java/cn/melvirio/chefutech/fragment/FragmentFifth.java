/*
 * Runs the account screen: it binds the layout's views, routes taps to other screens, and shows
 * one of two panels depending on whether ChefuApp.mID is "0". onResume shows the cached car name
 * and fetches user info, and that response fills the points and coupon counts and, through
 * storeUser, rewrites ChefuApp.mID and the stored profile values. A car picked in MyCar comes back
 * through onActivityResult and goes into the shared ChefuApp.Carname, which onResume, initData and
 * getinfo also read. notifyAllList fetches the user info and the default-car list together.
 */
package cn.melvirio.chefutech.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.weight.CircularImage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.chefutech.LoginActivity;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.RiestActvity;
import cn.melvirio.chefutech.UserInfo;
import cn.melvirio.chefutech.activity.FeedBack;
import cn.melvirio.chefutech.activity.FisrstMesagrlist;
import cn.melvirio.chefutech.activity.LoveShop;
import cn.melvirio.chefutech.activity.MEsageList;
import cn.melvirio.chefutech.activity.MyCar;
import cn.melvirio.chefutech.activity.MyJuan;
import cn.melvirio.chefutech.activity.MyRecound;
import cn.melvirio.chefutech.activity.OrderListActvity;
import cn.melvirio.chefutech.activity.Setting;
import cn.melvirio.chefutech.activity.tuikuan.TuiKuanlist;
import cn.melvirio.chefutech.activity.yueyue.YuyueOrderListActvity;
import cn.melvirio.chefutech.application.ChefuApp;
import cn.melvirio.chefutech.bean.Bean;
import cn.melvirio.chefutech.bean.User;
import cn.melvirio.chefutech.constant.API;
import cn.melvirio.chefutech.constant.Loger;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.constant.ZmNetUtils;
import cn.melvirio.chefutech.constant.ZmStringRequest;
import cn.melvirio.chefutech.utils.AtyUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

public class FragmentFifth extends BaseFragment implements View.OnClickListener{

	
	/**
	 * no_login and ok_login are alternate panels; initData and getuserinfo decide which one is
	 * visible.
	 */
	LinearLayout ll_check_order,no_login, ok_login;
	CircularImage iv_touxiang;
	TextView tv_nikaname,tv_jifen,tv_nunber_juan,tv_user_car,tv_phone;
	/**
	 * Each tap is first checked against login: while ChefuApp.mID is "0" this opens LoginActivity
	 * whatever view was tapped, so the switch runs only for a logged-in user. The order entries
	 * pass a "postion" extra of 1 to 4, while ll_check_order passes none.
	 */
	@Override
	public void onClick(View v) {
		if(ChefuApp.mID.equals("0")){
			startActivity(new Intent(context, LoginActivity.class));
		}else{
			switch (v.getId()) {
			case R.id.ok_login:
				startActivity(new Intent(context,UserInfo.class));
				
				break;
			case R.id.login:
				// A logged-out tap on login already reaches LoginActivity through the check above,
				// so this case only runs when a user is logged in.
				startActivity(new Intent(context, LoginActivity.class));
				break;
			case R.id.myjuan://卡券
				startActivity(new Intent(context,MyJuan.class));
				break;
			case R.id.ll_recound://我的积分
				// Passes the points text currently on screen, so MyRecound gets whatever
				// getuserinfo last wrote, for example "0" when amount_point was empty.
				startActivity(new Intent(context,MyRecound.class).putExtra("tv_jifen", AtyUtils.getText(tv_jifen)));
				break;
			case R.id.ll_check_order://查看更多
				startActivity(new Intent(context,OrderListActvity.class));
				break;
			case R.id.wait_money://待付款
				startActivity(new Intent(context,OrderListActvity.class).putExtra("postion", 1));
				break;
			case R.id.wait_goods://待收货
				startActivity(new Intent(context,OrderListActvity.class).putExtra("postion", 2));
				break;
			case R.id.replace_car://待取车
				startActivity(new Intent(context,OrderListActvity.class).putExtra("postion", 3));
				break;
			case R.id.decide://待评价
				startActivity(new Intent(context,OrderListActvity.class).putExtra("postion",4));
				break;
			case R.id.Tuikuan://退款
				startActivity(new Intent(context,TuiKuanlist.class));
				break;
			case R.id.my_account:
				startActivity(new Intent(context,YuyueOrderListActvity.class));
				break;
			
			case R.id.my_needs:
				startActivity(new Intent(context,LoveShop.class));
				
				break;


			case R.id.favourable_ticket://我的消息
				startActivity(new Intent(context,FisrstMesagrlist.class));
				break;
			case R.id.ll_mycar:
				// Request code 13 is matched in onActivityResult, which acts only when MyCar
				// returns result code 14.
				startActivityForResult(new Intent(context, MyCar.class), 13);
				break;
			case R.id.tv_feedback:
				startActivity(new Intent(context, FeedBack.class));
				break;
			case R.id.ll_setting:
				startActivity(new Intent(context, Setting.class));
				break;


			case R.id.ll_mesage:
				startActivity(new Intent(context, MEsageList.class));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 13 && resultCode == 14) {
			if (data != null) {
			Bean car = (Bean) data.getSerializableExtra("car");
			tv_user_car.setText(car.brand_text + car.type1_text);
			ChefuApp.Carname = car.brand_text + car.type1_text;

			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		tv_user_car.setText(ChefuApp.Carname);
			
			// The request goes out with whatever mID currently holds, including "0".
			getuserinfo();
		
	}

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_mine, null);
	}

	@Override
	public void initViews(View view) {
		ll_check_order=(LinearLayout) view.findViewById(R.id.ll_check_order);
		no_login=(LinearLayout) view.findViewById(R.id.no_login);
		ok_login=(LinearLayout) view.findViewById(R.id.ok_login);
		iv_touxiang=(CircularImage) view.findViewById(R.id.iv_touxiang);
		tv_nikaname=(TextView) view.findViewById(R.id.tv_nikaname);
		tv_user_car=(TextView) view.findViewById(R.id.tv_user_car);
		tv_phone=(TextView) view.findViewById(R.id.tv_phone);
		tv_jifen=(TextView) view.findViewById(R.id.tv_jifen);
		tv_nunber_juan=(TextView) view.findViewById(R.id.tv_nunber_juan);
		view.findViewById(R.id.login).setOnClickListener(this);
		// regist has its own listener, so it skips the login check in onClick and opens
		// registration even when logged out.
		view.findViewById(R.id.regist).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			startActivity(new Intent(context, RiestActvity.class));
				
			}
		});
		view.findViewById(R.id.favourable_ticket).setOnClickListener(this);
		view.findViewById(R.id.ok_login).setOnClickListener(this);
		view.findViewById(R.id.Tuikuan).setOnClickListener(this);
		view.findViewById(R.id.my_needs).setOnClickListener(this);
		view.findViewById(R.id.ll_recound).setOnClickListener(this);
		view.findViewById(R.id.myjuan).setOnClickListener(this);
		view.findViewById(R.id.ll_setting).setOnClickListener(this);
		view.findViewById(R.id.tv_feedback).setOnClickListener(this);
		view.findViewById(R.id.ll_mycar).setOnClickListener(this);
		view.findViewById(R.id.my_account).setOnClickListener(this);
		view.findViewById(R.id.wait_money).setOnClickListener(this);
		view.findViewById(R.id.wait_goods).setOnClickListener(this);
		view.findViewById(R.id.replace_car).setOnClickListener(this);
		view.findViewById(R.id.decide).setOnClickListener(this);
		view.findViewById(R.id.ll_mesage).setOnClickListener(this);
		// This tap also skips the login check and hands a fixed number to AtyUtils.callPhone.
		view.findViewById(R.id.my_integration).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AtyUtils.callPhone(context, "0123\u201455501234");
			}
		});
	}

	@Override
	public void initData() {
		if(!ChefuApp.mID.equals("0")){
			ok_login.setVisibility(View.VISIBLE);
			String userpic = (String) SpUtils.getData(context, "t_UserPic", "");
	        // The avatar URL is the fixed server prefix plus the stored relative path; with no
	        // stored path it is the prefix alone.
	        AtyUtils.loadImageByUrl(context, "http://server.example:6005"+userpic, iv_touxiang);
	        String username = (String) SpUtils.getData(context, "t_Username", "");
	        String userphone = (String) SpUtils.getData(context, "t_UserMobile", "");
	        tv_nikaname.setText(username);
	        tv_phone.setText(userphone);
			
		}else{
			//默认是默认登录状态是不可见的
			 no_login.setVisibility(View.VISIBLE);
		}
		ll_check_order.setOnClickListener(this);
		tv_user_car.setText(ChefuApp.Carname);

	}
	/**
	 * Posts UID, along with whatever API.getmap builds from mID, to API.UserGetInfo. If
	 * API.filterJson accepts the response and it holds at least one User, the first user is stored
	 * and shown, and an empty amount_point or coupon_count falls back to "0" or "0张". If the
	 * response is rejected, the logged-out panel is shown with zero counts. An accepted but empty
	 * list changes nothing on screen.
	 */
	private void getuserinfo() {
		   
		Map<String, String> params = API.getmap(ChefuApp.mID);
			   params.put("UID", ChefuApp.mID);
		
			   
		ZmNetUtils.request(new ZmStringRequest(API.UserGetInfo, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				if (API.filterJson(response)) {
					List<User> list=API.parseJson(response, User.class);
					if(list!=null&&list.size()>0){
						Loger.i("TAG", list.get(0).toString());
						storeUser(context, list.get(0));
						if(TextUtils.isEmpty(list.get(0).amount_point)){
							tv_jifen.setText("0");
						}else{
							tv_jifen.setText(list.get(0).amount_point);
						}
						if(TextUtils.isEmpty(list.get(0).coupon_count)){
							tv_nunber_juan.setText("0张");
						}else{
							tv_nunber_juan.setText(list.get(0).coupon_count+"张");
						}
						ok_login.setVisibility(View.VISIBLE);
						no_login.setVisibility(View.GONE);
					}
				
					}else{
						no_login.setVisibility(View.VISIBLE);
						ok_login.setVisibility(View.GONE);
						tv_nunber_juan.setText("0张");
						tv_jifen.setText("0");
				}
			
			}
		   
	   }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
    	  // On a network error only the dialog is dismissed; panels and counts keep their current
    	  // values.
    	  dismissDialog();
      }
  }));
}

	/**
	 * The two requests are independent, so their callbacks may arrive in either order.
	 */
	public void notifyAllList() { // 刷新数据
		getuserinfo();
		getinfo();
	}
	/**
	 * Writes the user's id into ChefuApp.mID and SpUtils. Nickname and avatar are overwritten only
	 * when the server sent non-empty values, so older stored ones survive. The screen is then
	 * filled by reading the stored values back rather than the User fields, so an empty new
	 * nickname still shows the previous one.
	 */
	public void storeUser(Context cxt, User user) {
        
       ChefuApp.mID=user.id;
        SpUtils.putData(context, "Guid", user.id);
        SpUtils.putData(context, "t_UserMobile", user.mobile);
        if (!TextUtils.isEmpty(user.nick_name)) {
            SpUtils.putData(context, "t_Username", user.nick_name);
        }
        if (!TextUtils.isEmpty(user.avatar_path)) { 
            SpUtils.putData(context, "t_UserPic", user.avatar_path);
        }
        SpUtils.putData(context, "is_Login", true);
        String userpic = (String) SpUtils.getData(context, "t_UserPic", "");
        AtyUtils.loadImageByUrl(context,"http://server.example:6005"+userpic, iv_touxiang);
       String username = (String) SpUtils.getData(context, "t_Username", "");
       String userphone = (String) SpUtils.getData(context, "t_UserMobile", "");
       tv_nikaname.setText(username);
       tv_phone.setText(userphone);

        // Unlike the screen, this uses user.avatar_path directly, so an empty path sends just the
        // prefix.
        ChefuApp.userProvider.setUser(user.hx_login_name, ChefuApp.mID,
        		"http://server.example:6005"+user.avatar_path,user.nick_name);
    }
	/**
	 * Asks API.UserGetCarsListBy for type_id 1, page 1, with page size 1. When ChefuApp.Carname is
	 * empty it takes the name from a car whose is_default is "1"; if several match, the last one
	 * wins.
	 */
	private void getinfo() {
		Map<String, String> params = API.getmap(ChefuApp.mID);
		params.put("UID", ChefuApp.mID);
		params.put("type_id","1");
		params.put("PageIndex", 1+"");
		params.put("PageSize",1+"");
		ZmNetUtils.request(new ZmStringRequest(API.UserGetCarsListBy, params, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Loger.i("TAG", response);
				// The dialog is dismissed before parsing, so it closes whether or not the response
				// is accepted.
				dismissDialog();
				
				if (API.filterJson(response)) {
					List<Bean> lists=API.parseJson(response, Bean.class);
					if(lists!=null&&lists.size()!=0){
						// A name already set, by onActivityResult or an earlier fetch, is kept;
						// the list only fills an empty one.
						if(TextUtils.isEmpty(ChefuApp.Carname)){
							for (int i = 0; i < lists.size(); i++) {
								if(lists.get(i).is_default.equals("1")){
									ChefuApp.Carname=lists.get(i).brand_text+lists.get(i).type1_text;
 								}
							}
						}
						tv_user_car.setText(ChefuApp.Carname);
						// Sent whenever the list is non-empty, even if the car name did not
						// change.
						ChefuApp.handler.sendEmptyMessage(777);
					}
					
					
					
				}
				
			}

			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}));
		
	}
}
