/*
 * Starts the example game on the shared platform server and checks several things: what the SDK
 * reads at init, what it sends to the server, how it handles permission answers and a bad config,
 * and how checkByXMWServer answers a sign-in. Request counts are taken before each action, so
 * later lookups index only the new requests.
 */
package com.quicksdk.apiadapter.youxiqun;

import static com.quicksdk.apiadapter.youxiqun.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.model.GameRoleInfo;
import com.calribex.util.WKSPUtil;
import com.quicksdk.example.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Init, statistics, role reports and the server check of a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdapterTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void initReadsTheAppAndAsksTheServer() {
		// Counted first because the server keeps the requests of earlier tests in this run.
		int activations = server.received("/devices/active").size();
		initedGame();
		XmwTimeData time = XmwTimeData.getInstance();
		assertEquals("youxiqun_demo_client", time.OAppId);
		assertEquals("4.0.6", time.GameVersion);
		assertEquals("1001", time.agent_id);
		// Waits for the activation request and for isonekey to become false.
		await(() -> server.received("/devices/active").size() > activations && !time.isonekey);
		assertEquals("youxiqun_demo_client", server.received("/devices/active").get(activations).get("client_id"));
		await(() -> server.received("/clients/announcement").size() > 0);
		// reset leaves announce false, so init must show no dialog.
		assertNull("no announcement, no dialog", ShadowDialog.getLatestDialog());
	}

	@Test
	public void initWithoutPermissionsAsksAndOpensSettingsOrFinishesOnTheAnswer() {
		// No permissions are granted, so init must ask for them before it can succeed.
		GameActivity game = startGame(false);
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertEquals(XmwMatrix.getInstance().INIT_PER_REQUEST_CODE, request.requestCode);
		int denied = PackageManager.PERMISSION_DENIED;
		// Denying both requested permissions must not complete init. The SDK answers with a dialog
		// that offers the settings instead.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {denied, denied});
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("去设置", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(game.events.contains("init success"));

		// Robolectric reports a permission as granted only after the application shadow grants it,
		// so the grant comes before the second answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
		assertEquals("init success", game.events.get(0));
	}

	@Test
	public void missingOrientationSettingFailsInit() throws Exception {
		File config = File.createTempFile("developer_config", ".properties");
		Files.writeString(config.toPath(), "adapterFactory=com.quicksdk.apiadapter.youxiqun.AdapterFactory\n");
		// The file holds only the adapter factory line, with no orientation entry, and is passed
		// through the quicksdk.config property.
		System.setProperty("quicksdk.config", config.getPath());
		try {
			assertTrue(startGame(true).events.get(0).startsWith("init failed"));
		} finally {
			// Cleared in finally so the property does not reach later tests.
			System.clearProperty("quicksdk.config");
		}
	}

	@Test
	public void gameRoleAndUpgradeReachTheServer() {
		initedGame();
		int logins = server.received("/games/login_role").size();
		int upgrades = server.received("/games/upgrade").size();
		GameRoleInfo role = new GameRoleInfo();
		role.setAccountid("a1");
		role.setServerid("s1");
		role.setRolename("hero");
		role.setRolelv("3");
		// The login report must keep level 3 even though the same object is set to 4 afterwards.
		// The values are therefore read when each call is made.
		XmwMatrix.getInstance().setGameRole(role);
		role.setRolelv("4");
		XmwMatrix.getInstance().upDataRole(role);
		await(() -> server.received("/games/login_role").size() > logins && server.received("/games/upgrade").size() > upgrades);
		assertEquals("3", server.received("/games/login_role").get(logins).get("rolelv"));
		assertEquals("s1", server.received("/games/login_role").get(logins).get("serverid"));
		assertEquals("4", server.received("/games/upgrade").get(upgrades).get("rolelv"));
	}

	@Test
	public void deliveryStatisticIsSentOnce() {
		GameActivity game = initedGame();
		int sent = server.received("/tftj").size();
		// The first call sends /tftj and sets the "tftj" flag to false. The second call must send
		// nothing.
		XmwMatrix.getInstance().sendAvtive2();
		await(() -> !WKSPUtil.getBoolean(game, "tftj", true));
		XmwMatrix.getInstance().sendAvtive2();
		// Runs pending main-thread work, so a second request would be counted before the check.
		idle();
		assertEquals(sent + 1, server.received("/tftj").size());
	}

	@Test
	public void serverCheckHandsOnTheCodeOrFailsTheSignIn() throws Exception {
		GameActivity game = initedGame();
		XmwMatrix sdk = XmwMatrix.getInstance();
		// The game's login is started first, so a failed check is reported to it as a login event.
		game.factory.adtUser().login(game);
		sdk.checkByXMWServer(game, "{\"account\":\"player_adult\",\"password\":\"wrong\"}", "app", "other");
		idle();
		// The second event follows "init success". The await also waits for the busy dialog to
		// close.
		await(() -> game.events.size() == 2 && !sdk.progressDialog.isShowing());
		assertTrue("busy while checking", ShadowDialog.getShownDialogs().contains(sdk.progressDialog));
		assertEquals("login failed: 账号或密码错误", game.events.get(1));

		List<String> answers = new ArrayList<>();
		// Replacing LoginCallback lets the test read the raw answer instead of a game event.
		sdk.LoginCallback = (code, data) -> answers.add(data);

		sdk.checkByXMWServer(game, "{\"account\":\"player_adult\",\"password\":\"secret1\"}", "app", "other");
		await(() -> answers.size() == 1);
		// A correct password must yield JSON with a non-empty authorization_code.
		assertFalse(new JSONObject(answers.get(0)).getString("authorization_code").isEmpty());
	}
}
