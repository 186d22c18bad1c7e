/*
 * Checks the small rules the flows rely on, each against hand-built input: the activity's native
 * step, distance and facing helpers, box overlap, wall detours, goal counting and zombie sight,
 * stage labels and scrolling, touch conversion, the radar and stage minimaps, the ground chosen
 * under map markers, message fading, and the banner task. level gives an empty GameManager tied to
 * the launched app's view so objects can be added one by one. blocked builds on level to set up a
 * hero that one move cannot advance.
 */
package com.syvirio.massivezombies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  /** An empty level with its lists and grid, in the launched app. */
  static GameManager level(GameHarness g) {
    // A fresh manager gets empty drawable and updatable lists and an empty grid before anything is
    // added, so addObject and MoveHelper act on this level alone.
    GameManager gm = new GameManager(g.view);
    GameHarness.set(gm, "drawables", new LinkedList());
    GameHarness.set(gm, "updatables", new LinkedList());
    GameHarness.set(gm, "gridCells", new HashMap());
    return gm;
  }

  /** A hero at (100, 100) heading for (toX, toY) past a wall at (wallX, wallY), one move. */
  static Hero blocked(GameHarness g, float wallX, float wallY, float toX, float toY) {
    GameManager gm = level(g);
    Hero hero = new Hero(100, 100, gm);
    gm.addObject(hero);
    gm.addObject(new Tile(TileType.WALL_001, wallX, wallY));
    hero.targetPos = new Vec2(toX, toY);
    // moveSprite returns false and the hero stays at (100, 100), which shows the wall stopped the
    // step and only a detour was planned.
    assertFalse(MoveHelper.moveSprite(hero, gm));
    assertEquals(100, hero.posX, 0);
    assertEquals(100, hero.posY, 0);
    return hero;
  }

  @Test
  public void nativeStepFacingAndOverlap() {
    MassiveZombiesMainActivity.set001(0, 0, 3, 4, 10);
    // From (0, 0) to (3, 4) the distance is 5; a step of 10 is at least that, so the next point is
    // the target itself.
    assertEquals(5, MassiveZombiesMainActivity.get001d(), 1e-4);
    assertEquals(3, MassiveZombiesMainActivity.get001nx(), 0);
    assertEquals(4, MassiveZombiesMainActivity.get001ny(), 0);
    MassiveZombiesMainActivity.set001(0, 0, 30, 40, 10);
    // To (30, 40) the distance is 50, so a step of 10 goes a fifth of the way, to (6, 8).
    assertEquals(6, MassiveZombiesMainActivity.get001nx(), 1e-4);
    assertEquals(8, MassiveZombiesMainActivity.get001ny(), 1e-4);
    MassiveZombiesMainActivity.set001(7, 9, 30, 40, 0);
    // A step of 0 leaves the point where it was.
    assertEquals(7, MassiveZombiesMainActivity.get001nx(), 0);
    assertEquals(9, MassiveZombiesMainActivity.get001ny(), 0);

    float[][] moves = {{0, 10, 2}, {-10, 3, 4}, {10, -3, 6}, {3, -10, 8}};
    for (float[] m : moves) {
      MassiveZombiesMainActivity.set001(0, 0, m[0], m[1], 1);
      // The facing code follows the larger axis and its sign: +y gives 2, -x gives 4, +x gives 6
      // and -y gives 8.
      assertEquals((int) m[2], MassiveZombiesMainActivity.cal001d());
    }

    assertTrue(MoveHelper.collides(0, 0, 23.9f, 0, 16, 16, 32, 32));
    // With these sizes the boxes overlap while the second position is less than 24 from the first
    // on an axis, in either direction, and stop overlapping at exactly 24.
    assertFalse(MoveHelper.collides(0, 0, 24, 0, 16, 16, 32, 32));
    assertTrue(MoveHelper.collides(0, 0, 0, -23.9f, 16, 16, 32, 32));
    assertFalse(MoveHelper.collides(0, 0, 0, -24, 16, 16, 32, 32));
  }

  @Test
  public void wallsGiveADetourXFirstOrNone() {
    GameHarness g = new GameHarness();
    // With a wall at (124, 124), both the X-only and Y-only moves are free, and X is chosen, so
    // the detour goes to (200, 100).
    Hero hero = blocked(g, 124, 124, 200, 200); // both axes free: X first
    assertEquals(200, hero.detourPos.pointX, 0);
    assertEquals(100, hero.detourPos.pointY, 0);
    hero.level.addObject(new Tile(TileType.WALL_001, 128, 100)); // the detour is walled too
    // When the detour is walled too, the move gives up: it returns true and clears both the detour
    // and the target.
    assertTrue(MoveHelper.moveSprite(hero, hero.level));
    assertNull(hero.detourPos);
    assertNull(hero.targetPos);
    // A wall at (128, 100) blocks the X move, so the detour keeps x and takes the target's y,
    // giving (100, 120).
    hero = blocked(g, 128, 100, 200, 120); // only Y free
    assertEquals(100, hero.detourPos.pointX, 0);
    assertEquals(120, hero.detourPos.pointY, 0);
    hero = blocked(g, 110, 110, 200, 200); // neither
    // A wall at (110, 110) blocks both axes, so no detour is set.
    assertNull(hero.detourPos);
  }

  @Test
  public void goalCountsOnlyWhileMovingAndZombiesChaseInSight() {
    GameHarness g = new GameHarness();
    GameManager gm = level(g);
    Hero hero = new Hero(100, 100, gm);
    gm.addObject(hero);
    gm.addObject(new Tile(TileType.GOAL_001, 120, 100));
    hero.targetPos = new Vec2(200, 100);
    MoveHelper.moveSprite(hero, gm);
    // Touching the goal does not count while the hero is not marked moving; after setMoving(true)
    // the same move records it.
    assertFalse(hero.hasAttacked());
    hero.setMoving(true);
    MoveHelper.moveSprite(hero, gm);
    assertTrue(hero.hasAttacked());

    Zombie near = new Zombie(hero.posX + 150, hero.posY, gm);
    MoveHelper.searchTarget(near, gm);
    // A zombie 150 units away sees the hero, switches to CHASE and takes the hero's position as
    // its target.
    assertEquals(MoveState.CHASE, near.state);
    assertEquals(hero.posX, near.targetPos.pointX, 0);
    Zombie far = new Zombie(hero.posX + 250, hero.posY, gm);
    far.targetPos = new Vec2(0, 0);
    far.state = MoveState.CHASE;
    MoveHelper.searchTarget(far, gm);
    // At 250 units a chasing zombie loses sight, returns to NORMAL and drops its target.
    assertEquals(MoveState.NORMAL, far.state);
    assertNull(far.targetPos);
  }

  @Test
  public void stageLabelsLocksAndScroll() {
    GameHarness g = new GameHarness().toSelect();
    StageLabel open = new StageLabel(1, 2, 184, 464);
    // This label accepts presses from -176 to -112 on both axes, edges included; half a unit past
    // either edge misses.
    assertTrue(open.isSelectable(-176, -176));
    assertTrue(open.isSelectable(-112, -112));
    assertFalse(open.isSelectable(-176.5f, -150));
    assertFalse(open.isSelectable(-150, -111.5f));
    // A label in mode 0 refuses a press that lies inside its box.
    assertFalse(new StageLabel(2, 0, 184, 464).isSelectable(-150, -150));

    LinkedList labels = (LinkedList) GameHarness.get(g.gm, "stageButtons");
    assertEquals(2, GameHarness.get(labels.get(0), "mode"));
    // At start, only the first label is mode 2, and the next is mode 0.
    assertEquals(0, GameHarness.get(labels.get(1), "mode"));
    GameView.setStageClearData(3);
    g.gm.selectInit();
    labels = (LinkedList) GameHarness.get(g.gm, "stageButtons");
    // With three stages cleared, label 3 comes up in mode 1 and label 4 stays 0; a second
    // selectInit shows label 3 in mode 2.
    assertEquals(1, GameHarness.get(labels.get(3), "mode"));
    assertEquals(0, GameHarness.get(labels.get(4), "mode"));
    g.gm.selectInit();
    labels = (LinkedList) GameHarness.get(g.gm, "stageButtons");
    assertEquals(2, GameHarness.get(labels.get(3), "mode"));

    GameHarness.set(g.gm, "cameraOffsetY", 100f);
    GameHarness.set(g.gm, "scrollVelocity", 5f);
    g.gm.onUpdate();
    assertEquals(105f, (float) GameHarness.get(g.gm, "cameraOffsetY"), 1e-4);
    // In stage select, each update adds the velocity to the offset and keeps 0.96 of the velocity:
    // 100 + 5 = 105, then 5 * 0.96 = 4.8.
    assertEquals(4.8f, (float) GameHarness.get(g.gm, "scrollVelocity"), 1e-4);
    for (int i = 1; i < 20; i++) g.gm.onUpdate();
    assertNotEquals(0f, (float) GameHarness.get(g.gm, "scrollVelocity"), 0);
    g.gm.onUpdate();
    // The velocity stays non-zero through 20 updates and becomes 0 on the 21st.
    assertEquals(0f, (float) GameHarness.get(g.gm, "scrollVelocity"), 0);

    GameHarness.set(g.gm, "cameraOffsetY", 2f);
    GameHarness.set(g.gm, "scrollVelocity", -5f);
    g.gm.onUpdate();
    // Scrolling below 0 clamps the offset at 0 and zeroes the velocity, since 2 - 5 would be -3.
    assertEquals(0f, (float) GameHarness.get(g.gm, "cameraOffsetY"), 0);
    assertEquals(0f, (float) GameHarness.get(g.gm, "scrollVelocity"), 0);
    GameHarness.set(g.gm, "cameraOffsetY", 926f);
    GameHarness.set(g.gm, "scrollVelocity", 5f);
    g.gm.onUpdate();
    assertEquals(928f, (float) GameHarness.get(g.gm, "cameraOffsetY"), 0);
    // The upper limit is 928: 926 + 5 clamps there and the velocity is zeroed.
    assertEquals(0f, (float) GameHarness.get(g.gm, "scrollVelocity"), 0);
  }

  @Test
  public void touchesBecomeWorldOffsetsTakenOnce() {
    GameHarness g = new GameHarness();
    TouchController touch = TouchController.getInstance();
    long now = SystemClock.uptimeMillis();
    g.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 560, 840, 0));
    Vec2 press = touch.takePress();
    // Pixel (560, 840) is 200 pixels right of and below the centre (360, 640); at scale 2 that is
    // a press at (100, 100) game units.
    assertEquals(100, press.pointX, 0);
    assertEquals(100, press.pointY, 0);
    assertFalse(touch.hasPress());
    // A press can be taken only once: afterwards hasPress is false and takePress returns null.
    assertNull(touch.takePress());
    g.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 580, 800, 0));
    Vec2 drag = touch.takeDrag();
    assertEquals(-10, drag.pointX, 0);
    // The move to (580, 800) is 20 pixels right and 40 up from the press, which gives a drag of
    // (-10, 20): the pixel change halved and negated.
    assertEquals(20, drag.pointY, 0);
    // The drag is also consumed by the first take.
    assertNull(touch.takeDrag());
  }

  @Test
  public void radarDotsAndStageMinimaps() {
    GameHarness g = new GameHarness();
    GameManager gm = level(g);
    gm.addObject(new Hero(320, 320, gm));
    gm.addObject(new Tile(TileType.GOAL_001, 640, 320));
    Pickup target = new Pickup(320, 640);
    gm.addObject(target);
    gm.addObject(new Zombie(640, 640, gm));
    Radar radar = new Radar(gm);
    Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
    radar.draw(canvas, 0, 0);
    Bitmap dots = (Bitmap) GameHarness.get(radar, "radarBitmap");
    // The radar uses 32 game units per pixel. The hero at (320, 320) shows red at (10, 10), the
    // goal blue at (20, 10), the target green at (10, 20) and the zombie white at (20, 20).
    assertEquals(Color.RED, dots.getPixel(10, 10));
    assertEquals(Color.BLUE, dots.getPixel(20, 10));
    assertEquals(Color.GREEN, dots.getPixel(10, 20));
    assertEquals(Color.WHITE, dots.getPixel(20, 20));
    radar.removeItem(target);
    radar.draw(canvas, 0, 0);
    dots = (Bitmap) GameHarness.get(radar, "radarBitmap");
    // Once the target is removed, its spot shows the background radar bitmap again.
    assertEquals(GameView.radar.getPixel(10, 20), dots.getPixel(10, 20));

    gm = level(g); // everything on the last radar column or row
    gm.addObject(new Hero(320, 2016, gm));
    gm.addObject(new Tile(TileType.GOAL_001, 2016, 320));
    gm.addObject(new Pickup(2016, 640));
    gm.addObject(new Zombie(640, 2016, gm));
    radar = new Radar(gm);
    radar.draw(canvas, 0, 0);
    dots = (Bitmap) GameHarness.get(radar, "radarBitmap");
    // With objects at 2016 units, the last cell, their dots still fall inside the 64-pixel bitmap,
    // on column 62 or row 63.
    assertEquals(Color.GREEN, dots.getPixel(62, 19));
    assertEquals(Color.BLUE, dots.getPixel(62, 11));
    assertEquals(Color.WHITE, dots.getPixel(21, 63));
    assertEquals(Color.RED, dots.getPixel(10, 63));

    byte[] map = new byte[4096];
    map[1 * 64 + 2] = 0x21;
    map[3 * 64 + 4] = 0x03;
    map[5 * 64 + 6] = 0x12;
    // The byte at index i fills minimap pixel (i / 64, i % 64), so index 1 * 64 + 2 shows at (1,
    // 2); bytes left at 0 show the background.
    Bitmap mini = g.view.buildRadarBitmap(map);
    assertEquals(0xFF008000, mini.getPixel(1, 2));
    assertEquals(0xFFFFFF00, mini.getPixel(3, 4));
    assertEquals(0xFF8000FF, mini.getPixel(5, 6));
    assertEquals(GameView.radar.getPixel(2, 1), mini.getPixel(2, 1));
  }

  @Test
  public void stageGroundFollowsLastWallAndMessagesFade() {
    GameHarness g = new GameHarness();
    byte[] map = new byte[4096];
    java.util.Arrays.fill(map, (byte) 0x11);
    for (int i = 0; i < 64; i++) map[i] = 0x21;
    map[64] = 0x23;
    // Index 65 is x 1 and y 1, which is (32, 32); index 67 is x 1 and y 3, which is (32, 96). The
    // bytes just before the two markers differ.
    map[65] = 0x01; // start at (32, 32)
    map[66] = 0x24;
    map[67] = 0x03; // target at (32, 96)
    // An anonymous GameView subclass returns this map from loadMapData, so initGame builds the
    // level from it instead of from an asset file.
    GameManager gm = new GameManager(new GameView(g.controller.get()) {
      @Override public byte[] loadMapData(int number) {
        return map;
      }
    });
    GameHarness.set(gm, "selectedStage", 1);
    gm.initGame();
    TileType underStart = null, underTarget = null;
    for (Object o : gm.getDrawables()) {
      if (o instanceof Tile && ((Tile) o).posX == 32 && ((Tile) o).posY == 32) underStart = ((Tile) o).tileType;
      if (o instanceof Tile && ((Tile) o).posX == 32 && ((Tile) o).posY == 96) underTarget = ((Tile) o).tileType;
    }
    assertEquals(TileType.GROUND_003, underStart);
    // The ground placed under each marker differs, following the differing bytes just before each
    // one.
    assertEquals(TileType.GROUND_004, underTarget);

    g.toPlay(false);
    FadeMessage message = new FadeMessage("x");
    g.gm.addObject(message);
    for (int i = 0; i < 199; i++) g.gm.onUpdate();
    // A message stays for 199 updates and is removed from both lists on the 200th.
    assertTrue(g.gm.getDrawables().contains(message));
    g.gm.onUpdate();
    assertFalse(g.gm.getDrawables().contains(message));
    assertFalse(g.gm.getUpdatables().contains(message));
  }

  @Test
  public void bannerTaskIsPostedOncePerState() {
    GameHarness g = new GameHarness();
    g.idle();
    g.gm.postScreenTask();
    // The first post after idling leaves a task queued, and a second post in the same state queues
    // nothing.
    assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    g.idle();
    g.gm.postScreenTask();
    assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    // Changing to state 80 allows a new task to be posted, and running it puts an AdView at layout
    // index 0.
    GameHarness.set(g.gm, "state", 80);
    g.gm.postScreenTask();
    g.idle();
    assertTrue(g.layout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
  }
}
