package com.calribex.calribex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calribex.app.lib.Rxmw;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * The sign-in screen. Signs the player in with the platform and hands
 * {"authorization_code": …} to the login callback; leaving the screen answers 99 (cancel).
 */
public class XmwLoginActivity extends Activity {
	public static final int CANCEL_CODE = 99;
	private EditText accountView;
	private EditText passwordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("themeStyle")) {
			setTheme(extras.getInt("themeStyle"));
		}
		super.onCreate(savedInstanceState);
		setRequestedOrientation(extras != null && extras.getBoolean("isLandScape")
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		XmwTimeData.getInstance().isLoginShow = true;
		setContentView(Rxmw.layout.xmw_login);
		accountView = (EditText) findViewById(Rxmw.id.xmw_account);
		passwordView = (EditText) findViewById(Rxmw.id.xmw_password);
		findViewById(Rxmw.id.xmw_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(accountView.getText().toString().trim(), passwordView.getText().toString());
			}
		});
	}

	private void login(final String account, String password) {
		if (account.length() == 0 || password.length() == 0) {
			Toast.makeText(this, Rxmw.string.xmw_login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", account);
		params.put("password", password);
		AsyncHttpConnection.getInstance().Bpost(XmwTimeData.getInstance().ohost + "/users/login",
				params, new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						String error = getString(Rxmw.string.xmw_login_failed);
						try {
							JSONObject answer = new JSONObject(content);
							String authCode = answer.optString("authorization_code", "");
							if (code == 200 && authCode.length() > 0) {
								XmwConfigData.getInstance().account = account;
								XmwTimeData.getInstance().access_token = answer.optString("access_token", "");
								JSONObject json = new JSONObject();
								json.put("authorization_code", authCode);
								// 与Handler的case 3相同：交给登录回调
								XmwMatrix.getInstance().mHandler.obtainMessage(3, json.toString()).sendToTarget();
								finish();
								return;
							}
							error = answer.optString("error_description", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(XmwLoginActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onBackPressed() {
		XmwMatrix.getInstance().LoginCallback.onFinished(CANCEL_CODE, getString(Rxmw.string.xmw_login_cancel));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		XmwTimeData.getInstance().isLoginShow = false;
		super.onDestroy();
	}
}
