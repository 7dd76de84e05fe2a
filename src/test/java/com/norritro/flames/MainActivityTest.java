/*
 * Robolectric tests that drive MainActivity through its input form, the flame animation, the
 * relation and error pages, the back key, sharing, the options menu and the screenshot. Before
 * each test, launch builds a fresh activity, so no test sees another's state. findMatch types two
 * names and taps Find Match. waitForTheAnimation then runs the delayed work on the main looper,
 * and assertRelation or assertError check which page groups are shown. The tests read the
 * activity's view fields directly, so renaming those fields breaks them.
 */
package com.norritro.flames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Kept beside the activity so a test can send lifecycle events later, such as window focus.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void launch() {
    // setup() runs the activity through create, start and resume, so views and the banner exist
    // before any test body runs.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
  }

  @Test
  public void startShowsTheFormWithBannerAndRunningFlame() {
    assertEquals(View.VISIBLE, activity.FlameFields.getVisibility());
    assertEquals(View.GONE, activity.FlamesRelation.getVisibility());
    assertEquals(View.GONE, activity.FlamesError.getVisibility());
    assertEquals(View.GONE, activity.FlameAnimGrid.getVisibility());
    assertEquals(View.GONE, activity.TryGrid.getVisibility());
    assertEquals(View.GONE, activity.ShareGrid.getVisibility());
    assertEquals("Find Match", ((Button) activity.findViewById(R.id.FindMatch)).getText().toString());

    ViewGroup content = activity.findViewById(android.R.id.content);
    // The banner is expected as the last child of the content view, with its width set to the
    // display width.
    View banner = content.getChildAt(content.getChildCount() - 1);
    assertTrue(banner instanceof AdView);
    assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), banner.getLayoutParams().width);

    assertFalse(activity.flameAnimation.isRunning());
    // Focus is sent only here, so in every other test the animation has not started.
    controller.windowFocusChanged(true);
    assertTrue(activity.flameAnimation.isRunning());
  }

  private void findMatch(String yourName, String partnerName) {
    ((EditText) activity.findViewById(R.id.your_name)).setText(yourName);
    ((EditText) activity.findViewById(R.id.partner_name)).setText(partnerName);
    activity.findViewById(R.id.FindMatch).performClick();
  }

  private static void waitForTheAnimation() {
    // Robolectric's main looper runs delayed posts only when idled. One second must cover the
    // delay before the result or error appears, or the checks still see the animation grid.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private void assertRelation(String relation, int image, String color) {
    assertEquals(View.VISIBLE, activity.FlamesRelation.getVisibility());
    assertEquals(relation, activity.FlameRelation.getText().toString());
    // Compares the resource id the image drawable was loaded from, not its pixels.
    assertEquals(image, shadowOf(activity.RelationImage.getDrawable()).getCreatedFromResId());
    // Assumes the background is a plain ColorDrawable; any other drawable throws
    // ClassCastException here.
    assertEquals(Color.parseColor(color), ((ColorDrawable) activity.RelationGrid.getBackground()).getColor());
    assertEquals(View.VISIBLE, activity.TryGrid.getVisibility());
    assertEquals(View.VISIBLE, activity.ShareGrid.getVisibility());
  }

  @Test
  public void findMatchShowsTheRelationAfterTheAnimation() {
    findMatch("ram", "sita");
    assertEquals(View.VISIBLE, activity.FlameAnimGrid.getVisibility());
    waitForTheAnimation();
    assertEquals(View.GONE, activity.FlameAnimGrid.getVisibility());
    assertEquals(View.GONE, activity.FlameFields.getVisibility());
    // "rm" + "sit": five letters
    assertRelation("Enemy", R.drawable.flames_05, "#e6403c");
    assertEquals("RAM", activity.YourNameRelation.getText().toString());
    assertEquals("SITA", activity.PartnerNameRelation.getText().toString());

    // Resets to the form with a null view before the second search.
    activity.onTry(null);
    // nothing cancels: eight letters wrap to two
    findMatch("John", "Mary");
    waitForTheAnimation();
    assertRelation("Love", R.drawable.flames_02, "#ff5c72");
    assertEquals("JOHN", activity.YourNameRelation.getText().toString());
  }

  private void assertError(String yourName, String partnerName, String message) {
    // Reset first, so each of the three cases in one test starts from the form.
    activity.onTry(null);
    findMatch(yourName, partnerName);
    waitForTheAnimation();
    assertEquals(View.VISIBLE, activity.FlamesError.getVisibility());
    assertEquals(View.GONE, activity.FlamesRelation.getVisibility());
    assertEquals(View.GONE, activity.FlameAnimGrid.getVisibility());
    assertTrue(activity.FlamesErrorText.getText().toString().startsWith(message));
    assertEquals(View.VISIBLE, activity.TryGrid.getVisibility());
    // On an error page Try Again is offered but Share is not.
    assertEquals(View.GONE, activity.ShareGrid.getVisibility());
  }

  @Test
  public void inputErrorsShowTheirMessage() {
    // A name of spaces only counts as empty.
    assertError("ram", "  ", "Fields are empty");
    // Names that differ only in letter case count as the same name.
    assertError("Ram", "rAM", "Flame test works only for different names");
    // An anagram such as abc and cab gives a different message from equal names.
    assertError("abc", "cab", "Sorry, Flame test cannot be performed");
  }

  @Test
  public void tryAgainReturnsToAnEmptyForm() {
    findMatch("ram", "sita");
    waitForTheAnimation();
    activity.TryGrid.performClick();
    assertEquals(View.VISIBLE, activity.FlameFields.getVisibility());
    assertEquals(View.GONE, activity.FlamesRelation.getVisibility());
    assertEquals(View.GONE, activity.TryGrid.getVisibility());
    assertEquals("", activity.yourname.getText().toString());
    assertEquals("", activity.partnername.getText().toString());
  }

  private void pressBack() {
    // A full press dispatches down then up, as a hardware key would.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void backLeavesAPageThenTheApp() {
    findMatch("ram", "sita");
    waitForTheAnimation();
    pressBack();
    assertEquals(View.VISIBLE, activity.FlameFields.getVisibility());
    assertEquals(View.GONE, activity.FlamesRelation.getVisibility());
    // The first press only leaves the result page; the second finishes the activity.
    assertFalse(activity.isFinishing());
    pressBack();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void shareOffersAPlainTextSend() {
    findMatch("ram", "sita");
    waitForTheAnimation();
    activity.ShareGrid.performClick();
    // The shadow records the started intent instead of launching anything; the outer one must be
    // the chooser.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The actual send intent is carried inside the chooser's EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Remember Flames?"));
    assertEquals("FLAMES", send.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void settingsItemIsConsumed() {
    RoboMenu menu = new RoboMenu(activity);
    assertTrue(activity.onCreateOptionsMenu(menu));
    assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    // clickMenuItem returns true only when the activity reports the item as handled.
    assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
  }

  @Test
  public void screenshotCoversTheScreen() {
    View root = activity.findViewById(android.R.id.content).getRootView();
    Bitmap screenshot = activity.takeScreenshot();
    // The screenshot must match the root view's size, so it includes the banner below the content.
    assertEquals(root.getWidth(), screenshot.getWidth());
    assertEquals(root.getHeight(), screenshot.getHeight());
  }
}
