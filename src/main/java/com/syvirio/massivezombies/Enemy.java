/*
 * Hostile sprites that either spawn at a given point or pick a random free spot on the map, then
 * each frame roll a random action from their move state: step toward the target, wander to a
 * random point, or look for the player through MoveHelper.searchTarget, which can flip the state
 * between NORMAL and CHASE. Speed is reset to normalSpeed or chaseSpeed before every step. Drawing
 * is skipped for sprites far from the screen centre.
 */
package com.syvirio.massivezombies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.Random;

/**
 * Base for hostile sprites. update runs a NORMAL/CHASE state machine once per frame.
 */
public abstract class Enemy extends MovingSprite {

  protected Bitmap sprite;
  public float normalSpeed = 4; // 通常移動
  public float chaseSpeed = 7; // 追跡時
  public float sightRange = 200; // 視界
  protected MoveState state = MoveState.NORMAL; // ステートの初期化

  /**
   * Only the random-placement constructor fills mapWidth and mapHeight; wander takes its range
   * from them.
   */
  protected int mapWidth = 0;
  protected int mapHeight = 0;
  protected static Random random = new Random(); // すべてのインスタンスで共用する

  public Enemy(float _x, float _y, GameManager _level) {
    initStats(); // ステータス初期値を設定
    width = 16 * 2;
    height = 16 * 2;

    posX = _x;
    posY = _y;
    level = _level;
  }

  public Enemy(GameManager _level) {
    initStats(); // ステータス初期値を設定
    paint = new Paint();
    paint.setFilterBitmap(true); // スプライトのガタつきを防ぐ

    level = _level;
    if (!dead) {
      // プレイヤーとブロックのいない場所の中もランダムに選ぶ
      mapWidth = level.getGridPixelWidth();
      mapHeight = level.getGridPixelHeight();
      LinkedList<GameObject> drawables = level.getDrawables(); // マップ上にあるオブジェクトを取得
      boolean collided = false;

      while (true) {
        // Keeps the spawn at least one width from each edge: with mapWidth 640 and width 32,
        // nextInt(576) + 32 gives 32 to 607. The map must be wider than twice the sprite or
        // nextInt throws.
        posX = random.nextInt(mapWidth - (int) width * 2) + (int) width;
        posY = random.nextInt(mapHeight - (int) height * 2) + (int) height;
        // Rejects the spot if it overlaps the hero, whose hit box is doubled here for a margin, or
        // any wall tile; the loop retries until a spot passes.
        for (GameObject obj : drawables) {
          if (obj instanceof Hero && MoveHelper.collides(posX, posY, obj.posX, obj.posY, hitWidth, hitHeight, obj.hitWidth * 2, obj.hitHeight * 2)) {
            collided = true;
            break;
          } else if (obj instanceof Tile && ((Tile) obj).isWall() && MoveHelper.collides(posX, posY, obj.posX, obj.posY, hitWidth, hitHeight, obj.hitWidth, obj.hitHeight)) {
            collided = true;
            break;
          }
        }
        if (!collided)
          break;
        else
          collided = false;
      }
    }
  }

  private void initStats() { // ステータス初期値を設定
    type = 20;
    speed = 3;
    life = 10;
    width = 16 * 2;
    height = 16 * 2;
    hitWidth = width / 2;
    hitHeight = height / 2;
  }

  /**
   * Picks a new target only when there is none or a detour is pending, and drops the detour. The
   * range reaches one map size past each edge: mapWidth 640 gives nextInt(1920) - 640, so -640 to
   * 1279.
   */
  private void wander() {
    if (targetPos == null || detourPos != null) {
      float wx = random.nextInt(mapWidth * 3) - mapWidth;
      float wy = random.nextInt(mapHeight * 3) - mapHeight;
      targetPos = new Vec2(wx, wy);
      detourPos = null;
    }
  }

  private void search(GameManager _level) { // ゾンビの視界内にプレイヤーがいるかを検索
    MoveHelper.searchTarget(this, _level);
  }

  @Override
  public void draw(Canvas _canvas, float _viewX, float _viewY) {
    float centerX = GameView.screenWidth / 2.0f;
    float centerY = GameView.screenHeight / 2.0f;
    // 円範囲内に入っていなければ表示抑制
    float distance = (float) Math.sqrt(((posX - width / 2) - _viewX - centerX) * ((posX - width / 2)
      - _viewX - centerX) + ((posY - height / 2) - _viewY - centerY) * ((posY - height / 2) - _viewY - centerY));
    if (!(distance > 32 * 11)) {
      // Draws only for directions 2, 4, 6 and 8 with animFrame 1 or 2.
      switch (direction) {
      case 2:
        switch (animFrame) {
        case 1:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        case 2:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        default:
          break;
        }
        break;
      case 4:
        switch (animFrame) {
        case 1:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        case 2:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        default:
          break;
        }
        break;
      case 6:
        switch (animFrame) {
        case 1:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        case 2:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        default:
          break;
        }
        break;
      case 8:
        switch (animFrame) {
        case 1:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        case 2:
          _canvas.drawBitmap(sprite, posX - width / 2 - _viewX, posY - height / 2 - _viewY, paint);
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
  }

  @Override
  public boolean updateDemo(float _left, float _top, float _width, float _height) {
    if (targetPos == null)
      targetPos = new Vec2(random.nextInt((int) _width) + _left, random.nextInt((int) _height) + _top);
    demoMove(level);
    return true;
  }

  @Override
  public boolean update(float _viewX, float _viewY) {

    switch (state) {

    case NORMAL:
      // In NORMAL, 8 of 10 frames move at normalSpeed, 1 wanders and 1 searches. A false result
      // from checkHit leads to one more call in the same frame.
      switch (random.nextInt(10)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        speed = normalSpeed; // 通常移動に戻す
        if (targetPos != null) {
          if (!checkHit(level)) // 移動ベクトル上の地面・壁チェック
            checkHit(level); // 一度だけ移動を試みる
        }
        break;
      case 8:
        wander(); // 少しランダム要素を追加
        break;
      case 9:
        search(level);
        break;
      }
      break;

    case CHASE:
      // In CHASE, 3 of 4 frames move at chaseSpeed toward the target the search set; the fourth
      // searches again, which may drop the chase.
      switch (random.nextInt(4)) {
      case 0:
      case 1:
      case 2:
        speed = chaseSpeed; // 追跡移動
        if (targetPos != null) {
          if (!checkHit(level)) // 移動ベクトル上の地面・壁チェック
            checkHit(level); // 一度だけ移動を試みる
        }
        break;
      case 3:
        search(level);
        break;
      }
      break;

    default:
      break;
    }
    return true;
  }

}
