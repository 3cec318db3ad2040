/*
 * Wraps android.util.Log so each level (verbose, debug, info, warn, error and wtf) writes only
 * when AppConfig reports logging enabled. The flag is read on every call, so turning it on or off
 * takes effect for the next message. getLog is separate: it is not gated by the flag, and it runs
 * logcat to read back the device's current log buffer into a StringBuilder, showing a toast if
 * that fails.
 */
package com.cynerix.utils;

import android.util.Log;
import android.widget.Toast;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Logger {

	/**
	 * Returns whatever was collected even when reading fails partway, so the caller may get a
	 * partial or empty builder rather than an exception.
	 */
	public static StringBuilder getLog() {
		StringBuilder log = new StringBuilder();
		Process process = null;
		BufferedReader reader = null;

		try {
			// "-d" makes logcat dump the existing buffer and exit, which is what lets readLine
			// eventually return null and end the loop; "threadtime" adds time, process and thread
			// ids to each line.
			String commands[] = new String[] { "logcat", "-d", "-v", "threadtime" };
			process = Runtime.getRuntime().exec(commands);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				log.append(line);
			}
		} catch (IOException ex) {
			android.util.Log.e("Big", "getLog failed", ex);
			Toast.makeText(MainApp.getInstance(), "Could not get logs: " + ex, Toast.LENGTH_LONG).show();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			// Destroying the process in finally releases logcat even when reading threw or stopped
			// early.
			if (process != null)
				process.destroy();
		}

		return log;
	}

	/**
	 * The caller still builds the message string before this check, so a disabled logger skips
	 * only the write, not the concatenation.
	 */
	public static void v(String tag, String msg) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.v(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.i(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.w(tag, msg, tr);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.w(tag, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.e(tag, msg);
		}
	}

	/** The same as e(tag, msg). */
	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.e(tag, msg, tr);
		}
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.wtf(tag, msg, tr);
		}
	}

	public static void wtf(String tag, String msg) {
		if (AppConfig.getInstance().isLoggerEnabled()) {
			Log.wtf(tag, msg);
		}
	}
}
