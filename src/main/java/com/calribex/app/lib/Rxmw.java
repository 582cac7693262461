package com.calribex.app.lib;

import android.content.Context;

/**
 * The SDK's resource ids, looked up by name in conR's package, where the game's build merges
 * the SDK's resources. conR is set before the first use.
 */
public class Rxmw {
	public static Context conR;

	private static int get(String name, String type) {
		return conR.getResources().getIdentifier(name, type, conR.getPackageName());
	}

	public static final class style {
		public static final int xmw_AlertDialog_new = get("xmw_AlertDialog_new", "style");
	}

	public static final class layout {
		public static final int xmw_login = get("xmw_login", "layout");
		public static final int xmw_pay = get("xmw_pay", "layout");
		public static final int xmw_exit_dialog = get("xmw_exit_dialog", "layout");
		public static final int xmw_notice = get("xmw_notice", "layout");
	}

	public static final class id {
		public static final int xmw_account = get("xmw_account", "id");
		public static final int xmw_password = get("xmw_password", "id");
		public static final int xmw_login_btn = get("xmw_login_btn", "id");
		public static final int xmw_pay_amount = get("xmw_pay_amount", "id");
		public static final int xmw_pay_serial = get("xmw_pay_serial", "id");
		public static final int xmw_pay_tip = get("xmw_pay_tip", "id");
		public static final int xmw_pay_btn = get("xmw_pay_btn", "id");
		public static final int xmw_title = get("xmw_title", "id");
		public static final int xmw_content = get("xmw_content", "id");
		public static final int xmw_exit_btn = get("xmw_exit_btn", "id");
		public static final int xmw_qiehuan = get("xmw_qiehuan", "id");
		public static final int xmw_close = get("xmw_close", "id");
		public static final int xmw_notice_web = get("xmw_notice_web", "id");
		public static final int xmw_notice_close = get("xmw_notice_close", "id");
	}

	public static final class drawable {
		public static final int xmw_logo = get("xmw_logo", "drawable");
		public static final int xmw_float = get("xmw_float", "drawable");
	}

	public static final class string {
		public static final int xmw_login_empty = get("xmw_login_empty", "string");
		public static final int xmw_login_failed = get("xmw_login_failed", "string");
		public static final int xmw_login_cancel = get("xmw_login_cancel", "string");
		public static final int xmw_pay_amount = get("xmw_pay_amount", "string");
		public static final int xmw_pay_serial = get("xmw_pay_serial", "string");
		public static final int xmw_pay_failed = get("xmw_pay_failed", "string");
		public static final int xmw_pay_cancel = get("xmw_pay_cancel", "string");
		public static final int xmw_loading = get("xmw_loading", "string");
	}
}
