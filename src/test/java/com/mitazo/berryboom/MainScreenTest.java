/*
 * Drives MainScreen under Robolectric: the splash timing and its ad flag, music tied to focus and
 * pause, the four menu buttons, vote and share, and game requests that arrive from outside the
 * screen. Music is checked through SoundManager's private static player, read by reflection. The
 * media player shadow is given media info so that the music can be played.
 */
package com.mitazo.berryboom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.mitazo.berryboom.gameloop.SoundManager;
import com.scoreloop.client.android.ui.n;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  /** The music player SoundManager holds, or null. */
  static MediaPlayer music() throws ReflectiveOperationException {
    // getDeclaredField finds only fields declared on SoundManager itself, and get(null) works
    // because the field is static.
    final Field field = SoundManager.class.getDeclaredField("music");
    field.setAccessible(true);
    return (MediaPlayer) field.get(null);
  }

  static void giveMusicMediaInfo() {
    // Every data source gets a 1000 ms duration and no preparation delay; the shadow player needs
    // media info for a source before it can play it.
    ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
  }

  @Test
  public void startShowsTheMenuOnceTheSplashIsGoneWithMusicWhileFocused() throws Exception {
    giveMusicMediaInfo();
    final ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
    final MainScreen screen = controller.get();
    final View splash = screen.findViewById(R.id.ivSplashScreen);
    // At 4900 ms the splash is up and no ad is pending; the next 100 ms put the switch after 4900
    // ms and no later than 5000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
    assertEquals(View.VISIBLE, splash.getVisibility());
    assertFalse(screen.adPending);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(View.GONE, splash.getVisibility());
    assertTrue("the menu's ads come on resume from now on", screen.adPending);

    // Music starts on window focus, not on resume; pause stops it and leaves no player at all.
    controller.windowFocusChanged(true);
    assertTrue(music().isPlaying());
    controller.pause();
    assertNull(music());

    // recreate() goes through destroy and a new create; after a single idle, with no further time
    // passing, the new screen shows the menu and its ad is already pending.
    final MainScreen turned = controller.recreate().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("a screen turned after the splash shows its menu", View.GONE, turned.findViewById(R.id.ivSplashScreen).getVisibility());
    assertTrue(turned.adPending);
  }

  @Test
  public void menuButtonsOpenTheirScreens() {
    final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
    final ShadowActivity shadow = shadowOf(screen);
    final int[] buttons = { R.id.StartButton, R.id.HighscoresButton, R.id.SettingsButton, R.id.HelpButton };
    final Class<?>[] screens = { GameModesScreen.class, HighscoresScreen.class, SettingsScreen.class, HelpScreen.class };
    for (int i = 0; i < buttons.length; i++) {
      // getNextStartedActivity pops the queue, so each check sees only the intent from the click
      // just made.
      screen.findViewById(buttons[i]).performClick();
      assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void voteOpensTheMarketAndRemembersTheRatingAndShareOffersTheText() {
    final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
    screen.findViewById(R.id.btnSocialVote).performClick();
    final Intent market = shadowOf(screen).getNextStartedActivity();
    assertEquals("market://details?id=com.mitazo.berryboom", market.getDataString());
    // This is the same flag GameScreen passes to setRateAsked on a fresh start.
    assertTrue(screen.getSharedPreferences("mSharedPreference", 0).getBoolean("mGlobalRate", false));

    screen.findViewById(R.id.btnSocialShare).performClick();
    final Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(screen.getString(R.string.app_share_header), chooser.getStringExtra(Intent.EXTRA_TITLE));
    final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(screen.getString(R.string.app_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void aStartRequestFromTheLeaderboardServiceStartsAFreshGameUntilTheMenuIsGone() {
    final ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
    // Mode 2 gets the extras GameModesScreen sends for a fresh game: the mode, plus pack, level
    // and score at 0; the -1 defaults prove each extra is present.
    n.a().requestGame(2);
    final Intent game = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
    assertEquals(2, game.getIntExtra("mGlobalMode", -1));
    assertEquals(0, game.getIntExtra("mGlobalGAPack", -1));
    assertEquals(0, game.getIntExtra("mGlobalGALevel", -1));
    assertEquals(0, game.getIntExtra("mGlobalGAScore", -1));

    // After destroy, a request for mode 1 starts nothing, as checked on the destroyed screen's own
    // queue.
    controller.destroy();
    n.a().requestGame(1);
    assertNotNull(controller.get());
    assertNull(shadowOf(controller.get()).getNextStartedActivity());
  }
}
