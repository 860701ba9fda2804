/*
 * Lazy singleton that decides whether debug output is on. The flag is set to true by a marker file
 * on external storage, or by the last row of a content provider, and setDebugValues can set it
 * either way. isDebugOn also compares the debug.cmge.sdk system property with the package name on
 * every call. The shared static context feeds both the provider check and the property check.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugHelper {
	private boolean IsDebugOn = false;
	public static String DEBUG_FILE_NAME = "cmge123qweasdzxc.txt";
	public static String MATCHER = "DEBUGISON";

	private static DebugHelper helper = null;
	public static Context context = null;

	private DebugHelper() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File debug_file = new File(Environment
					.getExternalStorageDirectory(), DEBUG_FILE_NAME);
			if (debug_file.exists()) {
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(
							new FileInputStream(debug_file)));
					String line_str = br.readLine();
					// The file's first line must equal MATCHER exactly, so trailing spaces or a
					// different case leave debug off.
					if (line_str != null && !"".equals(line_str)
							&& MATCHER.equals(line_str)) {
						IsDebugOn = true;
					}
					br.close();
				} catch (Exception e) {
					android.util.Log.i("cmge_sdk", " Exception");
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (java.io.IOException e) {
							android.util.Log.i("cmge_sdk", "DebugHelper IOException");
						}
					}
					// Because this is in finally, the provider query runs whether or not reading
					// succeeded, but only when the marker file exists. It uses the static context,
					// which is null if setContext hasn't been called yet.
					parseConfigFromApp(context);
				}
			}
		}
	}

	// Turns debug on when the config content provider's last row is "debug".
	private void parseConfigFromApp(Context aty){
		if(aty != null){
			try{
				Uri userUri = Uri.parse("content://com.qwer.config");
				Cursor userCursor = aty.getContentResolver().query(userUri,
						new String[] { "String" }, null, null,
						null);
				String config = null;
				android.util.Log.i("cmge_sdk","userCursor===>  " + userCursor);
				if (userCursor != null) {
					// After the loop, config holds the first column of the last row. An empty
					// cursor leaves it null.
					while (userCursor.moveToNext()) {
						android.util.Log.i("cmge_sdk", "===>  " + userCursor.getString(0));
						config =  userCursor.getString(0);
					}
					if("debug".equals(config)){
						IsDebugOn = true;
					}
					userCursor.close();
				}
			}catch(Exception e){
				android.util.Log.i("cmge_sdk", "parseConfigFromApp Exception");
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized  DebugHelper getInstance() {
		if (helper == null) {
			helper = new DebugHelper();
		}
		return helper;
	}
	
	public void setContext(Context ctx){
		context = ctx;
		// Can switch debug on but never off.
		parseConfigFromApp(context);
	}

	public void setDebugValues(Context ctx, boolean isDebug) {
		context = ctx;
		IsDebugOn = isDebug;
	}

	public boolean isDebugOn() {
		// The property check starts a getprop process on every call.
		return IsDebugOn || isDebugByProp(context);
	}

	// Debug is on when the system property names this app's package.
	private static boolean isDebugByProp(Context ctx) {
		boolean flag = false;
		if (ctx == null) {
			android.util.Log.i("egmc", "isDebugByProp() Context is null skip");
		} else {
			android.util.Log.i("egmc", "readProp()===> " + readProp());
			try {
				// readProp returns null when getprop prints nothing. equals(null) is false, so
				// debug stays off in that case.
				flag = ctx.getPackageName().equals(readProp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	private static String readProp() {
		String prop = "";
		try {
			// Only the first output line is read, and the process is destroyed afterwards. An
			// IOException gives "".
			Process process = Runtime.getRuntime().exec("getprop debug.cmge.sdk");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			prop = input.readLine();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
			prop = "";
		}
		return prop;
	}
}
