/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.net;

import android.content.Context;

import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * The framework's server check of the channel's sign-in: asks the platform whose authorization
 * code userInfo holds and fills in that user. The platform's address is a setting: the system
 * property quicksdk.platform, or platformUrl.
 */
public class Connect {
	private static final Connect instance = new Connect();
	public String platformUrl = System.getProperty("quicksdk.platform", "http://localhost:8000");

	public static Connect getInstance() {
		return instance;
	}

	public void login(Context context, final UserInfo userInfo, final LoginNotifier notifier) {
		ParamsWrapper params = new ParamsWrapper();
		params.put("authorization_code", userInfo.getToken());
		AsyncHttpConnection.getInstance().post(platformUrl + "/users/verify", params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				if (code == 200) {
					try {
						JSONObject user = new JSONObject(content);
						userInfo.setUID(user.getString("uid"));
						userInfo.setUserName(user.optString("username"));
						userInfo.setRealName(user.optString("realname"));
						userInfo.setAge(user.optString("adult"));
						userInfo.setChannelToken(user.optString("access_token"));
						notifier.onSuccess(userInfo);
						return;
					} catch (JSONException e) {
						content = e.toString();
					}
				}
				notifier.onFailed(content, String.valueOf(code));
			}
		});
	}
}
