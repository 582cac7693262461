package com.calribex.data;

/**
 * The platform's configuration (answer of /config) and the signed-in account.
 */
public class XmwConfigData {
	private static XmwConfigData instance = new XmwConfigData();

	public String real_name_auth = "";
	public String force_real_name_auth = "";
	public boolean isOld = false;
	public String buoy = "0";
	public String changeUser = "1";
	public String deny_xmbpay = "0";
	// 登录成功时设置，角色上报时一并发送
	public String account = "";

	public static XmwConfigData getInstance() {
		return instance;
	}
}
