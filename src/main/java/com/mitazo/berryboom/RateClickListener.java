package com.mitazo.berryboom;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Listener for user clicking on the "rate" button
 */
final class RateClickListener implements DialogInterface.OnClickListener
{
  final GameScreen screen;
  
  /**
   * Create a new rate click listener tied to a game screen
   * @param screen owner
   */
  RateClickListener(GameScreen screen)
  {
    this.screen = screen;
  }

  /*
     (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The market scheme only opens if an app on the device handles it.
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitazo.berryboom"));
    try
    {
      // With no handler the exception is swallowed, so the dialog closes without any error.
      screen.startActivity(intent);
    }
    catch(ActivityNotFoundException e)
    {
    }
    // The rate flag is stored whether or not the store opened. restoreState reads it back as
    // rateAsked.
    final SharedPreferences.Editor editor = screen.getSharedPreferences("mSharedPreference", 0).edit();
    editor.putBoolean("mGlobalRate", true);
    // commit writes synchronously, so the flag is on disk before the listener returns.
    editor.commit();
  }
}
