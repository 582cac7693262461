package com.calribex.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.calribex.app.lib.Rxmw;

/**
 * The logo splash: shows on creation and goes away by itself after SHOW_MILLIS.
 */
public class LogoWindow extends Dialog {
	public static final long SHOW_MILLIS = 2000;

	public LogoWindow(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		Rxmw.conR = context;
		ImageView logo = new ImageView(context);
		logo.setImageResource(Rxmw.drawable.xmw_logo);
		setContentView(logo);
		show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, SHOW_MILLIS);
	}
}
