/*
 * Static helpers that read app resources, package metadata and the platform API level through
 * AppContext, plus a require check. AppContext must already hold a context when these run. The
 * version lookups swallow every exception and return a fixed fallback instead.
 */
package jp.obtarel.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import java.security.MessageDigest;

import jp.obtarel.common.AppContext;

public class AppInfo {
	public static String getResString(int id) {
		return AppContext.getResources().getString(id);
	}

	public static boolean getResBoolean(int id) {
		return AppContext.getResources().getBoolean(id);
	}

	public static int getResDimension(int id) {
		return AppContext.getResources().getDimensionPixelSize(id);
	}

	/**
	 * Returns 0 when the lookup throws, so 0 can also mean failure.
	 */
	public static int getVersionCode() {
		try {
			return AppContext.getContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {}
		return 0;
	}

	/**
	 * Falls back to an empty string, not null, when the lookup throws.
	 */
	public static String getVersionName() {
		try {
			return AppContext.getContext()
					.getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {}
		return "";
	}

	public static String getPackageName() {
		return AppContext.getContext().getPackageName();
	}

	/**
	 * The exception is logged through AppLogger first, which records it only in debug mode, but
	 * the throw happens either way.
	 */
	public static void require(boolean assumption, String description) {
		if (!assumption) {
			RuntimeException err = new RuntimeException(description);
			AppLogger.error(err);
			throw err;
		}
	}

	public static boolean isHoneycombOrLater() {
		return isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	public static boolean isIceCreamSandwichOrLater() {
		return isApiLevelAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	public static boolean isJellyBeanOrLater() {
		return isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN);
	}

	public static boolean isJellyBeanMr1OrLater() {
		return isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
	}

	/**
	 * The comparison is inclusive: on API level 16 with goal JELLY_BEAN, which is 16, this returns
	 * true.
	 */
	public static boolean isApiLevelAtLeast(int goal) {
		return Build.VERSION.SDK_INT >= goal;
	}

	public static void logKeyHash() {
		try {
			final PackageInfo packageInfo = AppContext.getContext()
					.getPackageManager()
					.getPackageInfo(getPackageName(),
							PackageManager.GET_SIGNATURES);
			// Logs one line per signing certificate: the SHA digest of its bytes, Base64 encoded
			// with DEFAULT flags, which end the text with a newline. Failures are ignored, and
			// nothing appears unless debug logging is on.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				final String keyHash = Base64.encodeToString(
						messageDigest.digest(), Base64.DEFAULT);
				AppLogger.debug("KeyHash: " + keyHash);
			}
		} catch (Exception e) {
			// do nothing
		}
	}
}
