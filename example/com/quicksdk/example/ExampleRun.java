package com.quicksdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calribex.app.lib.Rxmw;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.data.XmwTimeData;
import com.calribex.server.PlatformServer;
import com.calribex.view.ConAlertDialog;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.net.Connect;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * The start: one player's session with the example game, run under Robolectric on the platform
 * server stand-in, on the real screens. It prints what the game's notifiers receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(ExampleRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Runs the main looper until condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Builds the screen that from started last, which must be of class type. */
	public static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Points the SDK's server addresses and Connect at the platform server stand-in. */
	public static void pointAt(PlatformServer server) {
		XmwTimeData.getInstance().ahost = server.url();
		XmwTimeData.getInstance().ohost = server.url();
		XmwTimeData.getInstance().tftj_url = server.url() + "/tftj";
		Connect.getInstance().platformUrl = server.url();
	}

	/** Types account and password into the sign-in screen and presses sign-in. */
	public static void signIn(XmwLoginActivity screen, String account, String password) {
		((EditText) screen.findViewById(Rxmw.id.xmw_account)).setText(account);
		((EditText) screen.findViewById(Rxmw.id.xmw_password)).setText(password);
		screen.findViewById(Rxmw.id.xmw_login_btn).performClick();
	}

	@Test
	public void session() throws Exception {
		PlatformServer server = PlatformServer.start(0);
		pointAt(server);
		System.out.println("[run] platform server stand-in at " + server.url());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		await(() -> game.events.contains("init success"));

		System.out.println("[run] sign in as player_adult on the sign-in screen");
		game.factory.adtUser().login(game);
		signIn(nextScreen(game, XmwLoginActivity.class), "player_adult", "secret1");
		await(() -> game.events.stream().anyMatch(e -> e.startsWith("login")));

		System.out.println("[run] report the role, call extend 105");
		GameRoleInfo role = new GameRoleInfo();
		role.setServerID("1");
		role.setServerName("S1");
		role.setGameRoleID("r1");
		role.setGameRoleName("hero");
		role.setGameRoleLevel("12");
		role.setVipLevel("1");
		game.factory.adtUser().setGameRoleInfo(game, role, false);
		await(() -> !server.received("/games/login_role").isEmpty());
		System.out.println("[run] role report received: " + server.received("/games/login_role").get(0));
		game.factory.adtExtend().callFunctionWithParams(game, 105);

		System.out.println("[run] pay an order of 6 on the pay screen");
		OrderInfo order = new OrderInfo();
		order.setCpOrderID("cp-1");
		order.setGoodsID("gem60");
		order.setGoodsName("60 gems");
		order.setAmount(6);
		order.setExtrasParams("extra");
		game.factory.adtPay().pay(game, "sdk-1", "serial-1", order, role);
		nextScreen(game, PayActivity.class).findViewById(Rxmw.id.xmw_pay_btn).performClick();
		await(() -> game.events.stream().anyMatch(e -> e.startsWith("pay")));

		System.out.println("[run] exit through the exit dialog");
		game.factory.adtSdk().exit(game);
		((ConAlertDialog) ShadowDialog.getLatestDialog()).exitBtn.performClick();
		await(() -> game.events.contains("exit success"));
		server.stop();
	}
}
