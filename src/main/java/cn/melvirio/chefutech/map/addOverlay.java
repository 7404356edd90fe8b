package cn.melvirio.chefutech.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.chefutech.R;
import cn.melvirio.chefutech.activity.ShopNew;
import cn.melvirio.chefutech.bean.Bean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop markers on a map, each carrying its Bean under "shop"; a list replaces the markers of the
 * list before. A tap shows the shop name over the marker; in mode 1 (shop map) tapping that name
 * opens ShopNew, in mode 0 (rescue, the shop is already chosen) it only shows.
 */
public class addOverlay {

	private final List<Overlay> shown = new ArrayList<Overlay>();

	public addOverlay(Context context) {
	}

	public void addOverlay(List<Bean> beans, BaiduMap map) {
		for (Overlay o : shown) {
			o.remove();
		}
		shown.clear();
		for (Bean bean : beans) {
			addOverlayOne(bean, map);
		}
	}

	public void addOverlayOne(Bean bean, BaiduMap map) {
		Bundle b = new Bundle();
		b.putSerializable("shop", bean);
		shown.add(map.addOverlay(new MarkerOptions().position(new LatLng(bean.lat, bean.lng))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.signs)).extraInfo(b)));
	}

	public void setonclikmap(final Context context, final BaiduMap map, final int mode) {
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The centre marker the screens add themselves has no shop.
				if (marker.getExtraInfo() == null) {
					return false;
				}
				final Bean bean = (Bean) marker.getExtraInfo().getSerializable("shop");
				TextView tv = new TextView(context);
				tv.setText(bean.name);
				tv.setBackgroundColor(0xffffffff);
				tv.setPadding(20, 10, 20, 10);
				if (mode == 1) {
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							map.hideInfoWindow();
							context.startActivity(new Intent(context, ShopNew.class).putExtra("shop", bean));
						}
					});
				}
				map.showInfoWindow(new InfoWindow(tv, marker.getPosition(), -60));
				return true;
			}
		});
	}

	public void clear(BaiduMap map) {
		map.clear();
	}

	public void hideInfoWindow(BaiduMap map) {
		map.hideInfoWindow();
	}
}
