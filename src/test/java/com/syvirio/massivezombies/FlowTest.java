/*
 * Plays the game through the real activity while GameHarness steps frames by hand. It covers the
 * title, the sound toggle, scrolling stage select and entering stage 1, walking and wall stops,
 * collecting targets and reaching the goal, losing lives up to game over, and the ending that
 * returns to the title. Progress is read from GameManager's state number, from updatables filtered
 * by type, from private fields through reflection, and from pixels of the bitmap each frame draws
 * into. Taps are given in game units from the screen centre, where the camera keeps the hero
 * during play.
 */
package com.syvirio.massivezombies;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's jobs, title to game over, through the real activity. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {

  /**
   * Returns true if any pixel in the half-open box [left, right) by [top, bottom) equals the exact
   * ARGB colour; an empty box returns false.
   */
  static boolean shows(Bitmap b, int left, int top, int right, int bottom, int color) {
    for (int x = left; x < right; x++) {
      for (int y = top; y < bottom; y++) {
        if (b.getPixel(x, y) == color) return true;
      }
    }
    return false;
  }

  @Test
  public void titleStartsMusicAndZombiesWalk() {
    GameHarness g = new GameHarness();
    assertEquals(20, g.gm.getState());
    g.frames(1);
    // The first update moves state 20 to 30 and starts the title music.
    assertEquals(30, g.gm.getState());
    assertTrue(GameView.openingMusic.isPlaying());
    Zombie z = (Zombie) ((LinkedList) GameHarness.get(g.gm, "openingSprites")).get(0);
    float x = z.posX, y = z.posY;
    g.frames(2);
    assertTrue(x != z.posX || y != z.posY);
  }

  @Test
  public void speakerTurnsSoundOffAndOn() {
    GameHarness g = new GameHarness();
    g.frames(1);
    // A tap 150 game units right and down of centre is pixel (660, 940) at scale 2, which falls
    // inside the grey box checked below.
    g.tap(150, 150);
    g.frames(1);
    assertEquals(30, g.gm.getState());
    // Muting sets the stored volume, the effect volume and the music player's volume to 0 and
    // swaps the icon, all without leaving state 30.
    assertEquals(0f, GameView.getVolumeData(), 0);
    assertSame(GameView.speaker2, GameHarness.get(g.gm, "soundIcon"));
    assertEquals(0f, GameView.sfxVolume, 0);
    assertEquals(0f, shadowOf(GameView.openingMusic).getLeftVolume(), 0);
    g.frames(1);
    assertTrue(shows(g.screen, 620, 900, 700, 980, 0xFF808080));

    // A fresh GameManager's openingInit also picks the muted icon, so the setting comes from
    // GameView's stored volume and is not kept per manager.
    GameManager again = new GameManager(g.view);
    again.openingInit();
    assertSame(GameView.speaker2, GameHarness.get(again, "soundIcon"));

    g.tap(150, 150);
    g.frames(1);
    assertEquals(1f, GameView.getVolumeData(), 0);
    assertEquals(1f, GameView.musicVolume, 0);
    assertSame(GameView.speaker1, GameHarness.get(g.gm, "soundIcon"));
  }

  @Test
  public void stageSelectScrollsAndBuildsStageOne() throws Exception {
    GameHarness g = new GameHarness().toSelect();
    assertEquals(40, g.gm.getState());
    assertEquals(20, ((LinkedList) GameHarness.get(g.gm, "stageButtons")).size());

    // (-144, -144) is stage 1's button, and 64 units lower, (-144, -80), is stage 2. Stage 2 is
    // locked at start, so the state stays 40.
    g.tap(-144, -80); // stage 2, locked
    g.frames(1);
    assertEquals(40, g.gm.getState());

    g.touch(android.view.MotionEvent.ACTION_DOWN, 120, 100);
    g.frames(1);
    g.touch(android.view.MotionEvent.ACTION_MOVE, 120, 60);
    g.frames(1);
    // Dragging up 40 game units, from 100 to 60, moves cameraOffsetY by exactly 40.
    assertEquals(40f, (float) GameHarness.get(g.gm, "cameraOffsetY"), 0);
    g.frames(100);
    float scrolled = (float) GameHarness.get(g.gm, "cameraOffsetY");
    // Later frames keep moving the offset past 40. It is reset to 0 so that the stage 1 tap below
    // lands on its button.
    assertTrue(scrolled > 40);
    GameHarness.set(g.gm, "cameraOffsetY", 0f);

    g.tap(-144, -144);
    g.frames(1);
    assertEquals(50, g.gm.getState());
    byte[] map = Files.readAllBytes(Paths.get("src/main/assets/map001.dat"));
    int targets = 0, start = 0;
    // The map is 4096 bytes, 64 by 64 cells; a byte of 3 marks a target and a byte of 1 marks the
    // start.
    for (int i = 0; i < map.length; i++) {
      if (map[i] == 3) targets++;
      if (map[i] == 1) start = i;
    }
    assertEquals(targets, g.of(40).size());
    // The drawables hold 4096 ground tiles, one per cell, plus each target, plus 31 more: the 30
    // zombies and the hero.
    assertEquals(4096, g.gm.getDrawables().size() - targets - 31);
    assertEquals(30, g.of(20).size());
    // A map index i becomes posX i / 64 * 32 and posY i % 64 * 32, with each cell 32 units wide.
    assertEquals(start / 64 * 32, g.hero().posX, 0);
    assertEquals(start % 64 * 32, g.hero().posY, 0);

    g.frames(100);
    assertEquals(50, g.gm.getState());
    g.frames(1);
    // State 50 lasts 100 frames after the tap frame, and the 101st turns it to 60.
    assertEquals(60, g.gm.getState());
  }

  @Test
  public void heroWalksToTapStopsAtWallAndHudShows() {
    GameHarness g = new GameHarness().toPlay(false);
    Hero hero = g.hero();
    assertEquals(64, hero.posX, 0);
    g.tap(0, 100);
    g.frames(1);
    // The tap sets a target 100 units below the hero. The first step moves 5 units, from 64 to 69,
    // and the camera follows so that its top is the hero's y less 640, half of H.
    assertEquals(69, hero.posY, 0.01);
    assertEquals(hero.posY - GameHarness.H / 2f, (float) GameHarness.get(g.gm, "cameraOffsetY"), 0.01);
    g.frames(30);
    // 30 more frames reach the target at 164 and stop there instead of going past.
    assertEquals(164, hero.posY, 0.01);

    g.tap(-100, 0);
    for (int i = 0; i < 40; i++) {
      g.frames(1);
      // Walking left, the hero never passes x 24, the nearest that MoveHelper.collides allows to a
      // wall at 0; arriving there clears the target.
      assertTrue(hero.posX >= 24);
    }
    assertEquals(24, hero.posX, 0.01);
    assertFalse(hero.hasTarget());

    g.frames(30);
    // These pixel checks read the frame drawn last: the blue lives icon, no black in the radar
    // area, the yellow FPS figure and the white size line.
    assertTrue(shows(g.screen, 208, 288, 256, 336, 0xFF3070FF)); // HUD lives icon
    assertFalse(shows(g.screen, 590, 300, 700, 400, 0xFF000000)); // radar
    assertTrue(shows(g.screen, 8, 300, 150, 370, 0xFFFFFF00)); // FPS figure
    assertTrue(shows(g.screen, 8, 940, 400, 992, 0xFFFFFFFF)); // W=…,H=… line
  }

  @Test
  public void targetsThenGoalClearTheStage() {
    GameHarness g = new GameHarness().toPlay(false);
    Radar radar = (Radar) GameHarness.get(g.gm, "radar");
    Pickup first = (Pickup) g.of(40).get(0);
    for (GameObject o : g.of(40)) {
      // The target at (160, 64) lies 96 units right of the hero's start at (64, 64), so tap(96, 0)
      // walks onto it.
      if (o.posX == 160 && o.posY == 64) first = (Pickup) o;
    }
    g.tap(96, 0);
    g.frames(25);
    assertTrue(first.isCollected());
    assertEquals(1, (int) GameHarness.get(g.gm, "clearedTargets"));
    // Collecting the target removes it from the draw list and the radar, counts it and stops the
    // hero.
    assertFalse(g.gm.getDrawables().contains(first));
    assertFalse(((LinkedList) GameHarness.get(radar, "items")).contains(first));
    assertFalse(g.hero().isMoving());

    for (GameObject o : g.of(40)) ((Pickup) o).collect();
    // Once every target is collected, one frame shows the completion message and sets the hero
    // moving again.
    g.frames(1);
    assertTrue(g.hero().isMoving());
    FadeMessage done = (FadeMessage) g.of(70).get(0);
    assertEquals(GameView.completeText, GameHarness.get(done, "text"));

    // Cell (8, 8) is (256, 256); subtracting the hero's position gives its offset from the centre,
    // where the camera holds the hero.
    g.tap(256 - g.hero().posX, 256 - g.hero().posY); // the goal cell (8, 8)
    for (int i = 0; i < 60 && g.gm.getState() == 60; i++) g.frames(1);
    assertEquals(90, g.gm.getState());
    g.frames(149); // the frame that reached the goal counted as the first
    assertEquals(90, g.gm.getState());
    g.frames(1);
    // State 90 lasts 150 frames, counting the goal frame, and then stage select returns with one
    // stage recorded as cleared.
    assertEquals(40, g.gm.getState());
    assertEquals(1, GameView.getStageClearData());
    g.frames(1);
    g.tap(-144, -144); // the list now starts at stage 2
    g.frames(1);
    assertEquals(50, g.gm.getState());
    assertEquals(2, (int) GameHarness.get(g.gm, "selectedStage"));
  }

  @Test
  public void caughtCostsALifeThenGameOver() {
    GameHarness g = new GameHarness().toPlay(true);
    // Only the first zombie is kept, so that it alone decides when the hero is caught.
    for (GameObject z : g.of(20).subList(1, 30)) g.gm.removeObject(z);
    Zombie z = (Zombie) g.of(20).get(0);
    Hero hero = g.hero();
    z.setPosition(new Vec2(hero.posX + 60, hero.posY));
    z.targetPos = new Vec2(hero.posX, hero.posY);
    // The zombie starts 60 units right of the hero and walks at it; the loop ends on the frame the
    // state leaves 60.
    for (int i = 0; i < 100 && g.gm.getState() == 60; i++) g.frames(1);
    assertEquals(70, g.gm.getState());
    assertEquals(2, (int) GameHarness.get(g.gm, "lives"));
    hero.setPosition(new Vec2(100, 100));
    g.frames(101);
    assertEquals(50, g.gm.getState());
    // 101 frames after a catch with a life left, the stage restarts at state 50 with the hero back
    // at its start and not dashed, even though it was moved away.
    assertEquals(64, hero.posX, 0);
    assertFalse(hero.isDashed());

    GameHarness.set(g.gm, "lives", 1);
    // With lives set to 1, 101 frames take state 50 back to 60 before the zombie is placed again,
    // and the second catch ends in state 80.
    g.frames(101);
    z.setPosition(new Vec2(hero.posX + 60, hero.posY));
    z.targetPos = new Vec2(hero.posX, hero.posY);
    for (int i = 0; i < 100 && g.gm.getState() == 60; i++) g.frames(1);
    g.frames(101);
    assertEquals(80, g.gm.getState());
  }

  @Test
  public void gameOverZombieWalksOffThenTapRestarts() {
    GameHarness g = new GameHarness();
    GameHarness.set(g.gm, "state", 80);
    g.frames(2);
    Zombie z = (Zombie) GameHarness.get(g.gm, "endingZombie");
    // The ending zombie starts at W - 5, which is 715, and the ending music plays. Idling the main
    // looper lets the posted banner task put an AdView at layout index 0.
    assertEquals(GameHarness.W - 5, z.posX, 0.01);
    assertTrue(GameView.endingMusic.isPlaying());
    g.idle();
    assertTrue(g.layout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

    g.tap(0, 0);
    g.frames(1);
    // A tap while the zombie is still walking is ignored, and the state stays 80.
    assertEquals(80, g.gm.getState());
    g.frames(200);
    assertEquals(0, z.speed, 0);
    float stopped = z.posX;
    // The zombie stops between -100 and -80 with speed 0 and stays there afterwards.
    assertTrue(stopped <= -80 && stopped > -100);
    g.frames(5);
    assertEquals(stopped, z.posX, 0);

    g.tap(0, 0);
    g.frames(1);
    // Once the zombie has stopped, a tap returns to the title, and the next posted task leaves
    // only the game view in the layout.
    assertEquals(20, g.gm.getState());
    g.frames(1);
    g.idle();
    assertEquals(1, g.layout.getChildCount());
  }
}
