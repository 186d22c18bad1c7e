/*
 * The player sprite: a touch press sets a target relative to the hero, and each update steps
 * toward it. Flags record a goal attack and a zombie touch, set from MoveHelper during movement
 * and cleared only by respawnAt.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Hero extends MovingSprite {

  private boolean moving = false;
  private boolean attacked = false;
  private boolean dashed = false; // プレイヤーがゾンビにダッシュされた場合のみ
  protected Random random = new Random();

  public Hero(float _x, float _y, GameManager _level) {
    initStats(); // ステータス初期値を設定

    posX = _x;
    posY = _y;
    level = _level;
    paint = new Paint();
    paint.setFilterBitmap(true); // スプライトのガタつきを防ぐ
  }

  private void initStats() { // ステータス初期値を設定
    type = 10;
    speed = 5;
    life = 10;
    width = 16 * 2;
    height = 16 * 2;
    hitWidth = width / 2;
    hitHeight = height / 2;
  }

  /**
   * Clears targets and both flags so the hero starts idle at the new spot.
   */
  public void respawnAt(float _x, float _y) {
    targetPos = null;
    detourPos = null;
    attacked = false;
    dashed = false;
    posX = _x;
    posY = _y;
    direction = 2;
  }

  @Override
  public void draw(Canvas _canvas, float _viewX, float _viewY) {
    drawSprite(_canvas, _viewX, _viewY, GameView.player_21, GameView.player_22, GameView.player_41, GameView.player_42,
      GameView.player_61, GameView.player_62, GameView.player_81, GameView.player_82);
  }

  public void setMoving(boolean _moving) {
    moving = _moving;
  }

  public boolean isMoving() {
    return moving;
  }

  @Override
  public boolean updateDemo(float _left, float _top, float _width, float _height) {
    // With no target, picks a random point in [_left, _left + _width) by [_top, _top + _height).
    // Both must be at least 1 for nextInt.
    if (targetPos == null)
      targetPos = new Vec2(random.nextInt((int) _width) + _left, random.nextInt((int) _height) + _top);
    // Demo movement always runs at speed 3.
    speed = 3;
    checkHit(null);
    return true;
  }

  public boolean hasAttacked() {
    return attacked;
  }

  @Override
  public boolean update(float _viewX, float _viewY) {
    if (TouchController.getInstance().hasPress()) { // タッチグリッドをクリックしたら配置
      // The press is an offset from the screen centre in world units; adding the hero position
      // makes it absolute, e.g. a press 50 right of centre with the hero at x 200 targets x 250.
      targetPos = TouchController.getInstance().takePress();
      targetPos.pointX += posX;
      targetPos.pointY += posY;
    }

    if (targetPos != null) {
      // A false result from checkHit leads to one retry in the same frame.
      if (!checkHit(level))
        checkHit(level);
    }
    return true;
  }

  public void attack() {
    GameView.playSe(GameView.sePower08Id);
    attacked = true;
  }

  public void markDashed() {
    dashed = true;
  }

  public boolean isDashed() {
    return dashed;
  }

  public boolean hasTarget() {
    return targetPos != null;
  }
}
