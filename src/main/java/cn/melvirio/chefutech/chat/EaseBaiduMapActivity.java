/*
 * Static handlers for chat location messages. A bubble tap shows the message's stored address in a
 * long toast. The menu item reverse-geocodes the position last saved in ChefuApp. Once the
 * geocoder answers, the fragment sends a location message with the found address, or with the
 * saved city name when the search fails.
 */
package cn.melvirio.chefutech.chat;

import android.content.Context;
import android.widget.Toast;

import cn.melvirio.chefutech.application.ChefuApp;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * Location messages for ChatActivity (a plain helper, not an Activity): a tap shows the address,
 * the location menu item sends the current position with its address.
 */
public class EaseBaiduMapActivity {

	public static void onLocationMessageBubbleClick(Context context, EMMessage message) {
		Toast.makeText(context, ((EMLocationMessageBody) message.getBody()).getAddress(), Toast.LENGTH_LONG).show();
	}

	public static void onLocationExtendMenuItemClick(final EaseChatFragment fragment, int itemId) {
		// Latitude and Longitude hold 0 until a location fix has stored real values.
		final LatLng latLng = new LatLng(ChefuApp.Latitude, ChefuApp.Longitude);
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result or any error code falls back to ChefuApp.City, so a message is
				// still sent.
				boolean ok = result != null && result.error == SearchResult.ERRORNO.NO_ERROR;
				fragment.sendLocationMessage(latLng.latitude, latLng.longitude, ok ? result.getAddress() : ChefuApp.City);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		// The lookup is asynchronous; the message is sent from the callback, not here.
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}
}
