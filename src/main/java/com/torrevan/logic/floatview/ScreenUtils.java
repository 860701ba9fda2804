/*
 * Static helpers that convert between dp and px, read screen size and density from the default
 * display's metrics, and format byte-like counts as K, M or G text. They also scale bitmaps and
 * encode them as WebP. Each metric method queries the WindowManager anew, and the helpers share no
 * state.
 */
package com.torrevan.logic.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;

public class ScreenUtils {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, int dpValue) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * displayMetrics.density + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(Context context, int pxValue) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Rounds the same way: 100px at density 2.75 gives 36.36 + 0.5, which truncates to 36.
		return (int) (pxValue / displayMetrics.density + 0.5f);
	}

	/**
	 * 格式化单位
	 */
	public static String formatSize(int size) {
		DecimalFormat df = new DecimalFormat("#.##");
		// Uses integer division to pick the unit and DecimalFormat "#.##" for up to two decimals:
		// 500 gives "500K", 1536 gives "1.5M", and 1572864 gives "1.5G".
		if (size / 1024 < 1) {
			return size + "K";
		} else if (size / (1024 * 1024) < 1) {
			return df.format(size * 1.0 / 1024) + "M";
		} else if (size / (1024 * 1024 * 1024) < 1) {
			return df.format(size * 1.0 / (1024 * 1024)) + "G";
		} else {
			return df.format(size * 1.0 * 1024 / (1024 * 1024 * 1024)) + "G";
		}
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	// 获取当前屏幕密度(分辨率)
	public static float getScreenDensity(Context context) {

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();

		windowManager.getDefaultDisplay().getMetrics(metrics);

		return metrics.density;

	}

	// 尺寸工具类及分辨率的获取方法 及屏幕尺寸
	public static String getScreenInfo(Context context) {
		// 屏幕信息的类
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// DisplayMetrics类提供了一种关于显示的通用信息，如显示大小，分辨率和字体。
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// The diagonal in inches is the hypotenuse of width/xdpi and height/ydpi: 1080px and
		// 2400px at 400 dpi give sqrt(2.7² + 6²) ≈ 6.58.
		double x = Math.pow((dm.widthPixels + 0.01) / dm.xdpi, 2);
		double y = Math.pow((dm.heightPixels + 0.01) / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸

		return "screen size:" + screenInches + " inches\n widthPixels:"
				+ dm.widthPixels + " xdpi:" + dm.xdpi + "\n heightPixels:"
				+ dm.heightPixels + " ydpi:" + dm.ydpi + "\n density="
				+ dm.density + "\n x(inches)=" + x + " y(inches)=" + y;
	}

	private static boolean isTablet(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(y + x);// 屏幕尺寸
		Log.e("screen size:", "screen size:" + screenInches + " inches");
		// Uses the same diagonal as getScreenInfo without the 0.01 offset; 7.0 inches or more
		// counts as a tablet.
		return screenInches >= 7.0;// 屏幕尺寸大于7寸则为 Pad
	}

	public static boolean isLargeScreen(Context context) {
		// Masks out the size bits of screenLayout, so both large and xlarge layouts return true.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// Width and height scale by separate factors, so the aspect ratio can change: 200x100 to
		// 100x100 gives 0.5 and 1.0. Filtering is on.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	public static byte[] compressToWebp(android.graphics.Bitmap bitmap, boolean recycle) {
		java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
		// Encodes at quality 100. With recycle true, the caller's bitmap is recycled right after
		// encoding and must not be used again; the bytes are copied out before the stream is
		// closed.
		bitmap.compress(android.graphics.Bitmap.CompressFormat.WEBP, 100, outputStream);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] ret = outputStream.toByteArray();
		try {
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
