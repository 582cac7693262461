package com.calribex.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.calribex.app.lib.Rxmw;

/**
 * The busy dialog shown while the SDK waits for the server.
 */
public class XmwProgressDialog extends ProgressDialog {

	public XmwProgressDialog(Context context) {
		super(context);
		// The message comes from a string resource, so it follows the device language.
		setMessage(context.getString(Rxmw.string.xmw_loading));
	}
}
