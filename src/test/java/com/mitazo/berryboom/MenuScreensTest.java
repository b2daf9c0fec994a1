/*
 * Covers the menu screens other than MainScreen: each test builds its screen, clicks or touches
 * views, and reads the intent started or the text and visibility shown. Saved progress is seeded
 * through a plain activity that is never set up, because the preference files belong to the
 * application. The ad test runs the same checks over five screens through their listener methods.
 */
package com.mitazo.berryboom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.c_2;
import com.mitazo.berryboom.gameloop.GameHarness;
import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

  /**
   * Returns null if the click started nothing; popping the intent keeps a later click from reading
   * this one.
   */
  private static Intent click(final Activity screen, final int id) {
    screen.findViewById(id).performClick();
    return shadowOf(screen).getNextStartedActivity();
  }

  private static String text(final Activity screen, final int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  @Test
  public void gameModesOpenThePuzzleChoiceOrStartAFreshArcadeGame() {
    // The button's position in GameModesScreen gives the mode: puzzle opens the continue choice,
    // arcade gets mode 1 with its score zeroed, and GA gets mode 2.
    final GameModesScreen screen = Robolectric.buildActivity(GameModesScreen.class).setup().get();
    assertEquals(PuzzleContinueScreen.class.getName(), click(screen, R.id.btnModePuzzle).getComponent().getClassName());
    final Intent arcade = click(screen, R.id.btnModeArcade);
    assertEquals(GameScreen.class.getName(), arcade.getComponent().getClassName());
    assertEquals(1, arcade.getIntExtra("mGlobalMode", -1));
    assertEquals(0, arcade.getIntExtra("mGlobalArcadeScore", -1));
    assertEquals(2, click(screen, R.id.btnModeGA).getIntExtra("mGlobalMode", -1));
  }

  @Test
  public void continueStartsTheSavedPuzzleAndNewClearsItsStars() {
    final Activity app = Robolectric.buildActivity(Activity.class).get();
    // Saved puzzle progress: pack 1, level 2, score 40, 5 stars.
    app.getSharedPreferences("mSharedPreference", 0).edit().putInt("mGlobalPuzzlePack", 1)
        .putInt("mGlobalPuzzleLevel", 2).putInt("mGlobalPuzzleScore", 40).putInt("mGlobalPuzzleStars", 5).commit();
    PuzzleContinueScreen screen = Robolectric.buildActivity(PuzzleContinueScreen.class).setup().get();
    // Continue copies all four saved values into the game intent unchanged and finishes the choice
    // screen.
    final Intent game = click(screen, R.id.btnModeContinue);
    assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
    assertEquals(0, game.getIntExtra("mGlobalMode", -1));
    assertEquals(1, game.getIntExtra("mGlobalPuzzlePack", -1));
    assertEquals(2, game.getIntExtra("mGlobalPuzzleLevel", -1));
    assertEquals(40, game.getIntExtra("mGlobalPuzzleScore", -1));
    assertEquals(5, game.getIntExtra("mGlobalPuzzleStars", -1));
    assertTrue(screen.isFinishing());

    screen = Robolectric.buildActivity(PuzzleContinueScreen.class).setup().get();
    // New opens the pack chooser and writes 0 into the saved stars.
    assertEquals(PuzzleScreen.class.getName(), click(screen, R.id.btnModeNew).getComponent().getClassName());
    assertEquals(0, app.getSharedPreferences("mSharedPreference", 0).getInt("mGlobalPuzzleStars", -1));
  }

  @Test
  public void packChooserListsPacksWithStarsLocksTheUnreachedAndRefreshesOnRestart() throws Exception {
    final Activity app = Robolectric.buildActivity(Activity.class).get();
    app.getSharedPreferences("mSharedPreferenceSave", 0).edit().putInt("mGlobalPuzzlePack0", 3)
        .putInt("mGlobalPuzzlePack1", 4).commit();
    final ActivityController<PuzzleScreen> controller = Robolectric.buildActivity(PuzzleScreen.class).setup();
    final PuzzleScreen screen = controller.get();
    assertEquals(2, ((ViewGroup) screen.findViewById(R.id.llPacks)).getChildCount());
    assertEquals("the root counts too", screen.getAssets().list("").length, ResourceHelper.countAssets(screen.getAssets(), ""));
    // The counters have ids 100 and 200. The second pack's 4 saved stars are not counted while it
    // is locked, so its row reads (0/12) and the total is 3 rather than 7.
    assertEquals("(3/15)", text(screen, 100));
    assertEquals("(0/12)", text(screen, 200));
    assertEquals(" = 3", text(screen, R.id.tvStarsCounter));
    for (int pack = 1; pack <= 2; pack++) {
      final Rect shown = new Rect();
      assertTrue("pack row " + pack + " shows on the screen",
          screen.findViewById(pack).getGlobalVisibleRect(shown) && shown.height() > 0);
    }

    final View locked = screen.findViewById(2);
    assertFalse(locked.isEnabled());
    // A raw down and up pair is dispatched rather than performClick, because performClick calls
    // the listener even on a disabled view.
    locked.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    locked.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull("a locked pack opens nothing", shadowOf(screen).getNextStartedActivity());

    final Intent game = click(screen, 1);
    assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
    assertEquals(0, game.getIntExtra("mGlobalPuzzlePack", -1));
    assertEquals(0, game.getIntExtra("mGlobalPuzzleLevel", -1));

    // Setting mGlobalPuzzleMPack to 1 unlocks the second pack. A restart without a new create
    // refreshes the rows, so its 4 stars appear and the total becomes 3 + 4 = 7.
    app.getSharedPreferences("mSharedPreference", 0).edit().putInt("mGlobalPuzzleMPack", 1).commit();
    controller.pause().stop().restart();
    assertTrue(locked.isEnabled());
    assertEquals("(4/12)", text(screen, 200));
    assertEquals(" = 7", text(screen, R.id.tvStarsCounter));
  }

  @Test
  public void highscoresOpenTheLeaderboardThatListsSubmittedScoresBestFirst() {
    final HighscoresScreen screen = Robolectric.buildActivity(HighscoresScreen.class).setup().get();
    final Intent online = click(screen, R.id.btnOnlineHighscore);
    assertEquals(LeaderboardsScreenActivity.class.getName(), online.getComponent().getClassName());
    assertFalse(online.hasExtra("leaderboard"));
    final Intent local = click(screen, R.id.btnLocalHighscore);
    assertEquals(3, local.getIntExtra("leaderboard", -1));

    // After the calls with 7 and 1, then 900 and 2, the local list ranks 900 first and 7 last,
    // each labelled with its mode; the list is the first child of the content view.
    n.a().a(Double.valueOf(7), Integer.valueOf(1));
    n.a().a(Double.valueOf(900), Integer.valueOf(2));
    final ListView list = (ListView) ((ViewGroup) Robolectric.buildActivity(LeaderboardsScreenActivity.class, local)
        .setup().get().findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("1. 900 (mode 2)", list.getAdapter().getItem(0));
    assertTrue(list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString().endsWith(". 7 (mode 1)"));
  }

  @Test
  public void settingsSwitchOffTheMusicAndTheSoundEffects() throws Exception {
    MainScreenTest.giveMusicMediaInfo();
    final SettingsScreen screen = Robolectric.buildActivity(SettingsScreen.class).setup().get();
    final CheckBoxPreference music = (CheckBoxPreference) screen.findPreference("key_music");
    final CheckBoxPreference sfx = (CheckBoxPreference) screen.findPreference("key_sfx");
    // Both boxes start checked; while they are, sounds 2 and 4 play and the music player runs.
    assertTrue(music.isChecked() && sfx.isChecked());
    final SoundManager sounds = new SoundManager(screen);
    sounds.playSound(screen, 2);
    sounds.playSound(screen, 4);
    SoundManager.playMusic(screen);
    assertTrue(MainScreenTest.music().isPlaying());

    // Unchecking applies to the next calls: with effects off, asking for sound 0 plays no pop, and
    // with music off, playMusic leaves no player even though one was running.
    music.setChecked(false);
    sfx.setChecked(false);
    sounds.playSound(screen, 0);
    SoundManager.playMusic(screen);
    assertNull(MainScreenTest.music());
    final ShadowSoundPool pool = GameHarness.sounds();
    assertTrue(pool.wasResourcePlayed(R.raw.stone));
    assertTrue("sound 4 is the looping track", pool.wasResourcePlayed(R.raw.main));
    assertFalse(pool.wasResourcePlayed(R.raw.pop));
  }

  @Test
  public void helpPagesThroughItsTextsWithArrowsHiddenAtTheEnds() {
    final HelpScreen screen = Robolectric.buildActivity(HelpScreen.class).setup().get();
    final String[] headers = screen.getResources().getStringArray(R.array.help_headers);
    final View up = screen.findViewById(R.id.buttonArrowUp);
    final View down = screen.findViewById(R.id.buttonArrowDown);
    // On the first page the up arrow is hidden, and clicking it leaves the counter unchanged.
    assertEquals("1/4", text(screen, R.id.tvHelpCounter));
    assertEquals("Goal", text(screen, R.id.helpViewHeader));
    assertEquals(screen.getResources().getStringArray(R.array.help)[0], text(screen, R.id.helpView));
    assertTrue("page 1 has room on the screen", screen.findViewById(R.id.helpView).getHeight() > 0);
    assertEquals(View.INVISIBLE, up.getVisibility());
    up.performClick();
    assertEquals("nothing before the first page", "1/4", text(screen, R.id.tvHelpCounter));
    down.performClick();
    assertEquals(View.VISIBLE, up.getVisibility());
    // Three clicks down reach page 4, where down hides; one click up returns to 3/4 and shows down
    // again.
    down.performClick();
    down.performClick();
    assertEquals("4/4", text(screen, R.id.tvHelpCounter));
    assertEquals(headers[3], text(screen, R.id.helpViewHeader));
    assertTrue("the version closes the last page", text(screen, R.id.helpView).endsWith(" 1.0"));
    assertEquals(View.INVISIBLE, down.getVisibility());
    up.performClick();
    assertEquals("3/4", text(screen, R.id.tvHelpCounter));
    assertEquals(View.VISIBLE, down.getVisibility());
  }

  @Test
  public void eachScreenHasAnAdViewThatItsListenerHidesAndShows() {
    final Class<?>[] screens = { HelpScreen.class, HighscoresScreen.class, PuzzleContinueScreen.class, PuzzleScreen.class, GameScreen.class };
    for (final Class<?> type : screens) {
      final Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
      final View ad = ((ViewGroup) screen.findViewById(R.id.llAdContainer)).getChildAt(0);
      assertTrue(ad instanceof AdView);
      assertEquals("no ad network: nothing fills", View.INVISIBLE, ad.getVisibility());
      ((c_2) screen).d();
      assertEquals(View.VISIBLE, ad.getVisibility());
      assertEquals(View.INVISIBLE, screen.findViewById(R.id.llAdClickContainer).getVisibility());
      ((c_2) screen).a();
      assertEquals(View.INVISIBLE, ad.getVisibility());
    }
    assertTrue(((ViewGroup) Robolectric.buildActivity(MainScreen.class).setup().get().findViewById(R.id.llAdContainer)).getChildAt(0) instanceof AdView);
  }

  @Test
  public void bootCompletedReachesTheBootReceiver() {
    final Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
    // The manifest must route the boot broadcast to BootReceiver first; sending it and idling then
    // runs the receiver, and the test passes if nothing throws.
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(boot).get(0) instanceof BootReceiver);
    RuntimeEnvironment.getApplication().sendBroadcast(boot);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
