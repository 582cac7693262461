package com.calribex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Permission checks and the device data sent with activation and statistics.
 */
public class DeviceUtil {
	private static DeviceUtil instance = new DeviceUtil();

	public static DeviceUtil getInstance() {
		return instance;
	}

	public boolean selfPermissionGranted(Context context, String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** The device id, or "" where the system does not give it. */
	public String IMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// Any failure gives "" instead of propagating, for example a SecurityException when
			// phone-state permission is not granted.
			return "";
		}
	}

	public String MAC1(Context context) {
		WifiInfo info = wifiInfo(context);
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public String IP(Context context) {
		WifiInfo info = wifiInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	private WifiInfo wifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}
}
