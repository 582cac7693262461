package com.calribex.calribex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calribex.app.lib.Rxmw;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * The pay screen. Pays the order (extras amount, serial; ispandapay for a platform-currency
 * recharge) with the platform for the signed-in player and answers XmwMatrix's current
 * callback: 0 paid with the server's data, 99 failed with the reason, 1 left the screen.
 */
public class PayActivity extends Activity {
	private String amount;
	private String serial;
	private boolean pandaPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Rxmw.layout.xmw_pay);
		amount = getIntent().getStringExtra("amount");
		serial = getIntent().getStringExtra("serial");
		pandaPay = getIntent().getBooleanExtra("ispandapay", false);
		((TextView) findViewById(Rxmw.id.xmw_pay_amount)).setText(getString(Rxmw.string.xmw_pay_amount, amount));
		((TextView) findViewById(Rxmw.id.xmw_pay_serial)).setText(getString(Rxmw.string.xmw_pay_serial, serial));
		findViewById(Rxmw.id.xmw_pay_tip).setVisibility(pandaPay ? View.VISIBLE : View.GONE);
		findViewById(Rxmw.id.xmw_pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("access_token", XmwTimeData.getInstance().access_token);
		params.put("serial", serial);
		params.put("amount", amount);
		params.put("pandapay", pandaPay ? "1" : "0");
		AsyncHttpConnection.getInstance().Bpost(XmwTimeData.getInstance().ahost + "/payments", params,
				new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						String reason = getString(Rxmw.string.xmw_pay_failed);
						try {
							JSONObject answer = new JSONObject(content);
							if (code == 200 && "paid".equals(answer.optString("status"))) {
								answer(0, content);
								return;
							}
							reason = answer.optString("error_description", reason);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						answer(99, reason);
					}
				});
	}

	private void answer(int code, String data) {
		XmwMatrix.getInstance().curcallback.onFinished(code, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		answer(1, getString(Rxmw.string.xmw_pay_cancel));
	}
}
