/*
 * Movement and sensing for sprites, built on native routines: set001 is given a position, a target
 * and a speed, after which get001d gives the distance, get001nx and get001ny the next position and
 * cal001d the new direction, while cal001h backs every overlap test. moveSprite steps a sprite
 * toward its detour or target, resolves walls with a one-axis detour, and triggers effects on goal
 * tiles, the hero and pickups; demoMove takes the same step without any checks. searchTarget
 * switches an enemy between NORMAL and CHASE by its distance to the hero.
 */
package com.syvirio.massivezombies;

import android.util.Log;

import java.util.List;

public class MoveHelper {

  // その他の動作用メソッド
  public static void searchTarget(Enemy _enemy, GameManager _level) { // 視界内にプレイヤーがいるかを検索し、いる場合にのみ追跡ステートに移行
    Hero seeker = null;
    float distance = 0;

    if (_level != null && _enemy != null) {
      try {
        List<GameObject> updatables = _level.getUpdatables();
        if (updatables != null) {
          for (GameObject obj : updatables) {
            // Only the first object of type 10 is examined. If that hero has no target, the
            // enemy's state and target stay unchanged.
            if (obj.type == 10) {
              seeker = (Hero) obj;
              if (seeker.hasTarget()) {
                MassiveZombiesMainActivity.set001(_enemy.posX, _enemy.posY, seeker.posX, seeker.posY, _enemy.speed); // 敵(1)と主人公の距離による判定
                distance = MassiveZombiesMainActivity.get001d();
                // Inside sightRange the enemy targets the hero's current position, so that target
                // is refreshed only on each search.
                if (distance < _enemy.sightRange) {
                  _enemy.targetPos = new Vec2(seeker.posX, seeker.posY); // 目標座標を設定
                  _enemy.state = MoveState.CHASE; // ステートを追跡に変更
                  break;
                } else {
                  _enemy.targetPos = null; // 目標座標を破棄
                  _enemy.detourPos = null;
                  _enemy.state = MoveState.NORMAL; // ステートを通常移動に戻す
                }
              }
              // 最初に見つかったプレイヤーのみを判定対象とする
              break;
            }
          }
        }
      } catch (Exception e) {
        Log.d("sample", "ERR:search()", e);
      }
    }
  }

  // その他の動作用メソッド
  public static boolean collides(float _x, float _y, float _x2, float _y2, float _w, float _h, float _w2, float _h2) { // 跳ね返り領域と判定領域の衝突チェック
    return MassiveZombiesMainActivity.cal001h(_x, _y, _x2, _y2, _w, _h, _w2, _h2);
  }

