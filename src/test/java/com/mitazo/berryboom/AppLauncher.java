/*
 * Resolves the launcher activity from the launch intent the package manager reports, and builds it
 * with that intent. The main looper then runs on the virtual clock before the window is read. The
 * button list and the image both come from the same decor view, taken after the delayed tasks have
 * run.
 */
package com.mitazo.berryboom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a launcher would (README: "Start the app"): opens the
 * launcher activity, lets the splash run, prints the menu's buttons and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

  @Test
  public void start() throws Exception {
    final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.mitazo.berryboom");
    final Class<? extends Activity> main =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    final Activity screen = Robolectric.buildActivity(main, launch).setup().get();
    // MainScreenTest shows the splash still up at 4900 ms and gone at 5000 ms, so 5000 ms of
    // virtual time is just enough to reach the menu.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    printButtons(screen.getWindow().getDecorView());
    final View root = screen.getWindow().getDecorView();
    // setup() has measured and laid out the decor view; a zero width or height would make
    // createBitmap throw.
    final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and opening it fails if no target directory
    // exists there.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen written to target/screen.png");
  }

  private static void printButtons(final View view) {
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printButtons(((ViewGroup) view).getChildAt(i));
      }
    } else if (view.getVisibility() == View.VISIBLE && (view instanceof Button || view instanceof ImageButton)) {
      System.out.println("button: " + (view instanceof Button ? ((Button) view).getText() : view.getContentDescription()));
    }
  }
}
