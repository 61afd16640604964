package com.renberio.huajunfpv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Shows the Wi-Fi signal on the flight screen: wifi0 while Wi-Fi is off, else wifi0 to wifi4 for
 * the five levels of the RSSI.
 */
public class WifiStateReceiver extends BroadcastReceiver {

	private static final int[] LEVELS = { R.drawable.wifi0, R.drawable.wifi1, R.drawable.wifi2,
			R.drawable.wifi3, R.drawable.wifi4 };

	private Context context;
	private ImageView wifi;

	public WifiStateReceiver(Context context, ImageView wifi) {
		this.context = context;
		this.wifi = wifi;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int level = 0;
		if (manager.isWifiEnabled()) {
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, manager.getConnectionInfo().getRssi());
			level = WifiManager.calculateSignalLevel(rssi, LEVELS.length);
		}
		wifi.setImageResource(LEVELS[level]);
	}
}