  /**
   * A pending detour (detourPos) takes priority over targetPos and is consumed here. Returns
   * false only after a wall blocked a targetPos step. Arriving, having no target and exceptions
   * all return true.
   */
  public static boolean moveSprite(MovingSprite _sprite, GameManager _level) { // Spriteの移動
    boolean moved = false;
    if (_level != null && _sprite != null) {
      moved = true;
      try {
        final List<GameObject> nears = _level.getNearbyObjects(_sprite);
        Vec2 pos = new Vec2();
        Vec2 target;

        if (_sprite.detourPos != null) {
          target = _sprite.detourPos;
          _sprite.detourPos = null;
        } else if (_sprite.targetPos != null) {
          target = _sprite.targetPos;
        } else {
          return true;
        }
        float oldX = _sprite.posX;
        float oldY = _sprite.posY;

        // 移動ベクトル・方向・距離の算出
        MassiveZombiesMainActivity.set001(_sprite.posX, _sprite.posY, target.pointX, target.pointY, _sprite.speed);
        // Truncating the distance makes anything under 1 count as arrival, e.g. 0.8.
        if ((int) MassiveZombiesMainActivity.get001d() == 0) { // 目標座標に辿り着いた
          _sprite.targetPos = null;
          _sprite.detourPos = null;
          return true;
        } else { // 移動
          pos.pointX = MassiveZombiesMainActivity.get001nx();
          pos.pointY = MassiveZombiesMainActivity.get001ny();

          if (nears != null) {
            // Effects from earlier items in the list, such as collecting a pickup, happen even
            // when a later wall blocks the step, since the loop returns at the wall without
            // moving.
            for (GameObject near : nears) {
              if (near.type == 30) { // 近くのタイルに対するチェック
                if (((Tile) near).isWall() && !_sprite.dead) {
                  if (collides(pos.pointX, pos.pointY, near.posX, near.posY, _sprite.hitWidth, _sprite.hitHeight, near.hitWidth, near.hitHeight)) {
                    // target differs from targetPos only when this step came from a detour, which
                    // was already cleared above.
                    if (target != _sprite.targetPos) { // detourPosによる移動で壁に当たった場合
                      _sprite.detourPos = null;
                      _sprite.targetPos = null; // 目標座標を破棄
                      return true; // 移動処理終了
                    } else { // targetPosによる移動で壁に当たった場合
                      boolean clearY = false, clearX = false;
                      // clearY is true when a Y-only move keeps clear of the wall; clearX is
                      // true when an X-only move does.
                      if (!collides(oldX, pos.pointY, near.posX, near.posY, _sprite.hitWidth, _sprite.hitHeight, near.hitWidth, near.hitHeight))
                        clearY = true;
                      if (!collides(pos.pointX, oldY, near.posX, near.posY, _sprite.hitWidth, _sprite.hitHeight, near.hitWidth, near.hitHeight))
                        clearX = true;
                      // A horizontal slide is preferred: the detour keeps the old Y and heads to
                      // the target's X, so from (100, 100) toward (200, 300) it goes to (200, 100)
                      // first. When neither axis is clear, no detour is set and the next call
                      // tries the direct step again.
                      if (clearX) { // 進行方向に対して左右に進路があるなら回避
                        _sprite.detourPos = new Vec2(_sprite.targetPos.pointX, oldY);
                      } else if (clearY) {
                        _sprite.detourPos = new Vec2(oldX, _sprite.targetPos.pointY);
                      }
                      return false;
                    }
                  }
                } else if (((Tile) near).tileType == TileType.GOAL_001 && _sprite.type == 10) {
                  // The goal triggers an attack only while the hero is flagged as moving through
                  // setMoving.
                  if (collides(pos.pointX, pos.pointY, near.posX, near.posY, _sprite.hitWidth, _sprite.hitHeight, near.hitWidth, near.hitHeight) && ((Hero) _sprite).isMoving()) {
                    ((Hero) _sprite).attack(); // 英雄の攻撃発生
                  }
                }
              } else if (near.type == 10) {
                if (_sprite.type == 20) { // プレイヤーに対するチェック
                  // A zombie whose next position overlaps the hero plays a sound and marks the
                  // hero, and still moves.
                  if (collides(pos.pointX, pos.pointY, near.posX, near.posY, _sprite.hitWidth, _sprite.hitHeight, near.hitWidth, near.hitHeight)) {
                    GameView.playSe(GameView.sePuu06Id);
                    ((Hero) near).markDashed();
                  }
                }
              } else if (near.type == 40){ // ピックアップアイテムに対するチェック
                if (_sprite.type == 10) { // Heroに関するチェック
                  if (collides(pos.pointX, pos.pointY, near.posX, near.posY, _sprite.hitWidth, _sprite.hitHeight, near.hitWidth, near.hitHeight)) {
                    ((Pickup) near).collect();
                  }
                }
              }
            }
          }
          _sprite.setPosition(pos);
          _sprite.direction = MassiveZombiesMainActivity.cal001d();
          // Frames advance once tick exceeds life: speed 4 and life 10 give ticks 4, 8, 12, so the
          // frame flips every third step.
          _sprite.tick += (int) _sprite.speed;
          // ティック処理、速度に比例してアニメーション速度が増加
          if (_sprite.tick > _sprite.life) {
            // The post-increment's result is overwritten, so the line toggles: 1 gives 2 and 2
            // gives 1.
            _sprite.animFrame = ((_sprite.animFrame++) % 2) + 1; // animFrame: 1, 2のループ
            _sprite.tick = 0;
          }
        }
      } catch (Exception e) {
        Log.d("sample", "ERR:move()", e);
      }
    }
    return moved;
  }

  // その他の動作用メソッド
  public static boolean demoMove(MovingSprite _sprite, GameManager _level) { // Spriteの移動
    // Same step as moveSprite but with no collisions and no detour (detourPos). The nearby list
    // is fetched and discarded.
    boolean moved = false;
    if (_level != null && _sprite != null) {
      moved = true;
      try {
        _level.getNearbyObjects(_sprite);
        Vec2 pos = new Vec2();
        Vec2 target;

        if (_sprite.targetPos != null)
          target = _sprite.targetPos;
        else
          return true;

        // 移動ベクトル・方向・距離の算出
        MassiveZombiesMainActivity.set001(_sprite.posX, _sprite.posY, target.pointX, target.pointY, _sprite.speed);
        if ((int) MassiveZombiesMainActivity.get001d() == 0) { // 目標座標に辿り着いた
          _sprite.targetPos = null;
        } else { // 移動
          pos.pointX = MassiveZombiesMainActivity.get001nx();
          pos.pointY = MassiveZombiesMainActivity.get001ny();

          // Writes the fields directly instead of calling setPosition, and on arrival only
          // targetPos is cleared.
          _sprite.posX = pos.pointX;
          _sprite.posY = pos.pointY;
          _sprite.direction = MassiveZombiesMainActivity.cal001d();
          _sprite.tick += (int) _sprite.speed;
          // ティック処理、速度に比例してアニメーション速度が増加
          if (_sprite.tick > _sprite.life) {
            _sprite.animFrame = ((_sprite.animFrame++) % 2) + 1; // animFrame: 1, 2のループ
            _sprite.tick = 0;
          }
        }
      } catch (Exception e) {
        Log.d("sample", "ERR:demoMove()", e);
      }
    }
    return moved;
  }

}
