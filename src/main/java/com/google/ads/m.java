/*
 * Static helpers tied to a WebView and to stored preferences. Two overloads start a new thread
 * running an n or an o built from their arguments and return at once without waiting for it. Two
 * others format a call string from their argument and hand it with the WebView to the shared
 * helper held in the static field. The last decides, from the default SharedPreferences and the
 * current time, whether the values stored under "drt" and "drt_ts" are stale.
 */
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.Date;

public final class m
{
	/**
	 * Built once when the class loads and shared by both string-sending helpers below.
	 */
	private static final com.google.ads.a.e a = (com.google.ads.a.e) com.google.ads.a.e.a.a();
	
	public static void a(final Activity activity)
	{
		(new Thread(new n(activity))).start();
	}
	
	public static void a(final Activity activity, final WebView webView, final String url)
	{
		(new Thread(new o(activity, webView, url))).start();
	}

	public static void a(final WebView webView, final String dynHeight)
	{
		// The height text goes into the string unchanged through %s, so it must already be in the
		// form the receiving call expects.
		a.a(webView, String.format("(G_resizeIframe(%s))", dynHeight));
	}
	
	public static void a(final WebView webView, final boolean fullClick)
	{
		// %b renders the boxed flag as the text true or false.
		a.a(webView, String.format("(G_updatePlusOne(%b))", Boolean.valueOf(fullClick)));
	}
	
	public static boolean a(final Context context, final long delay)
	{
		// Stays false whenever q.a(context) is false, because the && then skips every preference
		// check.
		boolean isExpired = false;
		final Context applicationContext = context.getApplicationContext();
		final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// With delay 60000, a timestamp stored 90000 ms ago is older than now minus 60000, so the
		// result is true; a missing "drt" or "drt_ts" key also gives true.
		if (q.a(context) && (!defaultSharedPreferences.contains("drt") || !defaultSharedPreferences.contains("drt_ts") || defaultSharedPreferences.getLong("drt_ts", 0L) < new Date().getTime() - delay))
		{
			isExpired = true;
		}
		return isExpired;
	}
}
