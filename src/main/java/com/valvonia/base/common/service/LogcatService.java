/*
 * Runs one logcat child process for each service instance and copies its output into a file on a
 * background thread. onDestroy destroys the process, which ends its output and so ends the copy
 * loop.
 */
package com.valvonia.base.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the app's logcat in a file (log/logcat.txt in the app's files directory), started
 * afresh each time the service starts. Where no logcat can be run it stops itself.
 */
public class LogcatService extends Service {

	private static final String TAG = LogcatService.class.getSimpleName();

	/**
	 * Non-null while a logcat child runs; it is also the guard that keeps repeated start commands
	 * from launching a second one.
	 */
	private Process logcatProcess;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (logcatProcess == null) {
			// getExternalFilesDir returns null when external storage is unavailable, so the
			// internal files directory is used instead.
			File dir = getExternalFilesDir("log");
			if (dir == null) {
				dir = new File(getFilesDir(), "log");
			}
			final File logFile = new File(dir, "logcat.txt");
			try {
				dir.mkdirs();
				// The -v time option puts the date and time in front of each line.
				logcatProcess = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
			} catch (Exception e) {
				Log.w(TAG, "logcat not available", e);
				stopSelf();
				return START_NOT_STICKY;
			}
			// A local copy for the thread, because onDestroy sets the field to null while the
			// thread may still be reading.
			final Process process = logcatProcess;
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buffer = new byte[4096];
					// Append is false, so each new process truncates the previous log.
					try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(logFile, false)) {
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							out.flush();
						}
					} catch (Exception e) {
						Log.w(TAG, "logcat copy stopped", e);
					}
				}
			}, TAG).start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (logcatProcess != null) {
			logcatProcess.destroy();
			// Cleared so that a later start command on this instance launches logcat again.
			logcatProcess = null;
		}
		super.onDestroy();
	}
}
