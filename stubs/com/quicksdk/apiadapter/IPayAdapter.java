/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	void charge(Activity context, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

	String getPayParams();

	void pay(Activity context, String partnerId, String partnerKey, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
