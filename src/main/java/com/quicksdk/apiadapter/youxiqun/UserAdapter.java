/*
 * Connects the game's login, logout and role-report calls to the XmwMatrix platform SDK and relays
 * the outcomes to QuickSDK's notifiers. login registers a change-user callback and starts platform
 * login. Platform login reports back through loginCallback, which reads an authorization code and
 * confirms it through Connect before filling in the real-name and age state. A change-user event
 * sets logoutPending and calls logout, whose success path calls login again. setGameRoleInfo picks
 * its report type from justLoggedIn, which each successful login sets and the next non-create
 * report clears.
 */
package com.quicksdk.apiadapter.youxiqun;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.XmwGameRoleInfo;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter{

	/**
	 * The holder class is initialized on the first getInstance call, so the single instance is
	 * created lazily, and the JVM's class-initialization rules make that creation thread-safe.
	 */
	private static class AdapterHolder{
		static	UserAdapter instance = new UserAdapter();
	}
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}
	/**
	 * Set by login and read by loginCallback when it calls Connect.login, so login has to run
	 * before the platform calls back.
	 */
	Context context;
	private final String channelTag="channel.youxiqun";
	/**
	 * Stays null until the platform returns a non-empty authorization code, and logout sets it
	 * back to null before it asks the platform to log out.
	 */
	UserInfo userInfo = null;
	boolean logoutPending = false;	//并不是由于游戏里点击切换帐号按钮引起了logout，而是为顺利切换帐号，而logout登录凭证，
									//成功后如果这个值为true，就login
	boolean justLoggedIn = false; //登录成功后第一次上报角色信息时使用类型3
	
	/**
	 * Both statics are reset on every successful login; realNameVerified becomes true only when
	 * getRealName is "1", and minAge becomes 18 only when getAge is "1".
	 */
	public static boolean realNameVerified = false;
	public static int minAge;
	
	@Override
	public UserInfo getUserInfo(Activity activity) { 
		Log.d(channelTag, "getUserInfo");  
		return userInfo;
	}

	@Override  
	public void login(final Activity activity) {
		try {
			Log.d(channelTag, "login");
			this.context = activity;

			// The error code is ignored; setting logoutPending makes a successful logout start a
			// new login.
			XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
				@Override
				public void onFinished(int errorcode, String errormessage) {
					Log.d(channelTag, "call logout ");
					logoutPending = true;
					logout(activity);
				} 
			});
			XmwMatrix.getInstance().invokeLogin(activity, loginCallback, AppConfig.getInstance().isLandScape());
			XmwMatrix.getInstance().dismissXMWFloating(); //隐藏平台的悬浮框
		} catch (Exception e) {
			Log.e(channelTag,"=>login Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.LOGIN);
			if(null != QuickSDK.getInstance().getLoginNotifier())
				QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), e.getStackTrace().toString());
		}
	}
	private static final int CANCEL_LOGIN_CODE = 99;//取消的错误码统一为99
	public XmwIDispatcherCallback loginCallback = new XmwIDispatcherCallback() {

				@Override
				public void onFinished(int errorcode,
						String errormessage) {
					if (errorcode == CANCEL_LOGIN_CODE) {
						Log.d(channelTag, "logincallback CANCEL_LOGIN");
						QuickSDK.getInstance().getLoginNotifier().onCancel();
					} else {
						try {
							// On non-cancel codes the message is parsed as JSON; for example
							// {"authorization_code":"abc"} gives token "abc", while a missing or
							// empty code reports error_description (or the raw message) with the
							// code as trace, and text that is not JSON falls into the catch below.
							JSONObject jo = new JSONObject(errormessage);
							String token = jo.optString("authorization_code", "");
							if (!"".equalsIgnoreCase(token)) {
								userInfo = new UserInfo();
								userInfo.setToken(token);
								// Placeholder name and UID go to Connect.login, and onSuccess
								// works on the UserInfo it is handed.
								userInfo.setUserName("");
								userInfo.setUID("0");
						Connect.getInstance().login(context, userInfo, new LoginNotifier() {
									
									@Override
									public void onSuccess(UserInfo userInfo) { 
										Log.d(channelTag, "logincallback onSuccess");
										// Makes the next non-create setGameRoleInfo report with
										// type 3.
										justLoggedIn =  true;
										realNameVerified = false; minAge = 0; //不沿用上一个账号的实名和年龄
										// An empty user name falls back to the UID.
										if (TextUtils.isEmpty(userInfo.getUserName())) {
											userInfo.setUserName(userInfo.getUID());
										}
										Log.d(channelTag,"登录成功");
										Log.d(channelTag,"uid"+userInfo.getUID());
										Log.d(channelTag,"realname:"+userInfo.getRealName());
										Log.d(channelTag,"age:"+userInfo.getAge());
										Log.d(channelTag,"ex"+userInfo.getExtra());
										
										if(!TextUtils.isEmpty(userInfo.getRealName())&&userInfo.getRealName().equals("1")){
											UserAdapter.realNameVerified = true;
										}
										
										if(!TextUtils.isEmpty(userInfo.getAge())&&userInfo.getAge().equals("1")){
											UserAdapter.minAge = 18;
										}
										
										// Age is written back as a bucket: getAge "1" sets minAge
										// 18, which gives "18"; any other value gives "0".
										userInfo.setAge(minAge>=18?"18":"0");
										userInfo.setRealName(userInfo.getRealName());
										
										QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
										XmwMatrix.getInstance().showXMWFloating();
									}
									
									@Override
									public void onFailed(String error, String trace) {
										Log.d(channelTag, "logincallback onFailed");
										QuickSDK.getInstance().getLoginNotifier().onFailed(error, trace);
										
									}
									
									@Override
									public void onCancel() { 
										Log.d(channelTag, "logincallback onCancel");
										//如果是切换帐号取消，不通知游戏登录取消，而是发送logout成功的通知
										if (userInfo != null) {
											Log.d(channelTag, "切换账号取消发注销通知");
											if (null != QuickSDK.getInstance().getLogoutNotifier())
												QuickSDK.getInstance().getLogoutNotifier().onSuccess();
										} else {
											QuickSDK.getInstance().getLoginNotifier().onCancel();
										} 
									}
								});
							} else if (null != QuickSDK.getInstance().getLoginNotifier()) {
								QuickSDK.getInstance().getLoginNotifier().onFailed(jo.optString("error_description", errormessage), String.valueOf(errorcode));
							}
						} catch (Exception e) {
							Log.d(channelTag, "logincallback Exception");
							ExUtils.printThrowableInfo(e);
							ExCollector.reportError(e, ExNode.LOGIN);
							if (null != QuickSDK.getInstance().getLoginNotifier())
								QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), e.getStackTrace().toString());
						}
					}

				}
			};

	@Override
	public void logout(final Activity activity) { 
		Log.d(channelTag, "logout");
		try {
			// Cleared before the platform call, so getUserInfo returns null even if the logout
			// later fails.
			userInfo = null;
			XmwMatrix.getInstance().logoutXMW(activity, new XmwIDispatcherCallback() {
				
				@Override
				public void onFinished(int errorcode, String errormessage) {	

				if (errorcode == 0) {
				Log.d(channelTag, "logout successed");
				if (null != QuickSDK.getInstance().getLogoutNotifier()) {
					QuickSDK.getInstance().getLogoutNotifier().onSuccess();
				}
				// Re-login only follows a logout that was started by change-user; the flag is
				// cleared on every outcome so that a later ordinary logout does not log in again.
				if (logoutPending) {
					login(activity);
				}
				logoutPending = false;
				} else {
				if (null != QuickSDK.getInstance().getLogoutNotifier())
					QuickSDK.getInstance().getLogoutNotifier().onFailed(errormessage, String.valueOf(errorcode));
					logoutPending = false;
				}  
				} 
			});
		} catch (Exception e) {
			logoutPending = false;
			Log.e(channelTag,"=>logout Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.LOGOUT);
			if(null != QuickSDK.getInstance().getLogoutNotifier())
				QuickSDK.getInstance().getLogoutNotifier().onFailed("注销失败", e.toString());
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRole,boolean isCreate) {
		Log.d(channelTag, "setGameRoleInfo");
		
		CheckGameRoleInfo.setGameRoleInfo(gameRole);
		
		XmwGameRoleInfo roleInfo = new XmwGameRoleInfo();
		int datatype;
		// Type 2 on create, 3 once for the first report after a login (the flag is consumed here),
		// 4 otherwise; for example login, report, report gives 3 then 4.
		if (isCreate ) {
			datatype = 2;
		} else if (justLoggedIn) {
			datatype = 3;
			justLoggedIn = false;
		} else {
			datatype = 4;
		}
		roleInfo.setDataType(datatype);
		roleInfo.setServerId(gameRole.getServerID());
		roleInfo.setServerName(gameRole.getServerName());
		roleInfo.setRoleId(gameRole.getGameRoleID());
		roleInfo.setRoleName(gameRole.getGameRoleName());
		try {
			// A non-numeric level such as "" or "12a" is sent as 0.
			roleInfo.setRoleLevel(Integer.parseInt(gameRole.getGameRoleLevel()));
		} catch (NumberFormatException e) {
			roleInfo.setRoleLevel(0);
		}
		roleInfo.setVip(gameRole.getVipLevel());
		// Gold, diamond and gender are always sent as 0.
		roleInfo.setGold(0);
		roleInfo.setDiamond(0);
		roleInfo.setRoleGender(0);
		roleInfo.setProfessionName(gameRole.getProfession());
		roleInfo.setPartyId(gameRole.getPartyId());
		roleInfo.setPartyName(gameRole.getPartyName());
		roleInfo.setPower(gameRole.getGameRolePower());
		// Seconds since the epoch.
		roleInfo.setRoleLevelUpTime(System.currentTimeMillis()/1000);
		XmwMatrix.getInstance().submitGameRoleData(roleInfo);
	}

}
