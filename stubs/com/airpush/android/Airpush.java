// Stand-in for the push-ad client: there is no push-ad service here, so it does nothing.
package com.airpush.android;

import android.content.Context;

public final class Airpush {

  public Airpush(final Context context, final String appId, final String apiKey, final boolean test) {
  }
}
