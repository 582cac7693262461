/*
 * Initializes the channel SDK through XmwMatrix, handles exit, and gives QuickSDK the channel
 * version strings. Init and exit are asynchronous: their results arrive in XmwIDispatcherCallback
 * instances and are forwarded to QuickSDK's init and exit notifiers. A change-user callback
 * registered during init is reported as a logout. Exceptions thrown while starting either call are
 * logged and sent to ExCollector.
 */
package com.quicksdk.apiadapter.youxiqun;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;

public class SdkAdapter implements ISdkAdapter {

	private final String channelTag = "channel.youxiqun";

	public SdkAdapter() {

	}

	private static class AdapterHolder {
		private static SdkAdapter instance = new SdkAdapter();

		private AdapterHolder() {
		}
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void checkUpdate(Activity context) {

	}

	@Override
	public void exit(Activity context) {
		Log.d(channelTag, "exit");
		try {
			// Result 0 triggers the exit notifier. Any other result is treated as a cancel and
			// only logged.
			XmwMatrix.getInstance().exitXMW(context, new XmwIDispatcherCallback() {
				@Override
				public void onFinished(int result, String data) {
					if(result == 0) {
						Log.d(channelTag,"exit success");
						if (QuickSDK.getInstance().getExitNotifier() != null)
							QuickSDK.getInstance().getExitNotifier().onSuccess();
					}else{
						Log.d(channelTag,"exit cancel");
					}
				}
			});

		} catch (Exception e) {
			Log.e(channelTag, "=>exit Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.EXIT);
		}
	}

	@Override
	public String getChannelSdkVersion() {
		return "4.0.6";
	}

	@Override
	public String getSdkSubVersion() {
		return "23";

	}

	@Override
	public void init(final Activity context) {
		try {
			Log.d(channelTag,"init");
			// Result 0 reports init success. Any other result goes to onFailed with the callback
			// data as the message and the code as a string, so result 3 gives "3". The last
			// argument is true unless the screenOrientation config value equals "portrait",
			// ignoring case.
			XmwMatrix.getInstance().initxmw(context, new XmwIDispatcherCallback() {

				@Override
				public void onFinished(int result, String data) {
					if(result == 0){
						Log.d(channelTag,"init successed");
						if(QuickSDK.getInstance().getInitNotifier()!=null)
							QuickSDK.getInstance().getInitNotifier().onSuccess();
					}else {
						Log.e(channelTag,"init failed");
						if(QuickSDK.getInstance().getInitNotifier()!=null)
							QuickSDK.getInstance().getInitNotifier().onFailed(data, String.valueOf(result));
					}
				}
			},!AppConfig.getInstance().getConfigValue("screenOrientation").equalsIgnoreCase("portrait"));
			// Registered right after initxmw, and it reports a logout on every invocation,
			// whatever the code passed in.
			XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
				@Override
				public void onFinished(int i, String s) {
					Log.d(channelTag,"logout successed");
					if(QuickSDK.getInstance().getLogoutNotifier()!=null)
						QuickSDK.getInstance().getLogoutNotifier().onSuccess();
				}
			});
		} catch (Exception e) {
			// Unlike exit, a failed init start is also passed to the init notifier as a failure.
			Log.e(channelTag, "=>init Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.INIT);
			if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK
				.getInstance()
				.getInitNotifier()
				.onFailed(e.getMessage(),
						e.getStackTrace().toString());
			}
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return true;
	}

}
