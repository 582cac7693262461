/*
 * Runs the SDK's dialogs and screens on the example game: the exit confirm and the account switch
 * from it, the update offer, the announcement page, the timed logo and ApkDownloader. The update
 * offer goes through permission requests and a signature check before it reaches an install
 * intent. The update tests set a server version before init. The downloader test uses a Handler
 * subclass that records messages instead of delivering them.
 */
package com.quicksdk.apiadapter.youxiqun;

import static com.quicksdk.apiadapter.youxiqun.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.calribex.app.lib.Rxmw;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.LogoWindow;
import com.calribex.control.XmwMatrix;
import com.calribex.server.PlatformServer;
import com.calribex.view.ConAlertDialog;
import com.calribex.view.NoticeDialog;
import com.quicksdk.download.ApkDownloader;
import com.quicksdk.example.ExampleRun;
import com.quicksdk.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Exit dialog, update, announcement, logo and ApkDownloader. */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void exitDialogExitsOnlyOnTheExitButton() {
		GameActivity game = initedGame();
		for (int i = 0; i < 2; i++) {
			game.factory.adtSdk().exit(game);
			ConAlertDialog dialog = (ConAlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The first round closes through the second button and the second round through
			// alert_close. Neither may report an exit.
			assertEquals("再玩一会", dialog.qiehuanView.getText().toString());
			(i == 0 ? dialog.qiehuanView : dialog.alert_close).performClick();
			assertFalse(dialog.isShowing());
		}
		assertFalse(game.events.contains("exit success"));
		game.factory.adtSdk().exit(game);
		ConAlertDialog dialog = (ConAlertDialog) ShadowDialog.getLatestDialog();
		// Only exitBtn, labelled "残忍退出", ends with "exit success".
		assertEquals("残忍退出", dialog.exitBtn.getText().toString());
		dialog.exitBtn.performClick();
		assertTrue(game.events.contains("exit success"));
	}

	@Test
	public void exitDialogSwitchesTheAccount() {
		GameActivity game = signedIn("player_adult", "secret1");
		// The callback fails the test if exitAndChangeXMW ever answers it. Switching must report
		// through the game's logout event and the sign-in screen instead.
		XmwMatrix.getInstance().exitAndChangeXMW(game, (code, data) -> fail("no exit answer"));
		ConAlertDialog dialog = (ConAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("切换账号", dialog.qiehuanView.getText().toString());
		dialog.qiehuanView.performClick();
		assertTrue(game.events.contains("logout success"));
		ExampleRun.nextScreen(game, XmwLoginActivity.class);
	}

	/**
	 * Mounts storage, clears isdown and sets the server's game version before init, then returns
	 * the update dialog that init raises.
	 */
	private static AlertDialog updateOffer(int version) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		XmwMatrix.getInstance().isdown = false;
		server.gameVersion = version;
		initedGame();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updateAsksForStorageDownloadsAndInstallsThroughTheFileProvider() {
		AlertDialog offer = updateOffer(5);
		Activity game = (Activity) XmwMatrix.getInstance().mcontext;
		// Storage permission is denied, so clicking update must request it with
		// PERMISSIONS_REQUEST_CODE.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		assertEquals(XmwMatrix.PERMISSIONS_REQUEST_CODE, request.requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Granting storage lets the download run. The SDK then shows a toast about unknown sources
		// and asks for REQUEST_INSTALL_PACKAGES.
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});

		await(() -> "升级新版本安装应用需要打开未知来源权限".equals(ShadowToast.getTextOfLatestToast()));
		// The file lands at files/download/update-<version>.apk with the full size the server
		// serves.
		File apk = new File(game.getFilesDir(), "download/update-5.apk");
		assertEquals(PlatformServer.UPDATE_SIZE, apk.length());
		request = shadowOf(game).getLastRequestedPermission();
		assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, request.requestedPermissions[0]);
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
		// While the game and the archive are signed differently, the grant ends in the
		// check-failed toast.
		assertEquals("not signed like the game", "安装包校验失败", ShadowToast.getTextOfLatestToast());

		PackageInfo update = new PackageInfo();
		update.signatures = new Signature[] {new Signature("0a0b0c")};
		// Giving the installed game and the downloaded archive the same signature lets the next
		// grant reach the install.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = update.signatures;
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk.getPath(), update);
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
		// The install intent points at a uri whose authority is the package name plus
		// ".file_provider".
		assertEquals(game.getPackageName() + ".file_provider", install.getData().getAuthority());
	}

	@Test
	public void laterClosesANonForcedUpdate() {
		AlertDialog offer = updateOffer(6);
		// The negative button of a version-6 offer closes it without starting a download, so
		// isdown stays false.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(offer.isShowing());
		assertFalse("no download", XmwMatrix.getInstance().isdown);
	}

	@Test
	public void announcementShowsItsPageUntilClosed() {
		server.announce = true;
		initedGame();
		await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		WebView page = (WebView) notice.findViewById(Rxmw.id.xmw_notice_web);
		// The page loaded must be the server's /notice.
		assertEquals(server.url() + "/notice", shadowOf(page).getLastLoadedUrl());
		notice.findViewById(Rxmw.id.xmw_notice_close).performClick();
		assertFalse(notice.isShowing());
	}

	@Test
	public void logoGoesAwayByItself() {
		XmwMatrix.getInstance().invokelogo(startGame(true));
		Dialog logo = ShadowDialog.getLatestDialog();
		assertTrue(logo.isShowing());
		// Advancing the main looper by SHOW_MILLIS is enough for the logo to dismiss itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogoWindow.SHOW_MILLIS));
		assertFalse(logo.isShowing());
	}

	/** Records what an ApkDownloader sends, on its own thread; cancels it at the first progress if asked. */
	private static class Recorder extends Handler {
		/**
		 * Written from the downloader's thread and read from the test thread, which is why a
		 * copy-on-write list is used.
		 */
		final List<Message> sent = new CopyOnWriteArrayList<>();
		final boolean cancel;
		ApkDownloader downloader;

		Recorder(Activity activity, boolean cancel) {
			// Tied to the main looper only to satisfy the Handler constructor. Messages never
			// reach that looper.
			super(Looper.getMainLooper());
			this.cancel = cancel;
			downloader = new ApkDownloader(activity, this);
		}

		@Override
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// Message.obtain copies the message, keeping what and obj even after the caller
			// recycles the original.
			sent.add(Message.obtain(msg));
			if (cancel && msg.what == 3) {
				// Cancelling on a progress message stops the download while the file is still
				// being written.
				downloader.cancel();
			}
			return true;
		}

		boolean got(int what) {
			// True once any recorded message has this what, regardless of order.
			return sent.stream().anyMatch(m -> m.what == what);
		}
	}

	@Test
	public void apkDownloaderSavesFailsAndCancels() {
		Activity game = startGame(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Recorder done = new Recorder(game, false);
		String dir = done.downloader.getSaveDirectory();
		// The save directory sits under the app's files dir, at gameApk/youxiqun_demo.
		assertEquals(new File(game.getFilesDir(), "gameApk/youxiqun_demo").getPath(), dir);
		done.downloader.startDownload(server.url() + "/files/game.apk", "game.apk");
		await(() -> done.got(5));
		// The first message sent must be 2, before any progress (3) or the final 5.
		assertEquals(2, done.sent.get(0).what);
		assertTrue(done.got(3));
		assertEquals(PlatformServer.UPDATE_SIZE, new File(dir, "game.apk").length());
		// getTotalKb must match the byte size integer-divided by 1024, so 2500 bytes would give 2.
		assertEquals(PlatformServer.UPDATE_SIZE / 1024, done.downloader.getTotalKb());

		Recorder unreachable = new Recorder(game, false);
		// The address at port 1 is expected to refuse the connection. The failure must end in
		// message 4 with a non-null obj.
		unreachable.downloader.startDownload("http://127.0.0.1:1/game.apk", "other.apk");
		await(() -> unreachable.got(4));
		assertNotNull(unreachable.sent.get(unreachable.sent.size() - 1).obj);

		Recorder cancelled = new Recorder(game, true);
		cancelled.downloader.startDownload(server.url() + "/files/game.apk", "third.apk");
		await(() -> cancelled.got(6));
		// After message 6, the cancelled download's temp file must be gone.
		assertFalse(new File(dir, cancelled.downloader.tempApkName).exists());
		// Only game.apk from the first download may remain. The failed and cancelled runs leave no
		// file behind.
		assertEquals(1, new File(dir).list().length);
	}
}
