package com.quicksdk.apiadapter.youxiqun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.server.PlatformServer;
import com.quicksdk.example.ExampleRun;
import com.quicksdk.example.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** One platform server stand-in for the run, and the example game started on it. */
class TestSupport {
	static PlatformServer server;

	/** Points the SDK and Connect at the server stand-in and clears what an earlier test left. */
	static void reset() throws IOException {
		if (server == null) {
			// Port 0 takes a free port. The server starts once and is reused by every test in the
			// run.
			server = PlatformServer.start(0);
		}
		ExampleRun.pointAt(server);
		// The SDK singletons outlive each test, so every state an earlier test can change is put
		// back here.
		XmwTimeData.getInstance().isLoginShow = false;
		XmwTimeData.getInstance().access_token = "";
		server.gameVersion = 0;
		server.announce = false;
		server.markPaid(false);
		UserAdapter.getInstance().userInfo = null;
		UserAdapter.getInstance().justLoggedIn = false;
		XmwMatrix.getInstance().floatDialog = null;
		// buoy is reset to "0" so initedGame can wait for the init answer to set it to "1".
		XmwConfigData.getInstance().buoy = "0";
	}

	static GameActivity startGame(boolean grant) {
		if (grant) {
			// Both permissions init asks for are granted, so it goes on without a permission
			// dialog.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		}
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Starts the game, inits the SDK and waits for its answers. */
	static GameActivity initedGame() {
		GameActivity game = startGame(true);
		// "init success" alone is not enough to wait for; buoy "1" shows that the server's config
		// answer has arrived too.
		await(() -> game.events.contains("init success") && "1".equals(XmwConfigData.getInstance().buoy));
		return game;
	}

	/** An inited game with account signed in on the sign-in screen. */
	static GameActivity signedIn(String account, String password) {
		GameActivity game = initedGame();
		game.factory.adtUser().login(game);
		ExampleRun.signIn(ExampleRun.nextScreen(game, XmwLoginActivity.class), account, password);
		// startsWith is used because the rest of the event depends on the account.
		await(() -> game.events.stream().anyMatch(event -> event.startsWith("login success")));
		return game;
	}

	static void idle() {
		// This runs only the main-looper tasks that are already due.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) {
		try {
			ExampleRun.await(condition);
		} catch (InterruptedException e) {
			// An interrupt fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
	}
}
