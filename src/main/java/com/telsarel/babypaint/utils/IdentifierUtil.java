/*
 * Returns a per-install device id that is computed once and kept both in a static field and in the
 * SharedPreferences file named Identifier. The first lookup ever tries the telephony device id,
 * then the Wi-Fi MAC address; later calls return the cached or stored value.
 */
package com.telsarel.babypaint.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.cocos2d.nodes.CCDirector;

public class IdentifierUtil {
	
	public static String cachedId = "";
	
	/**
	 * 获取设备识别标识。
	 * 
	 * @return String id
	 */
	public static String getIdentifier() {
		
		// A null or empty cache triggers the lookup, so an empty stored id is read from
		// preferences again on every call.
		if (cachedId == null || "".equals(cachedId)) {
			SharedPreferences preferences = CCDirector.theApp.getSharedPreferences("Identifier", Context.MODE_PRIVATE);

			String id = preferences.getString("id", null);
			if (id == null) {
				TelephonyManager tManager = (TelephonyManager) CCDirector.theApp.getSystemService(Context.TELEPHONY_SERVICE);
				id = tManager.getDeviceId();
				if (id == null) {
					WifiManager wifiMgr = (WifiManager) CCDirector.theApp.getSystemService(Context.WIFI_SERVICE);
					id = wifiMgr.getConnectionInfo().getMacAddress();
				}
				// Stored so the value stays the same across launches, whatever the sources report
				// later.
				preferences.edit().putString("id", id).commit();
			}
			cachedId = id;
		}
		
		return cachedId;
	}
	
	
}
