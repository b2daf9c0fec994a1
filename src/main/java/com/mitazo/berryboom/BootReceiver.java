/*
 * On every broadcast it receives, builds a new Airpush object from the given context and keeps no
 * reference to it.
 */
package com.mitazo.berryboom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false);
	}
	
}
