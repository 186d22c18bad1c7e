/*
 * Launches the real activity through GameHarness and checks app-wide behaviour: the assets and
 * texts loaded at start, the analytics screen hit, the back key's interstitial and finish, the
 * lifecycle steps that pause, resume and release music and banner, the game kept across a
 * configuration change, surface sizes turned into scale and offsets, and the per-kind tracker
 * cache. The evidence comes from shared static fields on GameView, from ShadowLog entries under
 * the "Analytics", "Ads" and "sample" tags, and from private fields read through GameHarness.get.
 */
package com.syvirio.massivezombies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.KeyEvent;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The app's start, lifecycle, keys and surface. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /**
   * Scans every ShadowLog entry under the tag for an exact message match and returns false when
   * there are none. A caller that needs to see only new lines must clear the log first, as the
   * lifecycle test does before restart.
   */
  static boolean logged(String tag, String message) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.equals(message)) return true;
    }
    return false;
  }

  @Test
  public void launchLoadsEverythingAndSendsAScreenHit() {
    GameHarness g = new GameHarness();
    assertNotNull(g.gm);
    assertSame(g.view, g.layout.getChildAt(0));
    assertNotNull(GameView.player_21);
    // Index 19 of stageTiles must be loaded and 64 pixels wide, which shows the tile array was
    // filled up to that entry.
    assertEquals(64, GameView.stageTiles[19].getWidth());
    assertNotNull(GameView.fontCasper);
    assertEquals("GAME OVER", GameView.gameOverText);
    assertTrue(logged("Analytics", "hit sent: screenview MassiveZombiesMainActivity"));
    assertFalse(logged("sample", "ERR:onCreate"));
  }

  @Test
  public void backShowsTheInterstitialAndFinishes() {
    GameHarness g = new GameHarness();
    // Both down and up are sent because the activity handles a full key press; the interstitial
    // line and isFinishing are checked only after the up event.
    g.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    g.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertTrue(logged("Ads", "interstitial shown: interstitial-unit-placeholder"));
    assertTrue(g.controller.get().isFinishing());
  }

  @Test
  public void lifecycleKeepsTheGameAndReleasesMusic() {
    GameHarness g = new GameHarness();
    // One frame is needed before the music check, because the title music starts in the first
    // update and not at launch.
    g.frames(1);
    assertTrue(GameView.openingMusic.isPlaying());
    g.controller.pause();
    assertFalse(GameView.openingMusic.isPlaying());
    assertTrue(logged("Ads", "banner paused"));
    g.controller.stop();
    // Clearing the log here makes the following check prove that restart itself sends a new screen
    // hit, instead of finding the one from launch.
    ShadowLog.clear();
    g.controller.restart();
    assertTrue(logged("Analytics", "hit sent: screenview MassiveZombiesMainActivity"));
    // The result of this first call is ignored; after resume, a fresh call with the same 30 must
    // return false.
    MassiveZombiesMainActivity.isRepeat(30);
    g.controller.resume();
    assertTrue(logged("Ads", "banner resumed"));
    assertFalse(MassiveZombiesMainActivity.isRepeat(30));

    RuntimeEnvironment.setQualifiers("+land");
    g.controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
    // After the landscape change, the recreated activity must hand back the same GameManager, so
    // play state survives rotation.
    assertSame(g.gm, g.controller.get().onRetainNonConfigurationInstance());
    // The shadow is taken before destroy, since destroy is expected to leave the player in the END
    // state.
    ShadowMediaPlayer music = shadowOf(GameView.openingMusic);
    g.controller.pause().stop().destroy();
    assertEquals(ShadowMediaPlayer.State.END, music.getState());
    assertTrue(logged("Ads", "banner destroyed"));
  }

  @Test
  public void surfaceSizeSetsScaleOffsetsAndReinitsTheState() throws InterruptedException {
    GameHarness g = new GameHarness();
    // A 1000 by 600 surface gives scale 1.5 and offsets -250 and -150; the harness's 720 by 1280
    // gives 2.0, -360 and -640.
    g.view.surfaceChanged(g.view.getHolder(), 0, 1000, 600);
    assertEquals(1.5f, GameView.scale, 0);
    assertEquals(-250f, GameView.offsetX, 0);
    assertEquals(-150f, GameView.offsetY, 0);
    for (Object o : (LinkedList) GameHarness.get(g.gm, "openingSprites")) {
      // Each title sprite must sit within 176 game units of the new centre (500, 300), which shows
      // surfaceChanged re-runs the state's init with the new size.
      assertTrue(Math.abs(((GameObject) o).posX - 500) <= 176 && Math.abs(((GameObject) o).posY - 300) <= 176);
    }
    g.toSelect();
    g.view.surfaceChanged(g.view.getHolder(), 0, 400, 1000);
    assertEquals(1f, GameView.scale, 0);
    // At 400 wide and scale 1, the first stage button lands at 200 - 176, that is half the width
    // less 176.
    assertEquals(200 - 176, ((GameObject) ((LinkedList) GameHarness.get(g.gm, "stageButtons")).get(0)).posX, 0);
    g.view.surfaceChanged(g.view.getHolder(), 0, 80, 80);
    assertEquals(0f, GameView.scale, 0);

    g.view.surfaceCreated(g.view.getHolder());
    Thread first = (Thread) GameHarness.get(g.view, "gameThread");
    g.view.surfaceDestroyed(g.view.getHolder());
    // Destroying and then creating at once must stop the first game thread within two seconds
    // while the second loop takes over; the final destroy lets the second thread end too.
    g.view.surfaceCreated(g.view.getHolder()); // recreated at once: one loop runs
    Thread second = (Thread) GameHarness.get(g.view, "gameThread");
    first.join(2000);
    assertFalse(first.isAlive());
    g.view.surfaceDestroyed(g.view.getHolder());
    second.join(2000);
  }

  @Test
  public void trackersAreBuiltOncePerKind() {
    AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
    com.google.android.gms.analytics.Tracker t = app.getTracker(Tracker.APP_TRACKER);
    assertNotNull(t);
    // Repeated calls for one kind return the same Tracker, and each kind gets its own.
    assertSame(t, app.getTracker(Tracker.APP_TRACKER));
    assertNotSame(t, app.getTracker(Tracker.GLOBAL_TRACKER));
    assertNotSame(app.getTracker(Tracker.GLOBAL_TRACKER), app.getTracker(Tracker.ECOMMERCE_TRACKER));
    assertSame(app.getTracker(Tracker.ECOMMERCE_TRACKER), app.getTracker(Tracker.ECOMMERCE_TRACKER));
  }
}
