/*
 * Helpers on the context's resources: isLarge is true for large and xlarge screen layouts, and
 * dipToPixel scales dp by display density, so 5 dp at density 2 gives 10 px.
 */
package com.quarodor.lookatme.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class Util {
	public static boolean isLarge(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static float dipToPixel(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
