package com.calribex.control;

import android.content.Context;

import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;

/**
 * The SDK's entry point, one instance. No other SDK is joined in this build, so IsRH() is false
 * and the *_OtherSDK members are never reached.
 */
public class XmwMatrix extends XmwMatrix_all {
	private static XmwMatrix instance;

	public static synchronized XmwMatrix getInstance() {
		if (instance == null) {
			instance = new XmwMatrix();
		}
		return instance;
	}

	@Override
	boolean IsRH() {
		return false;
	}

	@Override
	void init_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}

	@Override
	void Login_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}

	@Override
	void Pay_OtherSDK(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
	}

	@Override
	void Logout_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}

	@Override
	void exit_OtherSDK() {
	}

	@Override
	void showFloating_OtherSDK() {
	}

	@Override
	void dismissFloating_OtherSDK() {
	}
}
