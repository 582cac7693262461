/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void checkUpdate(Activity context);

	void exit(Activity context);

	String getChannelSdkVersion();

	String getSdkSubVersion();

	void init(Activity context);

	boolean isShowExitDialog();
}
