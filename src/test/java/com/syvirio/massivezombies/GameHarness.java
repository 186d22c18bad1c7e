/*
 * Builds the app once per test and lets tests drive it by hand instead of through the game thread.
 * The constructor launches the activity, finds the layout, the GameView and its GameManager, and
 * sizes the surface; frames then steps updates and draws into one bitmap. Taps are game-unit
 * offsets from the screen centre, turned into pixels at the fixed scale 2. toSelect and toPlay
 * chain these steps to reach stage select or stage 1, and get and set reach private fields by
 * reflection.
 */
package com.syvirio.massivezombies;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the app as it joins itself: the real activity, its GameView sized through
 * surfaceChanged, and frames stepped as GameView.run does (onUpdate, then onDraw).
 */
class GameHarness {
  static final int W = 720, H = 1280; // scale 2.0, offsets -360 and -640

  final ActivityController<MassiveZombiesMainActivity> controller;
  final ViewGroup layout;
  final GameView view;
  final GameManager gm;
  final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

  GameHarness() {
    // Every media source is reported as 1000 ms long with no preparation delay, so the shadow
    // MediaPlayer can prepare and play the game's music.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    controller = Robolectric.buildActivity(MassiveZombiesMainActivity.class).setup();
    layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    // The GameView is taken as the last child because a banner may be inserted at index 0.
    view = (GameView) layout.getChildAt(layout.getChildCount() - 1);
    gm = (GameManager) controller.get().onRetainNonConfigurationInstance();
    // TouchController is a shared instance, so presses left by launch or an earlier test are
    // cleared first.
    TouchController.getInstance().clear();
    // Sizing to 720 by 1280 sets the scale and offsets that tap and touch assume.
    view.surfaceChanged(view.getHolder(), 0, W, H);
  }

  void frames(int n) {
    for (int i = 0; i < n; i++) {
      gm.onUpdate();
      Canvas canvas = new Canvas(screen);
      // The canvas is translated and then scaled, so a game coordinate v lands at pixel offset +
      // scale * v.
      canvas.translate(GameView.offsetX, GameView.offsetY);
      canvas.scale(GameView.scale, GameView.scale);
      gm.onDraw(canvas);
      // Any save left open by the draw is dropped, so the next frame starts from a plain canvas.
      canvas.restoreToCount(1);
    }
  }

  /** A tap whose press lands (dx, dy) game units from the screen centre. */
  void tap(float dx, float dy) {
    touch(MotionEvent.ACTION_DOWN, dx, dy);
    touch(MotionEvent.ACTION_UP, dx, dy);
  }

  void touch(int action, float dx, float dy) {
    long now = SystemClock.uptimeMillis();
    // An offset (dx, dy) becomes pixel (360 + 2dx, 640 + 2dy), and down and up share one
    // timestamp.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, W / 2f + dx * 2, H / 2f + dy * 2, 0));
  }

  /** Title, then stage select: state 40 with its labels built. */
  GameHarness toSelect() {
    frames(1);
    tap(0, 0);
    // One frame starts the title and the tap selects its centre; two more frames let the state
    // change and build the labels.
    frames(2);
    return this;
  }

  /** Stage 1 in play, its zombies taken away unless wanted. */
  GameHarness toPlay(boolean zombies) {
    toSelect();
    tap(-144, -144);
    // The stage 1 tap needs 101 frames to reach play, so 102 frames leave one frame of play run.
    frames(102);
    if (!zombies) {
      for (GameObject z : of(20)) gm.removeObject(z);
    }
    return this;
  }

  Hero hero() {
    // Returns the first updatable of type 10, and throws if there is none.
    return (Hero) of(10).get(0);
  }

  List<GameObject> of(int type) {
    List<GameObject> found = new ArrayList<>();
    for (Object o : gm.getUpdatables()) {
      // Filters the updatables by type and keeps list order; objects that are only drawn are not
      // included.
      if (((GameObject) o).type == type) found.add((GameObject) o);
    }
    return found;
  }

  void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static Object get(Object o, String name) {
    try {
      // getDeclaredField looks only at the object's own class and not its superclasses; a missing
      // field becomes an AssertionError that fails the test.
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object o, String name, Object value) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      f.set(o, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
