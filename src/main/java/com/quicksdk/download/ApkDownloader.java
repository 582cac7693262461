/*
 * Downloads a file over HTTP on a background thread into a per-product directory and reports
 * progress and results as Handler messages. The caller can poll getDownloadedKb and getTotalKb
 * between messages. Data goes into a temporary file named from the current time, which is renamed
 * to the requested name when the stream ends. The downloading flag allows one download at a time,
 * and cancel stops the loop after the current chunk.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
	private static final String LOG_TAG = "BaseLib U";

	private Activity activity;
	private Handler handler;
	/**
	 * Volatile because the worker thread clears it in finally while startDownload reads it on the
	 * caller's thread.
	 */
	private volatile boolean downloading = false;
	private boolean cancelled = false;

	public String tempApkName = "";
	private String saveDir = "";

	/**
	 * Whole kilobytes by integer division; 1536 bytes counts as 1.
	 */
	private int downloadedKb = 0;
	private int totalKb = 0;

	public ApkDownloader(Activity activity, Handler mHandler) {
		this.activity = activity;
		this.handler = mHandler;

		// Needs activity to be assigned first, because getSaveDirectory reads it.
		saveDir = getSaveDirectory();
	}

	public final void startDownload(final String url, final String apkName) {
		// A call made while a download is running is ignored.
		if (!downloading) {
			downloading = true;
			Thread downloadThread = new Thread() {
				@Override
				public final void run() {
					try {
						HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
						// Asks for an uncompressed body so the content length matches the bytes
						// read; an unknown length of -1 gives totalKb 0.
						con.setRequestProperty("Accept-Encoding", "identity");
						con.connect();
						int contentLength = con.getContentLength();
						totalKb = contentLength / 1024;
						handler.sendMessage(handler.obtainMessage(2));

						InputStream is = con.getInputStream();

						tempApkName = System.currentTimeMillis() + ".apk";
						File file = new File(saveDir, tempApkName);
						FileOutputStream fos = new FileOutputStream(file);

						int dlTotal = 0;
						int numread;
						byte[] buf = new byte[512];

						while (true) {

							numread = is.read(buf);

							// read returns -1 at end of stream, which adds nothing; progress
							// message 3 is sent after every read, including the last.
							dlTotal += numread > 0 ? numread : 0;
							downloadedKb = dlTotal / 1024;
							handler.sendMessage(handler.obtainMessage(3));

							// At end of stream the temporary file is renamed to apkName and
							// message 5 follows.
							if (numread <= 0) {
								File newFile = new File(saveDir, apkName);
								file.renameTo(newFile);
								handler.sendEmptyMessage(5);
								break;
							} else {
								fos.write(buf, 0, numread);
							}
							// Cancel is only checked after a chunk of up to 512 bytes has been
							// written; the temporary file is then deleted, the flag is reset for
							// the next download and message 6 is sent.
							if (cancelled) {
								break;
							}
						}
						if (cancelled) {
							deleteTempFile();
							cancelled = false;
							handler.sendEmptyMessage(6);
						}
						fos.close();
						is.close();
					} catch (Exception ex) {
						Log.e(LOG_TAG, "beginDownload ex");
						ExUtils.printThrowableInfo(ex);
						// Message 4 carries the exception text as its obj.
						handler.sendMessage(handler.obtainMessage(4, ex.getMessage()));
						deleteTempFile();
					} finally {
						Log.d(LOG_TAG, "download finish");
						// Runs on every path, so a new download can start once this one ends.
						downloading = false;
					}
				}
			};

			downloadThread.start();
		}
	}

	public final void cancel() {
		cancelled = true;
	}

	public final int getDownloadedKb() {
		return downloadedKb;
	}

	public final int getTotalKb() {
		return totalKb;
	}

	/**
	 * Works from tempApkName, so after a successful rename there is nothing left to delete.
	 */
	private void deleteTempFile() {
		File file = new File(saveDir, tempApkName);
		if (file.exists()) {
			file.delete();
		}
	}

	public final String getSaveDirectory() {
		String productCode = AppConfig.getInstance().getProductCode();
		String dirPart = "/gameApk/" + productCode;
		// Uses the files directory when external storage is mounted and the cache directory
		// otherwise, both followed by gameApk/productCode, and creates the directories if they are
		// missing.
		boolean isSdcardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String saveRoot;
		if (isSdcardMounted) {
			saveRoot = activity.getFilesDir() + dirPart;
		} else {
			saveRoot = activity.getCacheDir() + dirPart;
		}

		File file = new File(saveRoot);
		if (!file.exists()) {
			file.mkdirs();
		}
		return saveRoot;
	}
}
