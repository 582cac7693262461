/*
 * Signs users in and out through the example game and the sign-in screen. The tests then check the
 * user the adapter reports, the SDK's shared state, the buoy, account switching, extend function
 * 105 and role reports. Each test starts from reset, so no user is signed in and the buoy
 * reference is null.
 */
package com.quicksdk.apiadapter.youxiqun;

import static com.quicksdk.apiadapter.youxiqun.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.example.ExampleRun;
import com.quicksdk.example.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sign-in, sign-out, account switch, role reports, extend 105 and the buoy. */
@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {
	/**
	 * The event an adult account produces: the uid is the account with a "u_" prefix, realName is
	 * 1 and age is 18.
	 */
	private static final String ADULT = "login success: uid=u_player_adult name=player_adult realName=1 age=18";

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void signInOnTheScreenReportsTheUserAndShowsTheBuoy() {
		GameActivity game = initedGame();
		assertNull(UserAdapter.getInstance().getUserInfo(game));
		game.factory.adtUser().login(game);
		XmwLoginActivity screen = ExampleRun.nextScreen(game, XmwLoginActivity.class);
		// isLoginShow is true while the screen is open, and a second login in that state must
		// start no second screen.
		assertTrue(XmwTimeData.getInstance().isLoginShow);
		// The screen forces sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
		game.factory.adtUser().login(game);
		assertNull("no second screen", shadowOf(game).getNextStartedActivity());

		ExampleRun.signIn(screen, "player_adult", "secret1");
		await(() -> game.events.contains(ADULT));
		assertTrue(screen.isFinishing());
		assertEquals("player_adult", XmwConfigData.getInstance().account);
		assertFalse(XmwTimeData.getInstance().access_token.isEmpty());
		// The pay adapter's pay params must equal the signed-in user's channel token.
		assertEquals(UserAdapter.getInstance().getUserInfo(game).getChannelToken(), game.factory.adtPay().getPayParams());
		// Runs pending main-thread work before the buoy is checked.
		idle();
		assertTrue(XmwMatrix.getInstance().floatDialog.isShowing());
	}

	@Test
	public void signInScreenRefusesEmptyFieldsAndWrongPasswordAndAnswersCancel() {
		GameActivity game = initedGame();
		game.factory.adtUser().login(game);
		XmwLoginActivity screen = ExampleRun.nextScreen(game, XmwLoginActivity.class);
		ExampleRun.signIn(screen, "player_adult", "");
		// An empty password is refused on the screen with a toast.
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		ExampleRun.signIn(screen, "player_adult", "wrong");
		await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// Neither refusal finishes the screen or adds an event after "init success".
		assertTrue(game.events.size() == 1);

		screen.onBackPressed();
		// Pressing Back on the screen answers the game with "login cancel".
		assertEquals("login cancel", game.events.get(1));
	}

	@Test
	public void unknownAuthorizationCodeFailsTheSignIn() {
		GameActivity game = initedGame();
		game.factory.adtUser().login(game);
		// Feeding an authorization code the server does not know straight into loginCallback must
		// end in "login failed".
		UserAdapter.getInstance().loginCallback.onFinished(0, "{\"authorization_code\":\"unknown\"}");
		await(() -> game.events.size() == 2);
		assertTrue(game.events.get(1).startsWith("login failed"));
	}

	@Test
	public void signOutClearsTheUserAndHidesTheBuoy() {
		GameActivity game = signedIn("player_adult", "secret1");
		idle();
		game.factory.adtUser().logout(game);
		idle();
		assertEquals("logout success", game.events.get(game.events.size() - 1));
		assertNull(UserAdapter.getInstance().getUserInfo(game));
		assertEquals("", XmwTimeData.getInstance().access_token);
		// Sign-out clears the user, the access token and the buoy reference.
		assertNull(XmwMatrix.getInstance().floatDialog);
	}

	@Test
	public void accountSwitchSignsOutAndInAgainWithTheOtherAccountsFlags() throws Exception {
		GameActivity game = signedIn("player_adult", "secret1");
		// Calling changeUserCallback with code 1 signs the current user out and opens the sign-in
		// screen again.
		XmwMatrix.getInstance().changeUserCallback.onFinished(1, "切换账号");
		assertTrue(game.events.contains("logout success"));
		ExampleRun.signIn(ExampleRun.nextScreen(game, XmwLoginActivity.class), "player_minor", "secret2");
		// The minor account reports age 0 with realName 1.
		await(() -> game.events.contains("login success: uid=u_player_minor name=player_minor realName=1 age=0"));

		List<Object> answers = new ArrayList<>();
		// Function 105 hands the user to the callback as a JSONObject in params[0].
		game.factory.adtExtend().callFunctionWithParamsCallBack(game, 105, params -> answers.add(params[0]));
		JSONObject report = (JSONObject) answers.get(0);
		assertEquals("u_player_minor", report.getString("uid"));
		assertEquals(0, report.getInt("age"));
		// realName is a JSON boolean here, although the event text shows it as 1.
		assertTrue(report.getBoolean("realName"));
	}

	@Test
	public void extend105HandsTheUserToThePlugin() {
		GameActivity game = signedIn("player_adult", "secret1");
		assertTrue(game.factory.adtExtend().isFunctionSupported(105));
		// Of these two functions, only 105 is supported. Calling it without a callback records a
		// plugin 10086 event in the game.
		assertFalse(game.factory.adtExtend().isFunctionSupported(104));
		game.factory.adtExtend().callFunctionWithParams(game, 105);
		assertEquals("plugin 10086: uid=u_player_adult name=player_adult realName=1 age=18",
				game.events.get(game.events.size() - 1));
	}

	@Test
	public void roleReportsGoByTypeWithTheSignedInAccount() {
		GameActivity game = signedIn("player_adult", "secret1");
		int logins = server.received("/games/login_role").size();
		int upgrades = server.received("/games/upgrade").size();
		GameRoleInfo role = new GameRoleInfo();
		role.setGameRoleName("hero");
		role.setGameRoleLevel("high");
		// Two calls with false send two /games/login_role reports, and the call with true sends
		// one /games/upgrade report.
		game.factory.adtUser().setGameRoleInfo(game, role, false);
		game.factory.adtUser().setGameRoleInfo(game, role, false);
		game.factory.adtUser().setGameRoleInfo(game, role, true);
		await(() -> server.received("/games/login_role").size() == logins + 2 && server.received("/games/upgrade").size() == upgrades + 1);
		Map<String, String> upgrade = server.received("/games/upgrade").get(upgrades);
		// The account comes from the signed-in user, and the non-numeric level "high" is sent as
		// "0".
		assertEquals("player_adult", upgrade.get("account"));
		assertEquals("0", upgrade.get("rolelv"));
		// The adapter stores the very role object it was given in CheckGameRoleInfo.
		assertSame(role, CheckGameRoleInfo.gameRoleInfo);
	}

	@Test
	public void buoyHidesOnPauseAndShowsOnResumeWhileSignedIn() {
		GameActivity game = signedIn("player_adult", "secret1");
		idle();
		game.factory.adtActivity().onPause(game);
		idle();
		// onPause hides the buoy, and onResume shows it again while a user is signed in.
		assertFalse(XmwMatrix.getInstance().floatDialog.isShowing());
		game.factory.adtActivity().onResume(game);
		idle();
		assertTrue(XmwMatrix.getInstance().floatDialog.isShowing());
	}
}
