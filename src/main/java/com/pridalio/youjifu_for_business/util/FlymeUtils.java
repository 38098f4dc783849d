/*
 * Detects a Flyme build by checking, through reflection, whether Build exposes a public
 * hasSmartBar method.
 */
package com.pridalio.youjifu_for_business.util;

import android.os.Build;

import java.lang.reflect.Method;

public final class FlymeUtils {
	public static boolean isFlyme() {
		try {
			// Build.hasSmartBar() only exists on Flyme builds
			final Method method = Build.class.getMethod("hasSmartBar");
			// getMethod throws when the method is absent and never returns null, so reaching this
			// line means true.
			return method != null;
		} catch (final Exception e) {
			return false;
		}
	}
}
