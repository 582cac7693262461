package com.calribex.data;

/**
 * What the SDK keeps while the game runs. The server addresses are a setting: the system
 * properties xmw.ahost, xmw.ohost and xmw.tftj_url, or these fields set before init.
 */
public class XmwTimeData {
	private static XmwTimeData instance = new XmwTimeData();

	public String ahost = System.getProperty("xmw.ahost", "http://localhost:8000");
	public String ohost = System.getProperty("xmw.ohost", "http://localhost:8000");
	public String tftj_url = System.getProperty("xmw.tftj_url", "http://localhost:8000/tftj");
	public boolean islandscape = false;
	public String PackageName = "";
	public String PackageName_bak = "";
	public String IMEI = "";
	public String head_arg = "";
	public String agent_id = "";
	public String OAppId = "";
	public String GameVersion = "";
	public int versionCode = 0;
	public boolean isonekey = false;
	public boolean isLoginShow = false;
	public String access_token = "";
	public boolean isxmbpay = true;
	public boolean isSimpleSDK = false;
	public String exitImg = "";
	public String exitUrl = "";
	// SDK 4.0.6
	public int SDKVersion = 406;

	public static XmwTimeData getInstance() {
		return instance;
	}
}
