package com.mitazo.berryboom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  @Test
  public void startShowsTheMenuOnceTheSplashIsGone() {
    final MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
    final View splash = screen.findViewById(R.id.ivSplashScreen);
    assertEquals(View.VISIBLE, splash.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    assertEquals(View.GONE, splash.getVisibility());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.StartButton).getVisibility());
    assertEquals(true, screen.adPending);
  }
}
