package com.quicksdk.apiadapter.youxiqun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.server.PlatformServer;
import com.quicksdk.example.GameActivity;
import com.quicksdk.net.Connect;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** One platform server stand-in for the run, the example game started on it, and waiting. */
class TestSupport {
	static PlatformServer server;

	/** Points the SDK and Connect at the server stand-in and clears what an earlier test left. */
	static void reset() throws IOException {
		if (server == null) {
			server = PlatformServer.start(0);
		}
		XmwTimeData time = XmwTimeData.getInstance();
		time.ahost = server.url();
		time.ohost = server.url();
		time.tftj_url = server.url() + "/tftj";
		time.isLoginShow = false;
		time.access_token = "";
		Connect.getInstance().platformUrl = server.url();
		server.gameVersion = 0;
		server.sdkVersion = 0;
		server.announce = false;
		server.markPaid(false);
		UserAdapter.getInstance().userInfo = null;
		UserAdapter.getInstance().justLoggedIn = false;
		UserAdapter.realNameVerified = false;
		UserAdapter.minAge = 0;
		XmwMatrix.getInstance().floatDialog = null;
	}

	static GameActivity startGame(boolean grant) {
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		}
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Starts the game, inits the SDK and waits for its answers. */
	static GameActivity initedGame() {
		GameActivity game = startGame(true);
		await(() -> game.events.contains("init success") && !server.received("/config").isEmpty());
		idle();
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Builds the activity of class type that from last started. */
	static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
