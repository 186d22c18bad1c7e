/*
 * Zombie enemy whose variant picks one of four sprite sets; constructors given a position default
 * to a random variant 1 to 3 unless one is passed, while the map-placed constructor also lowers
 * its movement speeds.
 */
package com.syvirio.massivezombies;

import android.graphics.Canvas;

public class Zombie extends Enemy {

  protected byte variant = 0;

  public Zombie(float _x, float _y, GameManager _level) {
    super(_x, _y, _level); // 親クラスのコンストラクタを呼び出す
    // update overwrites speed with normalSpeed (4) or chaseSpeed (7) before each step, so
    // this value only lasts until the first update.
    speed = 2;
    life = 10;
    // nextInt(3) + 1 gives 1, 2 or 3, so variant 4 only comes from the byte constructor.
    variant = (byte) (random.nextInt(3) + 1);
  }

  public Zombie(float _x, float _y, GameManager _level, byte _v) {
    super(_x, _y, _level); // 親クラスのコンストラクタを呼び出す
    speed = 2;
    life = 10;
    variant = _v;
  }

  public Zombie(GameManager _level) {
    super(_level); // 親クラスのコンストラクタを呼び出す
    // These replace Enemy's 4 and 7, so map-placed zombies walk at 2 and chase at 3.
    normalSpeed = 2; // 通常移動
    chaseSpeed = 3; // 追跡時
    life = 10;
    variant = (byte) (random.nextInt(3) + 1);
  }

  @Override
  public void draw(Canvas _canvas, float _viewX, float _viewY) {
    switch (variant) { // 種類によって描画するスプライトを変える
    case 1:
      drawSprite(_canvas, _viewX, _viewY, GameView.zombie1_21, GameView.zombie1_22, GameView.zombie1_41, GameView.zombie1_42, GameView.zombie1_61, GameView.zombie1_62, GameView.zombie1_81, GameView.zombie1_82);
      break;
    case 2:
      drawSprite(_canvas, _viewX, _viewY, GameView.zombie2_21, GameView.zombie2_22, GameView.zombie2_41, GameView.zombie2_42, GameView.zombie2_61, GameView.zombie2_62, GameView.zombie2_81, GameView.zombie2_82);
      break;
    case 3:
      drawSprite(_canvas, _viewX, _viewY, GameView.zombie3_21, GameView.zombie3_22, GameView.zombie3_41, GameView.zombie3_42, GameView.zombie3_61, GameView.zombie3_62, GameView.zombie3_81, GameView.zombie3_82);
      break;
    case 4:
      drawSprite(_canvas, _viewX, _viewY, GameView.zombie4_21, GameView.zombie4_22, GameView.zombie4_41, GameView.zombie4_42, GameView.zombie4_61, GameView.zombie4_62, GameView.zombie4_81, GameView.zombie4_82);
      break;
    // Any other variant draws nothing.
    default:
      break;
    }
  }
}
