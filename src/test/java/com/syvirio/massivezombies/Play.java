/*
 * Runs the game on its own thread, as on a phone, while a script file drives touches, waits,
 * lifecycle steps and screenshots. A shadow SurfaceView gives each view a holder that draws into
 * an off-screen bitmap and copies each posted frame to a second bitmap, which shot writes as PNG.
 * Between commands, pass sleeps in 10 ms steps and idles the main looper so tasks posted by the
 * game thread run. Touch coordinates here are raw screen pixels, and rotate swaps the screen size
 * before recreating the activity.
 */
package com.syvirio.massivezombies;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: runs the app as a player would, from a script of commands, one a line:
 * tap X Y, drag X1 Y1 X2 Y2, wait MS, back, home, open, rotate, shot FILE.
 * Run it with: mvn -q test -Dtest=Play -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Play.ScreenSurfaceView.class)
public class Play {
  /**
   * These fields are static so that rotate's swap carries over to holders built for the recreated
   * view.
   */
  static int screenWidth = 720, screenHeight = 1280;

  /** The phone's screen: a holder whose canvas draws on a bitmap; the last frame is kept. */
  static class ScreenHolder extends ShadowSurfaceView.FakeSurfaceHolder {
    /**
     * The bitmaps take the screen size at the moment the holder is made, so a holder made after
     * rotate gets the swapped size.
     */
    final Bitmap back = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
    final Bitmap frame = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

    ScreenHolder() {
      back.eraseColor(Color.BLACK);
    }

    @Override public Canvas lockCanvas() {
      // Every lock returns a canvas on the same back bitmap, so anything not redrawn stays from
      // the last frame.
      return new Canvas(back);
    }

    /** As the surface does, layers still open are drawn down when the frame is posted. */
    @Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
      canvas.restoreToCount(1);
      // The finished back buffer is copied to frame under the holder's lock; shot takes the same
      // lock, so it never saves a half-copied frame.
      new Canvas(frame).drawBitmap(back, 0, 0, null);
    }
  }

  @Implements(SurfaceView.class)
  public static class ScreenSurfaceView extends ShadowSurfaceView {
    ScreenHolder holder;

    @Implementation
    protected SurfaceHolder getHolder() {
      // The holder is made on first use and kept, so the view and the script always share one
      // holder per view.
      if (holder == null) holder = new ScreenHolder();
      return holder;
    }
  }

  ActivityController<MassiveZombiesMainActivity> controller;
  GameView view;

  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    // setup is not used here, so the surface comes only from surfaceUp below.
    controller = Robolectric.buildActivity(MassiveZombiesMainActivity.class).create().start().resume();
    surfaceUp();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
      // Words are split on runs of whitespace. A blank line yields one empty word and falls to
      // default, as unknown commands do.
      String[] w = line.trim().split("\\s+");
      switch (w[0]) {
        case "tap":
          touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
          touch(MotionEvent.ACTION_UP, num(w[1]), num(w[2]));
          break;
        case "drag":
          touch(MotionEvent.ACTION_DOWN, num(w[1]), num(w[2]));
          for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves are sent 40 ms apart, the i-th at start + (end - start) * i
            // / 10, so the last move lands on the end point before the lift.
            touch(MotionEvent.ACTION_MOVE, num(w[1]) + (num(w[3]) - num(w[1])) * i / 10, num(w[2]) + (num(w[4]) - num(w[2])) * i / 10);
            pass(40);
          }
          touch(MotionEvent.ACTION_UP, num(w[3]), num(w[4]));
          break;
        case "wait":
          pass((long) num(w[1]));
          break;
        case "back":
          controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
          controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
          break;
        case "home":
          // The surface is destroyed first so the game thread ends before the activity pauses and
          // stops.
          view.surfaceDestroyed(view.getHolder());
          controller.pause().stop();
          break;
        case "open":
          controller.restart().resume();
          surfaceUp();
          break;
        case "rotate":
          view.surfaceDestroyed(view.getHolder());
          // This wait lets the old game thread end before the activity is recreated.
          pass(100);
          int w0 = screenWidth;
          screenWidth = screenHeight;
          screenHeight = w0;
          RuntimeEnvironment.setQualifiers(screenWidth > screenHeight ? "+land" : "+port");
          // The configuration change recreates the activity, so surfaceUp must find the new
          // GameView.
          controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
          surfaceUp();
          break;
        case "shot":
          ScreenHolder holder = (ScreenHolder) view.getHolder();
          // Holding the holder's lock keeps unlockCanvasAndPost from copying into frame while it
          // is being written.
          synchronized (holder) {
            try (FileOutputStream out = new FileOutputStream(w[1])) {
              holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
          }
          break;
        default:
          break;
      }
    }
    // Ends the game thread after the last command and gives it 100 ms to stop.
    view.surfaceDestroyed(view.getHolder());
    pass(100);
  }

  /** The phone gives the game view its surface: created, then sized. */
  void surfaceUp() {
    ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    view = (GameView) layout.getChildAt(layout.getChildCount() - 1);
    view.surfaceCreated(view.getHolder());
    view.surfaceChanged(view.getHolder(), 0, screenWidth, screenHeight);
  }

  void touch(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /** The game runs on its own thread; meanwhile the main looper runs what is posted to it. */
  static void pass(long ms) throws InterruptedException {
    // The wait rounds up to whole 10 ms steps, so pass(15) waits about 20 ms and pass(0) returns
    // at once.
    for (long t = 0; t < ms; t += 10) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static float num(String s) {
    // A word that is not a number throws NumberFormatException and stops the run.
    return Float.parseFloat(s);
  }
}
