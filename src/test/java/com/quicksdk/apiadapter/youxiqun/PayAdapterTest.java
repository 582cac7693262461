/*
 * Drives the pay adapter from a signed-in example game against the platform server started in
 * TestSupport. The tests check the pay screen's amount and tip, the events the game records and
 * the requests the server receives. The pay helper opens the screen, and each test then clicks
 * pay, presses Back or calls the SDK directly.
 */
package com.quicksdk.apiadapter.youxiqun;

import static com.quicksdk.apiadapter.youxiqun.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.calribex.app.lib.Rxmw;
import com.calribex.calribex.PayActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.model.PayInfo;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.example.ExampleRun;
import com.quicksdk.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Payment through the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PayAdapterTest {
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		reset();
		// Every test here starts from a signed-in game.
		game = signedIn("player_adult", "secret1");
	}

	private PayActivity pay(double amount) {
		OrderInfo order = new OrderInfo();
		order.setCpOrderID("cp-1");
		order.setAmount(amount);
		order.setExtrasParams("extra");
		GameRoleInfo role = new GameRoleInfo();
		// A non-numeric role level must not stop the order from reaching the pay screen.
		role.setGameRoleLevel("not a number");
		game.factory.adtPay().pay(game, "sdk-1", "serial-1", order, role);
		// Returns the pay screen the adapter started, so the caller can click on it or leave it.
		return ExampleRun.nextScreen(game, PayActivity.class);
	}

	@Test
	public void paidOrderNotifiesSuccess() {
		server.markPaid(true);
		PayActivity screen = pay(6);
		// An amount of 6 is shown as "金额：6 元", and the tip stays hidden for a game order.
		assertEquals("金额：6 元", ((TextView) screen.findViewById(Rxmw.id.xmw_pay_amount)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(Rxmw.id.xmw_pay_tip).getVisibility());
		screen.findViewById(Rxmw.id.xmw_pay_btn).performClick();
		await(() -> game.events.contains("pay success: serial-1 cp-1 extra"));
		assertTrue(screen.isFinishing());
		// The last request to /payments must carry the order's serial.
		assertEquals("serial-1", server.received("/payments").get(server.received("/payments").size() - 1).get("serial"));
	}

	@Test
	public void unpaidOrderFailsWithTheReasonAndLeavingCancels() {
		PayActivity screen = pay(6);
		screen.findViewById(Rxmw.id.xmw_pay_btn).performClick();
		await(() -> game.events.contains("pay failed: cp-1 支付失败 订单未支付"));

		int events = game.events.size();
		screen = pay(6);
		// Back finishes the screen without adding any event to the game.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(events, game.events.size());
	}

	@Test
	public void missingOrderFailsAndSmallAmountOpensNoScreen() {
		game.factory.adtPay().pay(game, "sdk-1", "serial-1", null, new GameRoleInfo());
		// A null order fails at once with an empty cp order id and opens no screen.
		assertEquals("pay failed:  支付失败 没有订单信息", game.events.get(game.events.size() - 1));
		OrderInfo order = new OrderInfo();
		order.setAmount(0.5);
		game.factory.adtPay().pay(game, "sdk-1", "serial-1", order, new GameRoleInfo());
		// An amount of 0.5 is reported as 0 in the message and opens no screen.
		assertEquals("支付失败，金额必须大于0，而当前金额为0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void platformCurrencyRechargeRunsTheSameScreen() {
		PayInfo info = new PayInfo();
		info.setAmount("10");
		info.setPurchase_serial("serial-2");
		List<Integer> codes = new ArrayList<>();
		// invokePaypanda runs the same pay screen, this time with the tip shown.
		XmwMatrix.getInstance().invokePaypanda(game, (code, data) -> codes.add(code), info);
		PayActivity screen = ExampleRun.nextScreen(game, PayActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(Rxmw.id.xmw_pay_tip).getVisibility());
		screen.findViewById(Rxmw.id.xmw_pay_btn).performClick();
		await(() -> codes.size() == 1);
		assertEquals(99, (int) codes.get(0));
		// The callback gets code 99, and the payment request carries pandapay "1".
		assertEquals("1", server.received("/payments").get(server.received("/payments").size() - 1).get("pandapay"));
	}
}
