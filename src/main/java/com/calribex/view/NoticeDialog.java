/*
 * Opens a themed dialog whose web view loads the given url during construction. The close button
 * only dismisses the dialog.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.calribex.app.lib.Rxmw;

/**
 * The announcement: the page at url, with a close button.
 */
public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, String url) {
		super(context, Rxmw.style.xmw_AlertDialog_new);
		setContentView(Rxmw.layout.xmw_notice);
		((WebView) findViewById(Rxmw.id.xmw_notice_web)).loadUrl(url);
		findViewById(Rxmw.id.xmw_notice_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
