/*
 * Builds a confirm dialog whose texts and actions come from abstract hooks that a subclass
 * supplies. Clicking exitBtn or qiehuanView runs its hook and then dismisses the dialog.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calribex.app.lib.Rxmw;

/**
 * The SDK's confirm dialog: title, content, a positive button (exitBtn), a second button
 * (qiehuanView, labelled as account switch) and a close control (alert_close).
 */
public abstract class ConAlertDialog extends Dialog {
	public Button exitBtn;
	public TextView qiehuanView;
	public View alert_close;

	public ConAlertDialog(Context context, int theme) {
		super(context, theme);
		// The layout must be set before any findViewById. Title(), content() and Positivetext()
		// run inside this constructor, before the subclass's own field initializers, so their
		// implementations must not depend on subclass fields.
		setContentView(Rxmw.layout.xmw_exit_dialog);
		((TextView) findViewById(Rxmw.id.xmw_title)).setText(Title());
		((TextView) findViewById(Rxmw.id.xmw_content)).setText(content());
		exitBtn = (Button) findViewById(Rxmw.id.xmw_exit_btn);
		exitBtn.setText(Positivetext());
		qiehuanView = (TextView) findViewById(Rxmw.id.xmw_qiehuan);
		alert_close = findViewById(Rxmw.id.xmw_close);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hook runs first. If it throws, dismiss is skipped and the dialog stays open.
				onPositiveButton();
				dismiss();
			}
		});
		qiehuanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NegativeButton();
				dismiss();
			}
		});
	}

	protected abstract void onPositiveButton();

	protected abstract String content();

	protected abstract String Title();

	protected abstract String Positivetext();

	protected abstract String Negativetext();

	protected abstract void NegativeButton();
}
