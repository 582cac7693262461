package com.quicksdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calribex.control.XmwMatrix;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The example game: does the framework's and the game's part. It creates the adapter factory
 * named in the framework's settings file, registers notifiers and a plugin that print what they
 * receive (kept in events too), forwards its lifecycle and permission results, and inits the SDK.
 */
public class GameActivity extends Activity {
	public final List<String> events = new ArrayList<>();
	public IAdapterFactory factory;

	private void report(String event) {
		System.out.println("[game] " + event);
		events.add(event);
	}

	private static String describe(UserInfo user) {
		return "uid=" + user.getUID() + " name=" + user.getUserName() + " realName=" + user.getRealName()
				+ " age=" + user.getAge();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			factory = (IAdapterFactory) Class.forName(AppConfig.getInstance().getConfigValue("adapterFactory"))
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			public void onSuccess() {
				report("init success");
			}

			public void onFailed(String message, String trace) {
				report("init failed: " + message);
			}
		});
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			public void onSuccess(UserInfo user) {
				report("login success: " + describe(user));
			}

			public void onCancel() {
				report("login cancel");
			}

			public void onFailed(String message, String trace) {
				report("login failed: " + message);
			}
		});
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			public void onSuccess() {
				report("logout success");
			}

			public void onFailed(String message, String trace) {
				report("logout failed: " + message);
			}
		});
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
				report("pay success: " + sdkOrderId + " " + cpOrderId + " " + extrasParams);
			}

			public void onFailed(String cpOrderId, String message, String trace) {
				report("pay failed: " + cpOrderId + " " + message + " " + trace);
			}
		});
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			public void onSuccess() {
				report("exit success");
			}
		});
		Extend.getInstance().setPlugin((activity, pluginId, params) -> report("plugin " + pluginId + ": "
				+ (params.length > 0 && params[0] instanceof UserInfo ? describe((UserInfo) params[0]) : Arrays.toString(params))));
		factory.adtActivity().onCreate(this);
		factory.adtSdk().init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		factory.adtActivity().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		factory.adtActivity().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		factory.adtActivity().onResume(this);
	}

	@Override
	protected void onPause() {
		factory.adtActivity().onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		factory.adtActivity().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		factory.adtActivity().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		factory.adtActivity().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		factory.adtActivity().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		XmwMatrix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
