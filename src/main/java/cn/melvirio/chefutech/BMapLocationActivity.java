/*
 * Asks the location SDK for a position as soon as the screen is created and handles only the first
 * answer, because the client is stopped when that answer arrives. A GPS or network fix is written
 * to the shared ChefuApp latitude, longitude and city before onLocationSuccess runs. Any other
 * location type calls onLocationFailed and leaves the earlier shared values in place.
 */
package cn.melvirio.chefutech;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.os.Bundle;

import cn.melvirio.chefutech.application.ChefuApp;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Screen that asks for one location fix when it is created. A good fix is kept in ChefuApp and
 * handed to onLocationSuccess; any other answer goes to onLocationFailed.
 */
public abstract class BMapLocationActivity extends BaseActivity implements BDLocationListener {

	private LocationClient locationClient;

	public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);

	public void onLocationFailed() {
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping first means no later fixes are delivered, so each screen gets exactly one
		// answer.
		locationClient.stop();
		// A fix that arrives while the screen is closing is dropped, and neither callback runs.
		if (isFinishing()) {
			return;
		}
		int type = location.getLocType();
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation) {
			onLocationFailed();
			return;
		}
		ChefuApp.Latitude = location.getLatitude();
		ChefuApp.Longitude = location.getLongitude();
		ChefuApp.City = location.getCity();
		onLocationSuccess(location, new MyLocationData.Builder().latitude(location.getLatitude())
				.longitude(location.getLongitude()).build());
	}

	@Override
	protected void onDestroy() {
		// Also stops a request that is still pending when the screen goes away before any fix
		// came.
		locationClient.stop();
		super.onDestroy();
	}
}
