/*
 * Runs the game-facing side of a login, payment and update layer, shared by subclasses that fill
 * in the abstract *_OtherSDK hooks. Initialization waits until storage and phone-state permissions
 * are granted, then initXMWReal writes package, device and manifest data into the XmwTimeData
 * singleton and starts background requests for the version check, SDK type, activation statistics
 * and config. When IsRH() returns true, isRonghe is set, and login, pay, logout and exit go to the
 * subclass hooks; otherwise the built-in activities and dialogs are opened. HTTP callbacks and the
 * download thread reach the UI by posting message codes to the main-looper Handler that
 * initXMWReal creates, so initXMWReal must run before anything that uses mHandler. The update path
 * runs version check, prompt, download, signature check, then install intent, and permission and
 * settings results re-enter it through onRequestPermissionsResult and onActivityResult.
 */
package com.calribex.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calribex.app.lib.Rxmw;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.model.XmwGameRoleInfo;
import com.calribex.model.XmwPayParams;
import com.calribex.util.DeviceUtil;
import com.calribex.util.Tools;
import com.calribex.util.WKSPUtil;
import com.calribex.view.ConAlertDialog;
import com.calribex.view.FloatDialog;
import com.calribex.view.NoticeDialog;
import com.calribex.view.XmwProgressDialog;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class XmwMatrix_all {
	public final String TAG = "XmwMatrix";
	public FloatDialog floatDialog;
	/**
	 * Shared by the storage request in downloadApk and the install-packages request in installApk;
	 * onRequestPermissionsResult tells the two apart by the first permission name in the result.
	 */
	public static final int PERMISSIONS_REQUEST_CODE = 1855566;
	/**
	 * Both entries must be granted before initXMWReal runs; initxmw requests them together under
	 * INIT_PER_REQUEST_CODE.
	 */
	private static final String[] NEED_PERMISSIONS = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };
	/**
	 * Request code for the combined permission request made by initxmw when either permission is
	 * missing.
	 */
	public final int INIT_PER_REQUEST_CODE = 1865588;
	public final int INIT_WRITE_CODE = 1865599;
	/**
	 * Request code for the app settings screen that goSetting opens after init permissions are
	 * refused; onActivityResult rechecks both permissions when that screen returns.
	 */
	public final int INIT_IMEI_CODE = 1866611;
	public int initExternalCount = 0;	
	/**
	 * Counts refused results from the init permission request; any positive count leads to the
	 * settings dialog, and it is reset to 0 once a settings round trip ends with both permissions
	 * granted.
	 */
	public int initReadIMEICount = 0;
	/**
	 * Request code for the unknown-sources settings screen; when it returns, onActivityResult
	 * calls installApk again.
	 */
	public final int INSTALL_REQUEST_CODE = 1865566;
	/**
	 * Request code for the settings screen opened after storage was refused twice during an
	 * update; onActivityResult retries downloadApk when it returns.
	 */
	public final int WRITE_REQUEST_CODE = 1865577;	
	/**
	 * Storage refusals during an update download: a count below 2 asks again, 2 or more sends the
	 * user to settings, and a grant resets it to 0.
	 */
	public int writeExternalCount = 0;	
	public int installPermissionCount = 0;	
	public PayInfo payInfo;
	AlertDialog.Builder builder;
	public XmwIDispatcherCallback changeUserCallback;
	/**
	 * Set to true in initXMWReal when IsRH() returns true; from then on login, pay, logout and
	 * exit are handed to the *_OtherSDK hooks.
	 */
	public boolean isRonghe = false;
	/**
	 * Each public pay entry point sets this just before payMethod; when true, the PayActivity
	 * intent also carries ispandapay=true.
	 */
	public boolean ixchargeXmb = false;
	/**
	 * Kept on the instance because initXMWReal may run later from a permission or settings result
	 * rather than inside initxmw.
	 */
	XmwIDispatcherCallback initcallbackReal;
	/**
	 * Chosen by exitXMW (false) or exitAndChangeXMW (true) just before exitMethod, where it
	 * decides whether the second dialog button switches account or cancels.
	 */
	public boolean isUI_qiehuan = false;
	/**
	 * Built once when the object is constructed, from the value of ahost at that moment;
	 * versionUrl below is built the same way.
	 */
	public String activite_url = XmwTimeData.getInstance().ahost+"/devices/active";
	/**
	 * Shown by handler code 2 and hidden by code 12, which is how checkByXMWServer brackets its
	 * request.
	 */
	public XmwProgressDialog progressDialog = null;
	/**
	 * Separate dialog driven by showProgress and disprogress2; it is made non-cancelable each time
	 * it is shown.
	 */
	public XmwProgressDialog progressDialog2 = null;
	/**
	 * Null until initXMWReal assigns it; every method that posts messages depends on that call
	 * having happened.
	 */
	public Handler mHandler;
	public String versionUrl = XmwTimeData.getInstance().ahost+"/versions/latest";
	public boolean isdown = false;
	/**
	 * The game's context; several paths cast it to Activity to request permissions or start
	 * activities for result, so it must be an Activity.
	 */
	public Context mcontext;
	/**
	 * Most recent login or pay callback; handler code 3 passes msg.obj to it as a String with
	 * result 0.
	 */
	public XmwIDispatcherCallback curcallback;
	public XmwIDispatcherCallback tokenCallback;
	public XmwIDispatcherCallback LoginCallback;
	public XmwIDispatcherCallback logoutCallback;
	/**
	 * The download loop keeps reading only while this stays false.
	 */
	public boolean cancelUpdate = false;
	/**
	 * Static, so one download dialog is shared by all instances; created in showDownloadDialog and
	 * updated by handler codes 35 and 36.
	 */
	static ProgressDialog updataDialog;
	/**
	 * Set by the download thread; installApk and doinstallApk look for apkname inside it, so they
	 * depend on a download having run first.
	 */
	public String mSavePath;
	/**
	 * Download progress in thousandths, matching the dialog maximum of 1000 set in
	 * showDownloadDialog.
	 */
	public int progress;
	/**
	 * Filled from the update response when the user taps upgrade; the download thread reads it.
	 */
	public String updataurl = "";
	/**
	 * Default file name, replaced in the download thread by getApkName(updataurl).
	 */
	public String apkname = "xmw_updataapk.apk";

	/**
	 * 初始化XSDK
	 *
	 * @param con
	 *            游戏Activity的Context
	 */
	public void initxmw(Context con,boolean isLandScape) {
		// A null callback means the outcome of initialization is not reported to anyone.
		this.initxmw(con, null,isLandScape);
	}

	/**
	 * 初始化XSDK
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param initcallback
	 *            初始化回调函数
	 */
	public void initxmw(final Context con,
			final XmwIDispatcherCallback initcallback,boolean isLandScape) {
		// Orientation is stored before the permission check, so it is set even if initialization
		// is deferred.
		XmwTimeData.getInstance().islandscape = isLandScape;

		// 保存当前游戏的Activity的Context

		Rxmw.conR = con;
		mcontext = con;
		this.initcallbackReal = initcallback;
		// Continue at once only when both permissions are held; otherwise the result arrives in
		// onRequestPermissionsResult with INIT_PER_REQUEST_CODE, which calls initXMWReal once both
		// are granted.
		if (DeviceUtil.getInstance().selfPermissionGranted(con,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				&& DeviceUtil.getInstance().selfPermissionGranted(con,
				Manifest.permission.READ_PHONE_STATE)
				) {
			initXMWReal();
		} else {
			builder = new AlertDialog.Builder(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			// The builder made just above is the one goSetting later fills in; the cast requires
			// con to be an Activity.
			ActivityCompat.requestPermissions((Activity) mcontext, NEED_PERMISSIONS,
					INIT_PER_REQUEST_CODE);
		}
	}
	/**
	 * Collects identity data, starts the update, type, statistics and config requests, then
	 * reports to the init callback. Code 0 is sent as soon as the requests are started, before any
	 * of their responses arrive; code 1 means the package lookup threw NameNotFoundException.
	 */
	public void initXMWReal() {

		// 创建Handler
		this.mHandler = createHandler();
		try {
			XmwTimeData.getInstance().PackageName = mcontext.getPackageName();// 包名
			// Both names start as the real package name; xmw_setpackage later overwrites both
			// together.
			XmwTimeData.getInstance().PackageName_bak = mcontext.getPackageName();// 包名
			// 参数
			XmwTimeData.getInstance().IMEI = DeviceUtil.getInstance().IMEI(
					mcontext);
			// Assembled by string concatenation into a JSON object with keys imei, aid, system and
			// model; for example, IMEI 8601, Android 9 and model M1 give
			// {"imei":"8601","aid":"<id>","system":"9","model":"M1"}.
			XmwTimeData.getInstance().head_arg  = "{\"imei\":\"" + XmwTimeData.getInstance().IMEI + "\",\"aid\":\"" + getaid(mcontext) + "\",\"system\":\"" + getSys() + "\",\"model\":\"" + getSystemModel() + "\"}";
			Log.e("head_arg : ", "head_arg : " + XmwTimeData.getInstance().head_arg);
			// Reads the channel from an APK entry under META-INF; getChannelFromApk falls back to
			// "1001".
			XmwTimeData.getInstance().agent_id = getChannelFromApk(mcontext,
					"channel");
			
			// GET_META_DATA is required for appInfo.metaData to be filled; CLIENTID and XMWVERSION
			// come from the manifest meta-data.
			ApplicationInfo appInfo = mcontext.getPackageManager()
					.getApplicationInfo(mcontext.getPackageName(),
							PackageManager.GET_META_DATA);
			
			XmwTimeData.getInstance().OAppId = appInfo.metaData.getString("CLIENTID");// 获取元数据中数据	
			XmwTimeData.getInstance().GameVersion = appInfo.metaData.getString("XMWVERSION");// 获取元数据中数据

			PackageManager manager = mcontext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mcontext.getPackageName(),
					0);
			// This versionCode is the local value that updataVersion compares with the server's
			// gameversion.
			XmwTimeData.getInstance().versionCode = info.versionCode;
			// 检测更新
			updataVersion(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().agent_id,
					XmwTimeData.getInstance().versionCode);
			// 请求盒子类型
			getSdkType(mcontext);
			// 发送统计

			sendAvtive(XmwTimeData.getInstance().OAppId, XmwTimeData.getInstance().IMEI,
					XmwTimeData.getInstance().agent_id);			
			
			
			// The merged initialization receives the same callback, and the code 0 report below
			// still follows it.
			if(this.IsRH()){
				isRonghe = true;
				this.init_OtherSDK(mcontext, initcallbackReal);
			}
						

			if (initcallbackReal != null) {
				initcallbackReal.onFinished(0, "SDK初始化完成！");
			}

		} catch (PackageManager.NameNotFoundException e) {
			if (initcallbackReal != null) {
				initcallbackReal.onFinished(1, "SDK初始化异常！");
			}
			e.printStackTrace();
		}


		// 获取Config
		requestConfig();
		// The config request above and this step run after the catch, so they happen even when the
		// package lookup failed, using whatever OAppId and agent_id were set before the failure.
		closeAndroidPDialog();
	}

	/**
	 * Only on Android P and later: two independent reflection steps, each with its exceptions
	 * printed so that a failure in one does not stop the other.
	 */
	private void closeAndroidPDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try
			{
				// Looks up the String constructor of PackageParser$Package and makes it
				// accessible; the result is not kept.
				Class aClass = Class.forName("android.content.pm.PackageParser$Package");
				Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
				declaredConstructor.setAccessible(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// Gets the current ActivityThread through its static currentActivityThread method
				// and sets its mHiddenApiWarningShown field to true.
				Class cls = Class.forName("android.app.ActivityThread");
				Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
				declaredMethod.setAccessible(true);
				Object activityThread = declaredMethod.invoke(null);
				Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
				mHiddenApiWarningShown.setAccessible(true);
				mHiddenApiWarningShown.setBoolean(activityThread, true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置切换帐号回调
	 *
	 * @param call
	 *            切换帐号回调函数
	 */
	public void setChangeUserCallBack(XmwIDispatcherCallback call) {
		// Used only by the switch-account button of the exit dialog with code 1, so it must be set
		// before exitAndChangeXMW shows that dialog.
		this.changeUserCallback = call;
	}

	/**
	 * 向服务器请求Config信息
	 */
	private void requestConfig() {

		// Sends client_id and agent_id to /config; only a 200 response updates XmwConfigData, and
		// any other code leaves the existing values.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("agent_id", XmwTimeData.getInstance().agent_id);

		http.Bpost(XmwTimeData.getInstance().ahost + "/config", params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						switch (code) {
							case 200:
								try {
									JSONObject jsonObject = new JSONObject(content);
									XmwConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth","");
									XmwConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth","");
									// weixin is read as a string and parsed again as an object;
									// when it is missing, "{}" is used, so isOld keeps its
									// previous value.
									JSONObject weixinObject = new JSONObject(jsonObject.optString("weixin","{}"));

									// isOld becomes true only when payment equals "weixin_new",
									// becomes false for any other non-empty value, and is left
									// alone when payment is empty.
									if(!TextUtils.isEmpty(weixinObject.optString("payment"))){
										if(weixinObject.optString("payment").equals("weixin_new")){
											XmwConfigData.getInstance().isOld = true;
										}else{
											XmwConfigData.getInstance().isOld = false;
										}
									}



									// The body is parsed a second time for the remaining fields,
									// with defaults buoy "0", changeuser "1" and deny_xmbpay "0"
									// when a key is absent.
									JSONObject configObject = new JSONObject(content);
									XmwConfigData.getInstance().buoy = configObject.optString("buoy","0");
									XmwConfigData.getInstance().changeUser = configObject.optString("changeuser","1");
									XmwConfigData.getInstance().deny_xmbpay=configObject.optString("deny_xmbpay","0");

								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
						}
					}
				});
	}

	/**
	 * 设置单机SDK
	 *
	 * @param onekey
	 *            boolean 值
	 */
	private void setOneKey(boolean onekey) {
		XmwTimeData.getInstance().isonekey = onekey;
	}

	/**
	 * 弹出XSDKLOGO画面
	 *
	 * @param con
	 *            游戏Activity的Context
	 */
	public void invokelogo(Context con) {

		Log.i(TAG, "invokelogo----->启动LOGO画面");

		// The window is created and not kept by this class.
		new LogoWindow(con);

	}

	/**
	 * 弹出Login画面
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param callback
	 *            登陆成功后的回调函数
	 * @param isLandScape
	 *            横版游戏为true，竖版游戏为false

	 */
	public void invokeLogin(Context con, XmwIDispatcherCallback callback,
							boolean isLandScape) {
		// 123 marks that the caller gave no theme; the four-argument overload leaves themeStyle
		// out of the bundle when it sees 123, so 123 cannot be passed as a real theme.
		invokeLogin(con, callback, isLandScape,123);
	}
	/**
	 * 弹出Login画面
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param callback
	 *            登陆成功后的回调函数
	 * @param isLandScape
	 *            横版游戏为true，竖版游戏为false
	 * @param themeStyle
	 *            XSDK的 风格
	 */
	public void invokeLogin(Context con, XmwIDispatcherCallback callback,
							boolean isLandScape, int themeStyle) {

		// Stored twice: handler code 3 reports through curcallback, and checkByXMWServer reports
		// through LoginCallback.
		this.curcallback = callback;
		this.LoginCallback = callback;

		if (isRonghe) {
			this.Login_OtherSDK(con, callback);
		} else {
			// isLoginShow blocks a second login screen; closeXmw sets it back to false.
			if(!XmwTimeData.getInstance().isLoginShow){

				Log.i(TAG, "invokeLogin----->启动Login画面");
				Bundle bundle = new Bundle();
				bundle.putBoolean("isLandScape", isLandScape);
				if(themeStyle!=123)
					bundle.putInt("themeStyle", themeStyle);

				System.out.println("Oappid1=" + XmwTimeData.getInstance().OAppId);

				Intent intent = new Intent(con, XmwLoginActivity.class);
				intent.putExtras(bundle);
				con.startActivity(intent);
			}
		}
	}

	/**
	 * 设置游戏包名，默认为游戏的包名
	 *
	 * @param packageName
	 *            包名
	 */
	public void xmw_setpackage(String packageName) {
		// Both copies are replaced so that they stay equal, as they are after initXMWReal.
		XmwTimeData.getInstance().PackageName = packageName;
		XmwTimeData.getInstance().PackageName_bak = packageName;
	}

	/**
	 * 弹出Pay画面
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param callback
	 *            支付成功后的回调函数
	 * @param xmwPayParams
	 *            使用购买商品的相关信息
	 */
	public void invokePayNew(Context con, XmwIDispatcherCallback callback,
			XmwPayParams xmwPayParams) {
		// Builds a PayInfo from the order id and price; the price becomes text by concatenation,
		// so a price of 6 is sent as "6".
		this.ixchargeXmb = false;
		PayInfo payinfo=new PayInfo();
				payinfo.setPurchase_serial(xmwPayParams.getXmwOrderId());
				payinfo.setAmount(""+xmwPayParams.getPrice());
		payMethod(con, callback, payinfo);

	}
	/**
	 * 弹出Pay画面
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param callback
	 *            支付成功后的回调函数
	 * @param payinfo
	 *            使用购买商品的相关信息
	 */
	public void invokePay(Context con, XmwIDispatcherCallback callback,
			PayInfo payinfo) {
		// Plain pay: clears the flag so no ispandapay extra is added.
		this.ixchargeXmb = false;
		payMethod(con, callback, payinfo);

	}

	/**
	 * 弹出Pay画面
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param callback
	 *            支付成功后的回调函数
	 * @param payinfo
	 *            使用购买商品的相关信息
	 */
	public void invokePaypanda(Context con, XmwIDispatcherCallback callback,
			PayInfo payinfo) {
		// Same flow as invokePay, but the flag makes payMethod add ispandapay=true to the intent.
		this.ixchargeXmb = true;
		payMethod(con, callback, payinfo);

	}

	private void payMethod(Context con, XmwIDispatcherCallback callback,
			PayInfo payinfo) {
		// The callback and order are kept on the instance for the activity or merged SDK that
		// finishes the payment; Rxmw.conR is reset to this context on every pay.
		this.curcallback = callback;
		this.payInfo = payinfo;
		Rxmw.conR = con;
		Log.i(TAG, "invokePay----->启动Pay画面");
		if (isRonghe) {
			this.Pay_OtherSDK(con, callback, payinfo);
		} else {
			Intent intent = new Intent(con, PayActivity.class);
			// The bundle is added only for invokePaypanda; amount and serial extras are added in
			// every non-merged case.
			if (ixchargeXmb) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("ispandapay", true);
				intent.putExtras(bundle);
			}
			intent.putExtra("amount", payinfo.amount);
			intent.putExtra("serial", payinfo.purchase_serial);
			con.startActivity(intent);
		}
	}

	/**
	 * 关闭XSDK
	 *
	 * @param con
	 *            游戏Activity的Context
	 */
	public void closeXmw(Context con) {
		// Only in non-merged mode: clears the token and login flag, and drops the floating dialog
		// so the next showXMWFloating builds a new one with the current mcontext.
		if (!isRonghe) {
			XmwTimeData.getInstance().access_token = "";
			XmwTimeData.getInstance().isLoginShow = false;
			if (floatDialog != null) {
				floatDialog.dismiss();
				floatDialog = null;
			}
		}

	}


	/**
	 * Builds and shows the exit confirmation. Result codes sent to exitcallback: 0 means exit, 2
	 * means exit was cancelled; the switch button, when enabled, instead sends 1 to
	 * changeUserCallback.
	 */
	public void exitMethod(Activity con,
			final XmwIDispatcherCallback exitcallback) {
		System.out.println("退出。。new");
		// The positive button closes this layer and reports 0, the same as exitBtn below.
		final ConAlertDialog exitDialog = new ConAlertDialog(con,Rxmw.style.xmw_AlertDialog_new) {
			@Override
			protected void onPositiveButton()
			{

				closeXmw(con);

				exitcallback.onFinished(0, "退出游戏");
			}

			@Override
			protected String content()
			{
				return "是否退出游戏？";
			}

			@Override
			protected String Title()
			{
				return "退出游戏";
			}

			@Override
			protected String Positivetext()
			{
				return "残忍退出";
			}

			@Override
			protected String Negativetext()
			{
				return "还玩一会";
			}

			@Override
			protected void NegativeButton()
			{
			}
		};

		// Direct exit button: close first, then report 0, then dismiss.
		exitDialog.exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeXmw(con);
				exitcallback.onFinished(0, "退出游戏");
				exitDialog.dismiss();
			}
		});

		// In switch mode the second button marks isqiehuan in the "xmw" preferences, closes this
		// layer and reports 1 to changeUserCallback.
		if (isUI_qiehuan) {
			exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sp = con.getSharedPreferences(
							"xmw", Context.MODE_PRIVATE);
					// commit() writes synchronously; logoutXMW writes the same flag.
					sp.edit().putString("isqiehuan", "1").commit();
					closeXmw(con);

					changeUserCallback.onFinished(1, "切换账号");
					exitDialog.dismiss();
				}
			});
		}else{
			// Otherwise the button is relabelled and turned into a second cancel that reports 2.
			if(exitDialog.qiehuanView!=null){
				exitDialog.qiehuanView.setText("再玩一会");
			}


			exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitcallback.onFinished(2, "取消退出");

					exitDialog.dismiss();
				}
			});
		}
		// Closing the dialog from its close icon also counts as a cancel with code 2.
		exitDialog.alert_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitcallback.onFinished(2, "取消退出");
				exitDialog.dismiss();
			}
		});
		exitDialog.show();
	}
	/**
	 * Hooks filled by the subclass; they are used only when isRonghe is true.
	 */
	abstract void exit_OtherSDK();

	/**
	 * 退出XSDK
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param exitcallback
	 *            退出成功后的回调函数
	 */
	public void exitXMW(Activity con,
			final XmwIDispatcherCallback exitcallback) {

		// In merged mode exitcallback is not used, because exit_OtherSDK takes no arguments.
		if (isRonghe) {
			this.exit_OtherSDK();
		} else {
			this.isUI_qiehuan = false;
			exitMethod(con, exitcallback);
		}

	}
	/**
	 * 退出XSDK(带切换功能)
	 *
	 * @param con
	 *            游戏Activity的Context
	 * @param exitcallback
	 *            退出成功后的回调函数
	 */
	public void exitAndChangeXMW(Activity con,
			final XmwIDispatcherCallback exitcallback) {
		if (isRonghe) {
			this.exit_OtherSDK();
		} else {
			// Enables the switch-account button in exitMethod's dialog.
			this.isUI_qiehuan = true;
			// 调用退出窗口
			exitMethod(con, exitcallback);
		}
	}
	abstract void Login_OtherSDK(Context con, XmwIDispatcherCallback callback);

	abstract void Pay_OtherSDK(Context con, XmwIDispatcherCallback callback,
			PayInfo payinfo);
	abstract boolean IsRH();

	abstract void init_OtherSDK(Context con, XmwIDispatcherCallback callback);
	/**
	 * 登出当前帐号
	 *
	 * @param con
	 *            游戏Activity的Context
	 */
	public void logoutXMW(Activity con, XmwIDispatcherCallback call) {
		// Stored before the branch so the non-merged path and any later reporting use the same
		// callback.
		this.logoutCallback = call;

		if (isRonghe) {
			this.Logout_OtherSDK(con, call);
		} else {
			// Non-merged logout: set isqiehuan, clear the token, close, then report 0; any
			// exception in these steps reports 1 instead.
			try {
				SharedPreferences sp = con.getSharedPreferences("xmw",
						Context.MODE_PRIVATE);
				sp.edit().putString("isqiehuan", "1").commit();
				XmwTimeData.getInstance().access_token = "";

				closeXmw(con);

				logoutCallback.onFinished(0, "登出");

			} catch (Exception e) {
				logoutCallback.onFinished(1, "登出异常!");
			}
		}

	}

	public void logoutXMW(Context con, XmwIDispatcherCallback call) {
		// Casts the Context, so only an Activity can be passed here.
		logoutXMW((Activity)con, call);
	}

	abstract void Logout_OtherSDK(Context con, XmwIDispatcherCallback callback);

	/**
	 * 显示浮标
	 */
	abstract void showFloating_OtherSDK();

	/**
	 * 移除浮标
	 */
	abstract void dismissFloating_OtherSDK();
	/**
	 * 显示浮标
	 */
	public void showXMWFloating() {

		// Builds the dialog once with mcontext, then shows or hides it depending on the buoy
		// config value: "1" posts 40, "0" posts 41, and any other value does nothing.
		if (floatDialog == null) {
			floatDialog = new FloatDialog(mcontext);
		}
		if(XmwConfigData.getInstance().buoy.equals("1"))
			this.mHandler.sendEmptyMessage(40);
		else if(XmwConfigData.getInstance().buoy.equals("0"))
			this.mHandler.sendEmptyMessage(41);
	}

	/**
	 * 移除浮标
	 */
	public void dismissXMWFloating() {

		// A hide message is posted only when a dialog has been built.
		if (floatDialog != null) {
			this.mHandler.sendEmptyMessage(41);
		}
	}

	/**
	 * 获取当前Activity名
	 *
	 * @param context
	 */
	public String getActivityName(Context context) {
		// Takes the first of at most one running task and returns the class name of its top
		// activity.
		ActivityManager am = (ActivityManager) context.getSystemService(
				Activity.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
		ComponentName component = cinfo.topActivity;
		return component.getClassName();
	}

	/**
	 * Activation statistics: posts client_id, imei and agent_id to activite_url, and the response
	 * is only logged.
	 */
	public void sendAvtive(String client_id, String imei, String agent_id) {
		System.out.println("发送统计！");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", client_id);
		params.put("imei", imei);
		params.put("agent_id", agent_id);
		http.Bpost(activite_url, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				System.out.println("code:" + code + " content:" + content);
				switch (code) {
					case 200:
						System.out.println("统计成功！");
						break;

					default:
						break;
				}

			}
		});
	}

	/**
	 * One-time report: it runs while the tftj preference is true (default true) and sets it to
	 * false after the first 200, so later calls skip the request.
	 */
	public void sendAvtive2() {
		boolean tftj = WKSPUtil.getBoolean(mcontext, "tftj", true);
		if (tftj) {
			XmwLog.i("投放统计..");
			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("imei", XmwTimeData.getInstance().IMEI);
			params.put("mac", DeviceUtil.getInstance().MAC1(mcontext));
			params.put("ip", DeviceUtil.getInstance().IP(mcontext));

			http.get(XmwTimeData.getInstance().tftj_url, params,
					new StringResponseHandler() {

						@Override
						protected void onResponse(String content, URL url, int code) {
							XmwLog.i("code:" + code + " content:" + content);
							switch (code) {
								case 200:
									WKSPUtil.putBoolean(mcontext, "tftj", false);
									XmwLog.i("投放统计成功！");

									break;

								default:
									break;
							}
						}
					});
		}
	}

	public String getaid(Context con) {
		return Settings.System.getString(con
				.getContentResolver(), Settings.System.ANDROID_ID);
	}

	public String getSys() {
		return Build.VERSION.RELEASE;

	}

	public static String getSystemModel() {
		return Build.MODEL;

	}

	/**
	 * Finds the first APK entry whose name starts with META-INF/<channelKey> and returns the text
	 * after its first '#'. For example, entry META-INF/channel#2003 splits into two parts, and
	 * substring(16 + 1) gives "2003"; META-INF/channel#a#b gives "a#b".
	 */
	public String getChannelFromApk(Context context, String channelKey) {
		String ret = "";
		ZipFile zipfile = null;
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String key = "META-INF/" + channelKey;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String[] split = ret.split("#");
		// Used when no entry matched or the name has no text after '#': for example,
		// META-INF/channel# splits into one part, because split drops trailing empty strings.
		String channel = "1001";
		if (split != null && split.length >= 2) {
			channel = ret.substring(split[0].length() + 1);
		}

		return channel;
	}

	/**
	 * Asks /versions for the SDK type and copies its flags into XmwTimeData. Missing keys count as
	 * 0, which gives isxmbpay true, isonekey true and isSimpleSDK false.
	 */
	public void getSdkType(Context con) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		if (XmwTimeData.getInstance().agent_id != "") {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		http.Bget(XmwTimeData.getInstance().ahost+"/versions", params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						System.out.println("getSdkType-code:::" + code);
						switch (code) {
							case 200:

								try {
									JSONObject jsonObject = new JSONObject(
											content);
									int sdkType = jsonObject
											.optInt("simple", 0);
									int onekey = jsonObject.optInt("one_key", 0);
									int xmbpay=jsonObject.optInt("deny_xmbpay",0);
									if(xmbpay==0){
										XmwTimeData.getInstance().isxmbpay=true;
									}else{
										XmwTimeData.getInstance().isxmbpay=false;
									}
									System.out.println("onekey:" + onekey);
									// one_key 0 means one-key mode (isonekey true); any other
									// value means false.
									if (onekey == 0) {
										// 单机
										setOneKey(true);
									} else {
										// 联网
										setOneKey(false);
									}
									System.out.println("sdkType:" + sdkType);
									// simple 0 gives isSimpleSDK false, which later allows handler
									// code 6 to show notices.
									if (sdkType == 0) {
										// 复杂
										XmwTimeData.getInstance().isSimpleSDK = false;
									} else {
										// 简单
										XmwTimeData.getInstance().isSimpleSDK = true;
									}
									// The raw simple value is also persisted in the yxq_xmw_info
									// preferences for later reads.
									SharedPreferences yxq_xmw_info = con
											.getSharedPreferences("yxq_xmw_info",
													Context.MODE_PRIVATE);
									yxq_xmw_info.edit().putInt("isSimpleSDK", sdkType)
											.commit();
									// 保存菜单图片及菜单跳转链接
									XmwTimeData.getInstance().exitImg = jsonObject
											.optString("thumbnail",
													"http://dl.sdkvendor.example/static/vendor/images/bfsy_ban.jpg");
									XmwTimeData.getInstance().exitUrl = jsonObject
											.optString("url",
													"http://dl.sdkvendor.example/bfsy_sdk.apk");

								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
						}

					}
				});
	}

	/**
	 * Bound to the main looper so that HTTP callbacks and the download thread can touch dialogs
	 * safely through it. Codes: 2/12 show and hide the progress dialog, 3 delivers a login or pay
	 * result, 4 is the update prompt, 5 fetches the notice, 6 shows it, 35/36 update the download
	 * and start the install, and 40/41 show and hide the floating dialog; any other code is
	 * ignored.
	 */
	public Handler createHandler() {
		return new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2:
						progress();
						break;
					case 3:
						String jsonstr = (String) msg.obj;
					curcallback.onFinished(0, jsonstr);
					break;
					case 4:
						initalert("更新提示", (UpdateData)msg.obj);
						break;
					case 5:
						xmwNotice();
						break;
					case 6:
						String optUrl = (String) msg.obj;
						if (!XmwTimeData.getInstance().isSimpleSDK) {
							new NoticeDialog(mcontext, optUrl).show();
						}
						break;
					case 12:
						disprogress();
						break;
					case 20:
						System.out.println("00000000000000");
						break;
					case 35:
						// Reads the progress field when the message is handled, so it may already
						// be newer than when the message was posted.
						updataDialog.setProgress(progress);
						break;
					case 36:
						// 安装文件
						installApk();

						if (updataDialog != null) {
							updataDialog.dismiss();
						}
						break;
					case 40:
						Log.e(TAG, "show");
						// 显示浮标
						if (floatDialog != null && !floatDialog.isShowing()) {
							floatDialog.show();
						}
						break;
					case 41:
						Log.e(TAG, "dismiss");
						// 隐藏浮标
						if (floatDialog.isShowing()&&mcontext!=null) {
							floatDialog.dismiss();
						}
						break;

				}
			}

		};
	}

	/**
	 * Builds the dialog once and reuses it; exceptions from show() are swallowed.
	 */
	public void progress() {
		System.out.println("progressing!!!!");
		if (progressDialog == null) {
			progressDialog = new XmwProgressDialog(mcontext);
		}
		try {
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * Same as progress() but uses the second dialog and makes it non-cancelable each time.
	 */
	public void showProgress() {
		if (progressDialog2 == null) {
			progressDialog2 = new XmwProgressDialog(mcontext);
		}
		progressDialog2.setCancelable(false);
		progressDialog2.setCanceledOnTouchOutside(false);
		try {
			progressDialog2.show();
		} catch (Exception e) {
		}
	}
	public void disprogress2() {
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
	}
	public void disprogress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Compares the server's gameversion and sdkversion with the local values. If both are less
	 * than or equal, it posts 5 (notice); otherwise it posts 4 with an UpdateData. For example,
	 * with local versionCode 12 and SDKVersion 3, gameversion 13 leads to the update prompt, while
	 * 12 and 3 lead to the notice.
	 */
	public void updataVersion(String oappid, String agentid, int versioncode) {
		System.out.println("get version!");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", oappid);
		if (!agentid.equalsIgnoreCase("")) {
			params.put("agent_id", agentid);
		}
		http.Bget(versionUrl, params, new StringResponseHandler() {

			@Override
			@SuppressLint("NewApi")
			protected void onResponse(String content, URL url, int code) {
				System.out.println("code1:::" + code + "content:" + content
						+ " url:" + url);

				switch (code) {
					case 200:
						try {
							int gameversion;
							int sdkversion;

							JSONObject jsonObject = new JSONObject(content);
							gameversion = Integer.parseInt(jsonObject.optString(
									"gameversion", "0"));
							if (jsonObject.optString("sdkversion", "0") == null)
								sdkversion = 0;
							else
								sdkversion = Integer.parseInt(jsonObject
										.optString("sdkversion", "0"));
							// force 0 makes the update optional in initalert; any other value
							// makes declining it end the process.
							int isforce = jsonObject.optInt("force", 0);

							System.out.println("gameversion:" + gameversion
									+ " Version:" + versioncode);
							System.out.println("sdkversion:" + sdkversion
									+ " sdkVersion:"
									+ XmwTimeData.getInstance().SDKVersion);
							if (gameversion <= versioncode
									&& sdkversion <= XmwTimeData.getInstance().SDKVersion) {
								Log.e(TAG, "弹出公告！！！！！！！");
								mHandler.sendEmptyMessage(5);

							} else {
								UpdateData updateData = new UpdateData();
								updateData.setContent(jsonObject.optString(
										"description", ""));
								updateData.setUrl(jsonObject.optString("url",
										"http://dl.sdkvendor.example/bfsy.apk"));
								updateData.setIsforce(isforce);
								Message msg = new Message();
								msg.what = 4;
								msg.obj = updateData;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							// An unparsable body falls back to the notice, as if no update were
							// needed.
							mHandler.sendEmptyMessage(5);
							e.printStackTrace();
						}
						break;

					default:
						break;
				}
			}
		});

	}

	/**
	 * Non-cancelable prompt: upgrade stores the URL and starts the download dialog. Declining only
	 * dismisses an optional update, but for a forced one it closes this layer and calls
	 * System.exit(0).
	 */
	public void initalert(String title, final UpdateData msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(mcontext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setCancelable(false)
				.setTitle(title)
				.setPositiveButton("立即升级",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface ad, int which) {

								isdown = true;
								updataurl = msg.getUrl();
								showDownloadDialog();

								ad.dismiss();
							}
						})
				.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface ad, int which) {
								if (msg.getIsforce() == 0) {
									ad.dismiss();
								} else {
									closeXmw(mcontext);
									System.exit(0);
									ad.dismiss();
								}
							}
						});

		if (msg != null) {
			b.setMessage(msg.getContent());
		}
		b.create().show();
	}

	public void showDownloadDialog() {
		updataDialog = new ProgressDialog(mcontext);
		updataDialog.setTitle("正在下载");
		updataDialog.setMessage("请稍候...");

		updataDialog.setCancelable(false);
		updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 1000 matches the thousandths that the download thread writes into progress.
		updataDialog.setMax(1000);
		updataDialog.setProgress(0);

		updataDialog.show();
		// May not start at once: without storage permission, downloadApk requests it and the
		// download begins from onRequestPermissionsResult.
		downloadApk();

	}

	public class downloadApkThread extends Thread {
		public void run() {
			// Runs off the main thread; nothing is downloaded unless external storage reports
			// MEDIA_MOUNTED, even on releases that save under getFilesDir().
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 7.0起经FileProvider安装，安装包放在应用私有目录，其他应用无法替换
					String sdpath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? mcontext.getFilesDir()
							: Environment.getExternalStorageDirectory()) + "/";
					// The save directory is <base>/download, and the file name is the last segment
					// of the update URL.
					mSavePath = sdpath + "download";

					URL url = new URL(updataurl);
					System.out.println("updataurl:" + updataurl);
					apkname = getApkName(updataurl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();

					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only this last folder; the base directory already exists.
						file.mkdir();
					}

					File apkFile = new File(mSavePath, apkname);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream, so only positive counts are added.
						count += numread > 0 ? numread : 0;
						// 计算进度条位置
						progress = (int) (count * 1000.0f / length);
						// 更新进度
						mHandler.sendEmptyMessage(35);
						// A read of 0 or less ends the loop after posting 35 and then 36, so the
						// bar gets one last update before the install starts.
						if (numread <= 0) {
							// 下载完成，安装文件
							mHandler.sendEmptyMessage(36);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);

					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 取消下载对话框显示
			if (updataDialog != null) {
				// Runs after success, after any I/O failure and after a cancelled loop.
				updataDialog.dismiss();
			}
		}
	}

	/**
	 * With storage permission the download thread starts now; otherwise the request goes out under
	 * PERMISSIONS_REQUEST_CODE and a grant starts the thread from onRequestPermissionsResult.
	 */
	public void downloadApk() {
		if (DeviceUtil.getInstance().selfPermissionGranted(mcontext,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			new downloadApkThread().start();
		}else{
			ActivityCompat.requestPermissions((Activity) mcontext, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE },
					PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Starts the system installer only when the file exists and isSignedLikeThisApp passes.
	 */
	public void doinstallApk(){
		if (mcontext != null) {
			File apkFile = new File(mSavePath, apkname);
			if (apkFile.exists() && isSignedLikeThisApp(apkFile)) {
				Intent intent = new Intent(
						Intent.ACTION_INSTALL_PACKAGE);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// From Android N on, a content URI from the FileProvider with authority
				// <package>.file_provider and a read grant is used; older releases use a file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {
						Uri apkUri = FileProvider.getUriForFile(mcontext.getApplicationContext(),
								mcontext.getPackageName() + ".file_provider",
								apkFile);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(apkUri,
								"application/vnd.android.package-archive");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
				}
				mcontext.startActivity(intent);
			}
		}
	}

	/** 下载的安装包须与本应用使用相同的签名 */
	private boolean isSignedLikeThisApp(File apkFile) {
		// Compares the signature arrays of the archive and of the installed app with
		// Arrays.equals, so count and order must match; an unreadable archive gives null and
		// fails. Every failure shows the toast below.
		try {
			PackageManager pm = mcontext.getPackageManager();
			PackageInfo update = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(mcontext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (update != null && update.signatures != null && Arrays.equals(update.signatures, self.signatures)) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Toast.makeText(mcontext, "安装包校验失败", Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Requires the downloaded file to exist. On Android O and later it checks
	 * canRequestPackageInstalls first, and otherwise asks for REQUEST_INSTALL_PACKAGES; the answer
	 * comes back through onRequestPermissionsResult.
	 */
	public void installApk() {
		if (mcontext != null) {
			File apkFile = new File(mSavePath, apkname);
			System.out.println("SavePath:" + mSavePath + "  apkName:" + apkname
					+ " sdkName:" + apkFile.toString());
			if (apkFile.exists()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					boolean hasInstallPermission = mcontext.getPackageManager().canRequestPackageInstalls();
					if (hasInstallPermission) {
						doinstallApk();
					} else {
						Toast.makeText(mcontext, "升级新版本安装应用需要打开未知来源权限", Toast.LENGTH_LONG).show();
						ActivityCompat.requestPermissions((Activity) mcontext, new String[] {Manifest.permission.REQUEST_INSTALL_PACKAGES},PERMISSIONS_REQUEST_CODE);
					}
				}else{
					doinstallApk();
				}



			}
		}
	}

	public String getApkName(String url) {
		String s = "";
		if (url != "") {
			// Keeps the last '/'-separated segment as it is, including any query string: for
			// example, a/b.apk gives "b.apk" and a/b.apk?v=2 gives "b.apk?v=2".
			String[] strs = url.split("/");
			s = strs[strs.length - 1];
		} else {
			s = "xmwupdata.apk";
		}
		return s;
	}

	/**
	 * Fetches the announcement URL; a null, empty or "null" url means no notice, and any other
	 * value must pass Tools.matchesUrl before code 6 shows it.
	 */
	public void xmwNotice() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		http.Bpost(XmwTimeData.getInstance().ahost + "/clients/announcement",
				params, new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						if (code == 200) {
							System.out.println("成功获取公告！");
							try {
								JSONObject jsonObject = new JSONObject(content);
								Object opt = jsonObject.opt("url");

									System.out.println("公告链接------" + opt);


								// opt returns null when the key is missing, which the first test
								// catches.
								if (opt == null || opt.equals("") || opt.equals("null")) {
									System.out.println("无公告！");
								} else {
									String optUrl = String.valueOf(opt);

									if (Tools.matchesUrl(optUrl)) {
										Message msg = new Message();
										msg.what = 6;
										msg.obj = optUrl;
										mHandler.sendMessage(msg);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Login check against ohost: shows the progress dialog, posts rsdk, appid and data, and hides
	 * the dialog on any response. Results go to LoginCallback, so invokeLogin must have been
	 * called before.
	 */
	public void checkByXMWServer(Context con, String json, String appid,
			String rsdk) {
		XmwLog.i("xmw端验证登录:" + json );
		String loginUrl = XmwTimeData.getInstance().ohost+"/rsdk/authorize";
		mHandler.sendEmptyMessage(2);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("rsdk", rsdk);
		params.put("appid", appid);
		XmwLog.i("json:" + json);
		params.put("data", json);
		http.post(loginUrl, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				XmwLog.i("url:"+url);
				XmwLog.i("content:"+content);
				XmwLog.i("code:"+code);
				mHandler.sendEmptyMessage(12);
				// Network errors and bad requests report 1 with the raw content, without parsing
				// it.
				if (code == AsyncHttpConnection.CODE_NETWORK_ERROR || code == AsyncHttpConnection.CODE_BAD_REQUEST) {
					LoginCallback.onFinished(1, content);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(content);
					String auth_code = jsonObject.optString("authorization_code",
							"");
					// Success returns only {"authorization_code": value} with code 0; an empty
					// code reports 1 with the full response body.
					if (!"".equalsIgnoreCase(auth_code)) {
						JSONObject json = new JSONObject();
						json.put("authorization_code", auth_code);
						XmwLog.i("登录成功");
						LoginCallback.onFinished(0, json.toString());
					} else {
						String error_des = jsonObject.optString(
								"error_description", "");
						XmwLog.i("登录失败\n" + error_des);
						LoginCallback.onFinished(1, content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoginCallback.onFinished(1, content);

				} catch (Exception e) {

					// Exceptions other than JSON errors are only printed, and LoginCallback gets
					// no result in that case.
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Posts account and role data to /games/login_role; the response is only logged, with status
	 * "success" treated as success.
	 */
	public void setGameRole(GameRoleInfo info) {
		XmwLog.e("设置游戏角色信息");
		XmwLog.e("client_id = " +XmwTimeData.getInstance().OAppId +"\n"
						+"account = "+XmwConfigData.getInstance().account+"\n"
						+"accountid = "+info.getAccountid()+"\n"
						+"serverid = "+info.getServerid()+"\n"
						+"servername = "+info.getServername()+"\n"
						+"rolename = "+info.getRolename()+"\n"
						+"rolelv = "+info.getRolelv()+"\n"
						+"rolevip = "+info.getRolevip());
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();


		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		params.put("accountid", info.getAccountid());
		params.put("serverid", info.getServerid());
		params.put("servername", info.getServername());
		params.put("rolename", info.getRolename());
		params.put("rolelv", info.getRolelv());
		params.put("rolevip", info.getRolevip());
		params.put("gold", info.getGold());
		params.put("diamond", info.getDiamond());
		params.put("profession", info.getProfession());
		http.Bpost(XmwTimeData.getInstance().ahost + "/games/login_role", params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						Log.e("setGameRole", "content = "+content + "\n"
								+ "Url = "+url +"\n"
								+ "code = "+code);
						switch (code) {
							case 200:
								try {
									JSONObject jsonObject = new JSONObject(content);
									if(jsonObject.optString("status").equals("success"))
										XmwLog.e("设置游戏角色信息成功");
									else
										XmwLog.e(content);
								} catch (JSONException e) {
									e.printStackTrace();
									XmwLog.e(e.toString());
								}
							break;

							default:
								break;
						}

					}
				});
	}

	/**
	 * Same as setGameRole but posts to /games/upgrade and sends no serverid or servername.
	 */
	public void upDataRole(GameRoleInfo info) {
		XmwLog.e("游戏角色升级信息设置");
		XmwLog.e("client_id = " +XmwTimeData.getInstance().OAppId +"\n"
				+"account = "+XmwConfigData.getInstance().account+"\n"
				+"accountid = "+info.getAccountid()+"\n"
				+"rolename = "+info.getRolename()+"\n"
				+"rolelv = "+info.getRolelv()+"\n"
				+"rolevip = "+info.getRolevip());
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		params.put("accountid", info.getAccountid());
		params.put("rolename", info.getRolename());
		params.put("rolelv", info.getRolelv());
		params.put("rolevip", info.getRolevip());
		params.put("gold", info.getGold());
		params.put("diamond", info.getDiamond());
		params.put("profession", info.getProfession());
		http.Bpost(XmwTimeData.getInstance().ahost + "/games/upgrade", params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				Log.e("upDataRole", "content = "+content + "\n"
						+ "Url = "+url +"\n"
						+ "code = "+code);
				switch (code) {
					case 200:
						try {
							JSONObject jsonObject = new JSONObject(content);

							if(jsonObject.optString("status").equals("success"))
								XmwLog.e("游戏角色升级信息设置成功");
							else
								XmwLog.e(content);
						} catch (JSONException e) {
							e.printStackTrace();
							XmwLog.e(e.toString());
						}
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * 上传GameRoleInfo信息
	 *
	 */
	public void submitGameRoleData(XmwGameRoleInfo xmwGameRoleInfo) {
		XmwLog.e("上传游戏角色信息");
		// dataType 2 or 3 uses /games/login_role; 4 and every other value keep /games/upgrade. The
		// role id is sent under the accountid key.
		String roleApi = "/games/upgrade";
		if (xmwGameRoleInfo.getDataType() == 2) {
			roleApi = "/games/login_role";
		} else if (xmwGameRoleInfo.getDataType() == 3) {
			roleApi = "/games/login_role";
		} else if (xmwGameRoleInfo.getDataType() == 4) {
			roleApi = "/games/upgrade";
		}
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		params.put("accountid", xmwGameRoleInfo.getRoleId());
		params.put("serverid", xmwGameRoleInfo.getServerId());
		params.put("servername", xmwGameRoleInfo.getServerName());
		params.put("rolename", xmwGameRoleInfo.getRoleName());
		params.put("rolelv", xmwGameRoleInfo.getRoleLevel());
		params.put("rolevip", xmwGameRoleInfo.getVip());
		params.put("gold", xmwGameRoleInfo.getGold() + "");
		params.put("diamond", xmwGameRoleInfo.getDiamond() + "");
		params.put("profession", xmwGameRoleInfo.getProfessionName());
		http.Bpost(XmwTimeData.getInstance().ahost + roleApi, params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						Log.e("setGameRole", "content = "+content + "\n"
								+ "Url = "+url +"\n"
								+ "code = "+code);
						switch (code) {
							case 200:
								try {
									JSONObject jsonObject = new JSONObject(content);
									if(jsonObject.optString("status").equals("success"))
										XmwLog.e("设置游戏角色信息成功");
									else
										XmwLog.e(content);
								} catch (JSONException e) {
									e.printStackTrace();
									XmwLog.e(e.toString());
								}
								break;

							default:
								break;
						}

					}
				});
	}

	/**
	 * Lifecycle pass-throughs, left empty here so subclasses can override only the ones they need.
	 */
	public void onCreate(Activity act) {

	}

	public void onCreate(Activity act, Bundle savedInstanceState) {

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	public void onStart(Activity act) {
	}

	public void onRestart(Activity act) {
	}

	public void onResume(Activity act) {
	}

	public void onPause(Activity act) {
	}

	public void onStop(Activity act) {
	}

	/**
	 * Return from a settings screen: resultCode is ignored, and the matching step runs again and
	 * checks permissions itself. For INIT_IMEI_CODE, a refusal reopens the settings dialog, so it
	 * repeats until both permissions are granted or the user exits.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case WRITE_REQUEST_CODE:
				downloadApk();
				break;
			case INSTALL_REQUEST_CODE:
				installApk();
				break;
			case INIT_IMEI_CODE:
				if (DeviceUtil.getInstance().selfPermissionGranted(mcontext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& DeviceUtil.getInstance().selfPermissionGranted(mcontext,
						Manifest.permission.READ_PHONE_STATE)
						) {
					initReadIMEICount = 0;
					initXMWReal();
				}else{
					goSetting("权限申请","没有会影响到游戏运行，请在设置权限中给予存储和读取设备状态信息权限",INIT_IMEI_CODE);
				}
				break;
		}
	}

	/**
	 * Uses the builder made in initxmw, so nothing is shown when initxmw had all permissions.
	 * "去设置" opens the app details screen for result with requestCode, and the neutral button ends
	 * the process.
	 */
	public void goSetting(String title, String message, final int requestCode){
		if(builder != null){
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", mcontext.getPackageName(), null);
					intent.setData(uri);
					try {
						((Activity)mcontext).startActivityForResult(intent, requestCode);

						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					System.exit(0);
				}
			});
			builder.show();
		}

	}

	/**
	 * Three paths: the init request, and the storage and install requests that share
	 * PERMISSIONS_REQUEST_CODE. An empty result array, as from an interrupted request, does
	 * nothing.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if (requestCode == INIT_PER_REQUEST_CODE) {
			if (grantResults.length > 0) {
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						initReadIMEICount++;
					}
				}
				// Checks the actual permission state rather than grantResults, so init runs
				// whenever both are held, whatever this response contained.
				if(DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
						DeviceUtil.getInstance().selfPermissionGranted(mcontext, Manifest.permission.READ_PHONE_STATE)){
					initXMWReal();
				}else if(initReadIMEICount>0){
					goSetting("权限申请", "没有会影响到游戏运行，请在设置权限中给予存储和读取设备状态信息权限", INIT_IMEI_CODE);
				}
			}
		}else if(requestCode == PERMISSIONS_REQUEST_CODE) {
			if (permissions.length > 0) {
				switch (permissions[0]) {
					case Manifest.permission.WRITE_EXTERNAL_STORAGE:
						// Storage for an update: a grant starts the download and resets the
						// counter.
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							new downloadApkThread().start();
							writeExternalCount = 0;
						} else {
							// For example, the first refusal makes the count 1, which is below 2,
							// so it asks again; the second refusal makes it 2, which opens the
							// settings dialog with WRITE_REQUEST_CODE.
							writeExternalCount++;
							if (writeExternalCount < 2) {
								ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										PERMISSIONS_REQUEST_CODE);
							}else{
								goSetting("存储权限申请", "该权限会影响到游戏运行，请在设置中给予存储权限", WRITE_REQUEST_CODE);
							}
						}
						break;
					// Install permission: a grant installs at once; a refusal opens the
					// unknown-sources screen, and its return calls installApk through
					// INSTALL_REQUEST_CODE.
					case Manifest.permission.REQUEST_INSTALL_PACKAGES:
						if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							doinstallApk();
							installPermissionCount = 0;
						}else{
							Uri packageURI = Uri.parse("package:" + mcontext.getPackageName());
							Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
							((Activity)mcontext).startActivityForResult(intent, INSTALL_REQUEST_CODE);
						}
						break;
				}
			}
		}
	}

	/**
	 * More lifecycle and window pass-throughs, empty here for subclasses to override.
	 */
	public void onNewIntent(Intent intent) {

	}

	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public void onConfigurationChanged(Configuration newConfig) {

	}

	public void onDestroy(Activity act) {

	}

}
