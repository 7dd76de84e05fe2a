package com.norritro.flames;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start: Robolectric stands in for Android and launches MainActivity as the launcher
 * does. With -Dyour.name and -Dpartner.name it types them and taps Find Match. It prints the
 * texts on the screen and writes the screenshot to target/screen.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

  @Test
  public void start() throws IOException {
    MainActivity activity =
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    String yourName = System.getProperty("your.name");
    String partnerName = System.getProperty("partner.name");
    if (yourName != null && partnerName != null) {
      ((EditText) activity.findViewById(R.id.your_name)).setText(yourName);
      ((EditText) activity.findViewById(R.id.partner_name)).setText(partnerName);
      activity.findViewById(R.id.FindMatch).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    printTexts(activity.getWindow().getDecorView());
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      activity.takeScreenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: target/screen.png");
  }

  private static void printTexts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      System.out.println("[" + ((TextView) view).getText() + "]");
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printTexts(group.getChildAt(i));
      }
    }
  }
}
