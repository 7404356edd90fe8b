package cn.melvirio.chefutech.application;

import an.melvirio.appoaframework.application.BaseApplication;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.chat.MyEaseGroupProfileProvider;
import cn.melvirio.chefutech.chat.MyEaseUserProfileProvider;
import cn.melvirio.chefutech.chat.MySettingsProfileProvider;
import cn.melvirio.chefutech.constant.SpUtils;
import cn.melvirio.chefutech.imageloader.ImageLoaderUniversal;

import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.easeui.controller.EaseUI;

/**
 * The application: the state every screen shares, and the set-up of the image loader, the chat
 * kit with the app's profile providers, the map and push. mID is "0" while logged out.
 */
public class ChefuApp extends BaseApplication {

	public static String mID = "0";
	public static String City = "";
	public static String city_id = "";
	public static String Carname = "";
	public static double Latitude;
	public static double Longitude;
	/** The screen in front sets its own; this one only swallows messages until then. */
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static MyEaseUserProfileProvider userProvider;
	public static MyEaseGroupProfileProvider groupProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		String guid = (String) SpUtils.getData(this, "Guid", "");
		mID = TextUtils.isEmpty(guid) ? "0" : guid;
		ImageLoaderUniversal.getInstance(this).init(R.drawable.default_img, R.drawable.default_img,
				R.drawable.default_img);
		userProvider = new MyEaseUserProfileProvider(this);
		groupProvider = new MyEaseGroupProfileProvider(this);
		EaseUI easeUI = EaseUI.getInstance();
		easeUI.init(this);
		easeUI.setUserProfileProvider(userProvider);
		easeUI.setGroupProfileProvider(groupProvider);
		easeUI.setSettingsProvider(new MySettingsProfileProvider(this));
		SDKInitializer.initialize(this);
		JPushInterface.init(this);
	}
}
