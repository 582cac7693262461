/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
	String callFunction(Activity context, int functionId);

	void callFunctionWithParams(Activity context, int functionId, Object... params);

	boolean isFunctionSupported(int functionId);

	void callFunctionWithParamsCallBack(Activity context, int functionId, BaseCallBack callBack, Object... params);
}
