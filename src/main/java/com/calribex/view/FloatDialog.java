/*
 * Shows the buoy icon as a non-modal dialog window. The window is pinned to the left edge,
 * vertically centred, on a transparent background with no dimming.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calribex.app.lib.Rxmw;

/**
 * The floating buoy: a small icon at the screen's left edge. Touches outside it go to the game.
 */
public class FloatDialog extends Dialog {

	public FloatDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView icon = new ImageView(context);
		icon.setImageResource(Rxmw.drawable.xmw_float);
		setContentView(icon);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// NOT_TOUCH_MODAL lets touches outside the icon reach the game's window. NOT_FOCUSABLE
		// keeps key input, including Back, with the game.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
