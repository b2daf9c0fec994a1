package com.mitazo.berryboom;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Screen for showing settings
 */
public class SettingsScreen extends PreferenceActivity
{
  /**
   * Check if music is enabled in the preferences
   * @param context application context
   * @return true if music should be played
   */
  public static boolean isMusicEnabled(Context context)
  {
    // A missing "key_music" entry reads as true, so music is on until the user turns it off.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_music", true);
  }

  /**
   * Check if sound effects are enabled in the preferences
   * @param context application context
   * @return true if sound effects should be played
   */
  public static boolean isSfxEnabled(Context context)
  {
    // A missing "key_sfx" entry reads as true, so sound effects are on by default.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_sfx", true);
  }
  
  /*
     (non-Javadoc)
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Hardware volume keys adjust the music stream while this screen is open, the same stream the
    // game audio uses.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Runs after super.onCreate so the activity is set up before the preference hierarchy is
    // inflated.
    addPreferencesFromResource(R.xml.settings);
  }
}
