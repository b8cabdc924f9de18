/*
 * Writes an exception and its stack trace to the Android error log.
 */
package com.wellaren.util;

import android.util.Log;

public final class ExceptionLogger
{
	public static void log(Exception e)
	{
		Log.e("ExceptionLogger", String.valueOf(e.getMessage()), e);
	}
}
